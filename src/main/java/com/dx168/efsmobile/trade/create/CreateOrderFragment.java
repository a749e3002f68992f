/*
 * Builds the list of tradable categories for a create-order screen and lets the user switch
 * between them from a drop-down window or a spinner. initCategory keeps the market's categories
 * that have a quote config marked for display, fills the parallel name list and returns the first
 * match as the starting category; afterCategoryInit then builds the select window and loads data
 * for that category. Every selection goes through onItemSelect, which swaps currentCategory,
 * refreshes price range, quotes and chart, then posts a CategoryEvent. The bus, registered in
 * onViewCreated, delivers that event back to onCategoryChanged, which moves the spinner to the
 * matching index.
 */
package com.dx168.efsmobile.trade.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.BaseManageBidFragment;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.order.adapter.SpinnerAdapter;
import com.dx168.efsmobile.widgets.CategorySelectWindow;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class CreateOrderFragment extends BaseManageBidFragment {
    /**
     * Market key handed to CategoryHelper; only its categories can become tradable.
     */
    private static final String MARKET = "PMEC";

    @InjectView(R.id.tv_category)
    TextView categoryView;

    @InjectView(R.id.sp_category)
    Spinner spinner;

    private CategorySelectWindow categorySelectWindow;

    /**
     * Every category of the market, reloaded on each initCategory call.
     */
    List<Category> categories;
    /**
     * Categories chosen for display; their order fixes the positions used by the window, the
     * spinner and onItemSelect.
     */
    List<Category> tradeCategories = new ArrayList<>();
    /**
     * Same order as tradeCategories, so a name's index equals its category's index; the list is
     * handed to the select window when the window is built.
     */
    private List<String> categoryNames = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_create_bid;
    }

    @Override
    protected Category initCategory() {
        // Cleared first so a repeated call does not append duplicates.
        tradeCategories.clear();
        categories = CategoryHelper.getCategoriesByMarket(getActivity().getApplicationContext(), MARKET);
        List<TradeConfig.QuoteConfig> quoteConfigs = TradeHelper.getQuotes(getActivity());
        if (quoteConfigs != null && !quoteConfigs.isEmpty()) {
            // Configs drive the outer loop, so the result follows config order rather than market
            // order. A category matched by two displayed configs is added twice, and both entries
            // carry the later tradeId because it is the same object.
            for (TradeConfig.QuoteConfig quoteConfig : quoteConfigs) {
                for (Category category : categories) {
                    if (quoteConfig.getIsDisplay() == 1 && category.id.equals(quoteConfig.getCategoryId())) {
                        // tradeId is written onto the shared Category and later passed to
                        // initDatas.
                        category.tradeId = quoteConfig.getID();
                        tradeCategories.add(category);
                    }
                }
            }
        }
        fillCategoryNames();
        // Example: configs [B shown, A shown, C hidden] against market [A, B, C] give [B, A], and
        // B is returned. With no configs the result is null.
        return tradeCategories.isEmpty() ? null : tradeCategories.get(0);
    }

    @Override
    protected void afterCategoryInit() {
        super.afterCategoryInit();
        initCategorySelectWindow();
        // With no category, data loading is skipped and the label is shown empty.
        if (currentCategory != null) {
            initDatas(currentCategory.tradeId);
        }
        categoryView.setText(currentCategory != null && !TextUtils.isEmpty(currentCategory.name) ? currentCategory.name : "");
        categoryView.setVisibility(View.VISIBLE);
    }

    private void initCategorySelectWindow() {
        // Built only once; later calls keep the first window and the name list it was given.
        if (categorySelectWindow == null) {
            categorySelectWindow = new CategorySelectWindow(getActivity(), categoryNames);
            categorySelectWindow.setOnTypeSelectListener(position -> onItemSelect(position));
        }
    }

    @OnClick(R.id.tv_category)
    public void onCategoryChange(View v) {
        if (!categorySelectWindow.isShowing()) {
            // Opens below the label, shifted 34 dp horizontally, converted to pixels.
            categorySelectWindow.showAsDropDown(categoryView, DensityUtil.convertDpToPx(getActivity(), 34), 0);
        }
    }

    private void fillCategoryNames() {
        categoryNames.clear();
        if (tradeCategories == null || tradeCategories.isEmpty()) {
            return;
        }
        for (Category category : tradeCategories) {
            categoryNames.add(category.name);
        }
    }

    private void initSpinner() {
        List<String> data = FluentIterable.from(tradeCategories).transform(new Function<Category, String>() {
            @Nullable
            @Override
            public String apply(@Nullable Category input) {
                switch (input.bidQuoteSide.toString().trim()) {
                    case "千克":
                        break;
                    case "150千克":
                        break;
                    case "克":
                        break;
                }
                return input.name;
            }
        }).toList();
        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, data);
        spinner.setAdapter(spinnerAdapter);
        // Spinner picks take the same path as window picks.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onItemSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    final void onItemSelect(int position) {
        Category category = tradeCategories.get(position);
        // Re-selecting the current id does nothing. This also ends the loop in which the posted
        // event calls spinner.setSelection and the spinner reports the same position back here.
        if (!currentCategory.id.equals(category.id)) {
            currentCategory = category;
            setPriceRange(currentCategory);
            // Order: new price range, drop the old quote subscription, run the change hook, then
            // restart the chart only while it is showing.
            unsubscribeQuote();
            onCategoryChanged();
            if (isChartShowing){
                Log.d(TAG, "===start chartFragment onItemSelected===");
                homeChartFragment.start(currentCategory.id,currentCategory.bondCategory,currentCategory.decimalDigits);
            }
            BusProvider.getInstance().post(new Event.CategoryEvent(currentCategory.id));
        }
    }

    @Subscribe
    public void onCategoryChanged(Event.CategoryEvent event) {
        String id = event.id;
        // An unknown id falls back to index 0; if ids repeat, the last match wins.
        int selectIndex = 0;
        for (Category category : tradeCategories) {
            if (category.id.equals(id)) {
                selectIndex = tradeCategories.indexOf(category);
            }
        }
        spinner.setSelection(selectIndex);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after the view exists, so spinner is bound before any CategoryEvent arrives.
        BusProvider.getInstance().register(this);
    }
}
