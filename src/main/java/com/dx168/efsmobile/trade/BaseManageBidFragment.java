package com.dx168.efsmobile.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dx168.efsmobile.application.BaseFragment;
import com.nortevio.chart.HomeChartFragment;
import com.nortevio.quotation.Category;

import butterknife.ButterKnife;

/**
 * Base of the order-entry pages that trade one category of a market: the subclass gives its layout
 * and its first category; the category's trade id, price range, quote and chart follow the current
 * category.
 */
public abstract class BaseManageBidFragment extends BaseFragment {
    protected final String TAG = getClass().getSimpleName();
    protected Category currentCategory;
    protected HomeChartFragment homeChartFragment;
    protected boolean isChartShowing;

    protected abstract int getLayoutResource();

    /**
     * The category the page opens with, or null when there is none to trade.
     */
    protected abstract Category initCategory();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentCategory = initCategory();
        afterCategoryInit();
    }

    protected void afterCategoryInit() {
        if (currentCategory != null) {
            setPriceRange(currentCategory);
        }
    }

    /**
     * Hook: the trade id the orders of the current category go out with.
     */
    protected void initDatas(String tradeId) {
    }

    /**
     * Hook: the price input follows the category's decimals and limits.
     */
    protected void setPriceRange(Category category) {
    }

    /**
     * Hook: drops the quote subscription of the category being left.
     */
    protected void unsubscribeQuote() {
    }

    /**
     * Hook: the current category changed.
     */
    protected void onCategoryChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribeQuote();
        ButterKnife.reset(this);
    }
}
