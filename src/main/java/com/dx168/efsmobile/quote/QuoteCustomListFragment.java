/*
 * Shows the quote rows for one QuoteTag passed in arguments, keeps their prices live while the
 * page is visible, and lets the user sort columns and tick rows into the custom list. onCreateView
 * injects views and reads arguments, and onViewCreated builds the CategoryListAdapter and applies
 * stored sorts. onResume and setUserVisibleHint subscribe through QuoteProxy, onPause and hiding
 * unsubscribe, and pushed quotes reach the adapter through mHandler. Ticks are written through
 * DBManager and posted as CustomCategoriesChangeEvent on the BusProvider bus, and each registered
 * instance uses that event to refresh its rows. When TagName is "自选", the list is reloaded from
 * the database instead.
 */
package com.dx168.efsmobile.quote;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.customequote.QuoteTag;
import com.nortevio.data.customequote.SubArray;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.quote.adapter.CategoryListAdapter;
import com.dx168.efsmobile.quote.db.DBManager;
import com.dx168.efsmobile.utils.Util;
import com.google.gson.Gson;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股
 */

public class QuoteCustomListFragment extends BaseFragment implements CategoryListAdapter.IRequestCheckable {

    /**
     * Argument key for the QuoteTag parcelable, read in initData and again in setUserVisibleHint.
     */
    public static final String KEY_CATEGORY = "instCodeSQ";
    /**
     * Argument key for the ArrayList of Quote rows.
     */
    public static final String KEY_QUOTE_LIST = "quote_list";
    private static final String TAG = "CustomQuoteListFragment";

    /**
     * Its TagName sets isCustom and keys the sort directions kept by QuoteSortHelper.
     */
    QuoteTag category;//品种
    /**
     * Rows to show and subscribe, taken from the arguments. onCustomCategoriesChanged refills this
     * same list object in place.
     */
    ArrayList<Quote> mCustomQuotes;

    @InjectView(R.id.top_blank)
    TextView mTopBlank;

    @InjectView(R.id.tv_new_price)
    TextView mTvNewPrice;
    @InjectView(R.id.tv_new_vol)
    TextView mTvNewVol;
    @InjectView(R.id.tv_profit_range)
    TextView mTvProfitRange;
    @InjectView(R.id.lv_quote_list)
    ListView listView;
    @InjectView(R.id.rl_custome_shares_add)
    RelativeLayout addLayout;
    @InjectView(R.id.list_layout)
    LinearLayout listLayout;

    /**
     * Created in setupUI. The sort methods and onAddButtonChanged do nothing while it is null.
     */
    CategoryListAdapter adapter;
    /**
     * Payload of the last subscription. unSubscribeQuote reuses it to build the matching
     * unsubscribe request.
     */
    private SubArray mSubArray;
    /**
     * True only when TagName equals "自选". It decides whether an empty list shows the add panel and
     * how change events are handled.
     */
    private boolean isCustom;
    private Drawable mDrawDefault;
    private Drawable mDrawArrowDown;
    private Drawable mDrawArrowUp;
    /**
     * Adapter rows built from mCustomQuotes in the same order. onCustomCategoriesChanged indexes
     * into it with positions from mCustomQuotes.
     */
    List<CategoryListAdapter.QuoteData> quoteDatas = new ArrayList<>();

    /**
     * Set once a subscribe attempt has run, so a second subscribeQuote adds no second listener. It
     * is cleared by unSubscribeQuote.
     */
    private boolean isSubscribed = false;
    /**
     * False while the page is hidden, which makes subscribeQuote return at once, for example from
     * onResume of a page the user cannot see.
     */
    private boolean canSubscribed = true;

    /**
     * Created without a Looper, so it runs on the thread that built the fragment. Quotes pushed to
     * mQuoteListener are handed here so that adapter.updateView touches listView on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_QUOTE:
                    adapter.updateView(listView, (Quote) msg.obj);
                    break;
            }
        }
    };
    /**
     * Directions cached from QuoteSortHelper by setupSort. onSortClick reads them to choose the
     * next direction.
     */
    private QuoteSortHelper.DirectionType mNewPriceSort = QuoteSortHelper.DirectionType.DEFAULT;
    private QuoteSortHelper.DirectionType mProfitRangeSort = QuoteSortHelper.DirectionType.DEFAULT;
    private QuoteSortHelper.DirectionType mNewVolSort = QuoteSortHelper.DirectionType.DEFAULT;
    Handler handler = new Handler(Looper.getMainLooper());
    public static final int REFRESH_QUOTE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_custom_list, container, false);
        // Injection must come before initData, which sets visibility on addLayout and listLayout.
        ButterKnife.inject(this, view);
        initData();
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        Bundle bundle = getArguments();
        category = bundle.getParcelable(KEY_CATEGORY);
        mCustomQuotes = bundle.getParcelableArrayList(KEY_QUOTE_LIST);

        if (category != null && category.TagName.equals("自选")) {
            isCustom = true;
        } else {
            isCustom = false;
        }
        // The add panel shows only for the custom tag with a present but empty list. A null list
        // falls through to the list layout.
        if (isCustom && mCustomQuotes != null && mCustomQuotes.size() == 0) {
            addLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so bus events arrive only while the
        // view exists.
        BusProvider.getInstance().register(this);
        // setupUI creates the adapter first, because the sort methods do nothing while adapter is
        // null.
        setupUI();
        setupSort();
        mTvNewPrice.setOnClickListener(v -> onSortClick(QuoteSortHelper.SortColumn.NEW_PRICE, mNewPriceSort));
        mTvProfitRange.setOnClickListener(v -> onSortClick(QuoteSortHelper.SortColumn.PROFIT_RANGE, mProfitRangeSort));
        mTvNewVol.setOnClickListener(v -> onSortClick(QuoteSortHelper.SortColumn.NEW_VOL, mNewVolSort));
    }

    /**
     * A header tap sorts this tag by that column, high to low first, then flips; QuoteSortHelper
     * keeps it for the tag and setupSort applies it.
     */
    private void onSortClick(QuoteSortHelper.SortColumn column, QuoteSortHelper.DirectionType now) {
        QuoteSortHelper.getInstance().setDirection(category.TagName, column, now == QuoteSortHelper.DirectionType.DOWN
                ? QuoteSortHelper.DirectionType.UP : QuoteSortHelper.DirectionType.DOWN);
        // All three header icons are reset. setupSort then reloads the stored directions and
        // redraws the arrows.
        mTvNewPrice.setCompoundDrawables(null, null, mDrawDefault, null);
        mTvProfitRange.setCompoundDrawables(null, null, mDrawDefault, null);
        mTvNewVol.setCompoundDrawables(null, null, mDrawDefault, null);
        setupSort();
    }

    private void setupSort() {
        // Each drawable is loaded once. setCompoundDrawables requires bounds to be set already,
        // hence the setBounds calls.
        if (mDrawDefault == null) {
            mDrawDefault = getResources().getDrawable(R.drawable.quote_list_default);
            mDrawDefault.setBounds(0, 0, mDrawDefault.getMinimumWidth(), mDrawDefault.getMinimumHeight());
        }
        if (mDrawArrowDown == null) {
            mDrawArrowDown = getResources().getDrawable(R.drawable.quote_list_arrow_down);
            mDrawArrowDown.setBounds(0, 0, mDrawArrowDown.getMinimumWidth(), mDrawArrowDown.getMinimumHeight());
        }
        if (mDrawArrowUp == null) {
            mDrawArrowUp = getResources().getDrawable(R.drawable.quote_list_arrow_up);
            mDrawArrowUp.setBounds(0, 0, mDrawArrowUp.getMinimumWidth(), mDrawArrowUp.getMinimumHeight());
        }
        // Without a category, the fields keep their current values, which are DEFAULT on first
        // use.
        if (category != null) {
            mNewPriceSort = QuoteSortHelper.getInstance().getNewPriceDirection(category.TagName);
            mProfitRangeSort = QuoteSortHelper.getInstance().getProfitRangeDirection(category.TagName);
            mNewVolSort = QuoteSortHelper.getInstance().getNewVolDirection(category.TagName);
        }
        // Directions are applied in the order price, profit range, volume. Each call re-sorts the
        // adapter, so when several are not DEFAULT, the last one applied decides the final order.
        if (mNewPriceSort != QuoteSortHelper.DirectionType.DEFAULT) {
            sortNewPrice(mNewPriceSort);
        }

        if (mProfitRangeSort != QuoteSortHelper.DirectionType.DEFAULT) {
            sortProfitRange(mProfitRangeSort);
        }
        if (mNewVolSort != QuoteSortHelper.DirectionType.DEFAULT) {
            sortNewVol(mNewVolSort);
        }
    }

    /**
     * Resets only the profit range icon before drawing its own arrow.
     */
    private void sortNewPrice(QuoteSortHelper.DirectionType type) {
        if (adapter != null) {
            mTvProfitRange.setCompoundDrawables(null, null, mDrawDefault, null);
            adapter.sort(QuoteSortHelper.SortColumn.NEW_PRICE, type);
            // Only UP and DOWN change the icon. setupSort never calls this with DEFAULT.
            switch (type) {
                case UP:
                    mTvNewPrice.setCompoundDrawables(null, null, mDrawArrowUp, null);
                    break;
                case DOWN:
                    mTvNewPrice.setCompoundDrawables(null, null, mDrawArrowDown, null);
                    break;
            }
        }
    }

    private void sortProfitRange(QuoteSortHelper.DirectionType type) {
        if (adapter != null) {
            mTvNewPrice.setCompoundDrawables(null, null, mDrawDefault, null);
            adapter.sort(QuoteSortHelper.SortColumn.PROFIT_RANGE, type);
            switch (type) {
                case UP:
                    mTvProfitRange.setCompoundDrawables(null, null, mDrawArrowUp, null);
                    break;
                case DOWN:
                    mTvProfitRange.setCompoundDrawables(null, null, mDrawArrowDown, null);
                    break;
            }

        }
    }

    private void sortNewVol(QuoteSortHelper.DirectionType type) {
        if (adapter != null) {
            // Resets both other header icons, unlike the other two sort methods.
            mTvNewPrice.setCompoundDrawables(null, null, mDrawDefault, null);
            mTvProfitRange.setCompoundDrawables(null, null, mDrawDefault, null);
            adapter.sort(QuoteSortHelper.SortColumn.NEW_VOL, type);
            switch (type) {
                case UP:
                    mTvNewVol.setCompoundDrawables(null, null, mDrawArrowUp, null);
                    break;
                case DOWN:
                    mTvNewVol.setCompoundDrawables(null, null, mDrawArrowDown, null);
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same visibility rule as onAddButtonChanged, reapplied on each resume.
        if (Util.getIsShowAddButton()) {
            mTopBlank.setVisibility(View.VISIBLE);
        } else {
            mTopBlank.setVisibility(View.GONE);
        }
        subscribeQuote();
    }

    @Override
    public void onPause() {
        super.onPause();
        unSubscribeQuote();
    }

    /**
     * 订阅行情
     */
    private void subscribeQuote() {
        if (!canSubscribed) {
            return;
        }
        if (!isSubscribed) {
            // Rebuilt on each subscribe, so the request follows the current contents of
            // mCustomQuotes.
            prepareJson();
            if (mSubArray != null) {
                String subjson = mSubArray.toJson();
                Log.d("wzTest", "subjson: " + subjson);
                // The listener stays attached until unSubscribeQuote removes it.
                QuoteProxy.getInstance().addPacketListener(mQuoteListener);
                QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, subjson), null);
            }
            // Set even when no request was sent, so a retry waits for an unsubscribe.
            isSubscribed = true;
        }
    }

    private void prepareJson() {
        // Joins getEi values with commas and no trailing comma: ids 11, 12, 13 give "11,12,13". An
        // empty or null list leaves SubAry unset on the new SubArray.
        StringBuilder subArray = new StringBuilder();
        mSubArray = new SubArray();
        if (mCustomQuotes != null && mCustomQuotes.size() > 0) {
            for (int i = 0; i < mCustomQuotes.size(); i++) {
                if (i == mCustomQuotes.size() - 1) {
                    subArray.append(mCustomQuotes.get(i).getEi() + "");
                } else {
                    subArray.append(mCustomQuotes.get(i).getEi() + ",");
                }
            }
            mSubArray.SubAry = subArray.toString();
            Log.d("wzTest", "subarray: " + mSubArray.SubAry);
        }
    }

    /**
     * 取消订阅行情
     */
    private void unSubscribeQuote() {
        if (isSubscribed) {
            if (mSubArray != null) {
                String unsubjson = mSubArray.toJson();
                // The unsubscribe uses the same command and the same JSON; only the key text
                // differs. replace renames every occurrence of "SubAry".
                unsubjson = unsubjson.replace("SubAry", "UnSubAry");
                Log.d("wzTest", "unsubjson: " + unsubjson);
                QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, unsubjson), null);
                QuoteProxy.getInstance().removePacketListener(mQuoteListener);
            }
            // Cleared even when no payload existed, so the next subscribeQuote runs again.
            isSubscribed = false;
        }
    }

    QuoteListener mQuoteListener = new QuoteListener() {

        @Override
        public void onProcess(Command command, Quote result) {
            Log.d(TAG, "onProcess");
            // Pushes are dropped when there are no rows.
            if (mCustomQuotes != null && mCustomQuotes.size() > 0) {
                Message refreshQuote = Message.obtain();
                refreshQuote.what = REFRESH_QUOTE;
                refreshQuote.obj = result;
                mHandler.sendMessage(refreshQuote);
            }
        }

        @Override
        public void onFailure() {
            Log.d(TAG, "onFailure");
        }
    };

    public static class UpdateQuoteEvent {
        public Quote quote;

        public UpdateQuoteEvent(Quote quote) {
            this.quote = quote;
        }
    }

    /**
     * 自选状态发生变化
     */
    public static class CustomCategoriesChangeEvent {
        public CustomCategoriesChangeEvent() {
        }

        /**
         * id is compared with Quote.getEi values, and checked is the new ticked state.
         */
        public CustomCategoriesChangeEvent(boolean checked, long id) {
            this.checked = checked;
            this.id = id;
        }

        public long id;
        public boolean checked;
    }

    public static class AddButtonChangeEvent {
        public AddButtonChangeEvent() {

        }
    }

    public static class HandleCurrentQuote {
        /**
         * True makes handleCurrentQuote subscribe, and false makes it unsubscribe.
         */
        public boolean subQuote;

        public HandleCurrentQuote(boolean subQuote) {
            this.subQuote = subQuote;
        }
    }

    @Subscribe
    public void onUpdateQuoteEvent(UpdateQuoteEvent event) {
    }

    @Subscribe
    public void onCustomCategoriesChanged(CustomCategoriesChangeEvent event) {
        if (isCustom) {
            // Whether the list is empty is decided from the database, not from mCustomQuotes.
            List<CustomeQuote> shares = DBManager.getInstance(getActivity()).queryCustomeShares();
            Log.d("wzTest", "sortedShares: " + new Gson().toJson(mCustomQuotes));
            if (shares != null && shares.size() > 0) {
                addLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                // Refills the same list object, then resets the adapter content with checked flags
                // recomputed from the database.
                mCustomQuotes.clear();
                mCustomQuotes.addAll(QuoteUtil.convertToQuote(getActivity(), category));
                Log.d("wzTest", "sortedShares:addAll " + QuoteUtil.convertToQuote(getActivity(), category).size() +mCustomQuotes.size());
                listView.setAdapter(adapter);
                adapter.setContent(convertQuoteListToQuoteData(mCustomQuotes));
                adapter.notifyDataSetChanged();
            } else {
                addLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        } else {
            // For other tags, each row whose getEi equals event.id takes the new checked value.
            // This relies on quoteDatas being index-aligned with mCustomQuotes.
            for (int i = 0; i < mCustomQuotes.size(); i++) {
                if (event.id == mCustomQuotes.get(i).getEi()) {
                    quoteDatas.get(i).checked = event.checked;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 添加状态改变
     */
    @Subscribe
    public void onAddButtonChanged(AddButtonChangeEvent event) {
        // A null view means there are no injected views to touch, so nothing is done.
        if (getView() != null) {
            if (Util.getIsShowAddButton()) {
                mTopBlank.setVisibility(View.VISIBLE);
            } else {
                mTopBlank.setVisibility(View.GONE);
            }
            if (adapter != null) {
                if (category != null) {
                    CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void handleCurrentQuote(HandleCurrentQuote event) {
        // subscribeQuote still returns early while canSubscribed is false.
        if (getView() != null) {
            if (event.subQuote) {
                subscribeQuote();
            } else {
                unSubscribeQuote();
            }

        }


    }

    private void setupUI() {
        quoteDatas = convertQuoteListToQuoteData(mCustomQuotes);
        adapter = new CategoryListAdapter(getActivity(), quoteDatas);
        adapter.setCheckableListener(this);
        listView.setAdapter(adapter);
        // 列表被点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are collected in the adapter's current order, so the detail screen gets the
                // order the user sees. Tapping the second of rows 11, 12, 13 sends "12" with
                // ["11","12","13"].
                CategoryListAdapter adapter = (CategoryListAdapter) parent.getAdapter();
                Quote quote = adapter.getContent().get(position).quote;
                ArrayList<String> ids = new ArrayList<>();
                for (CategoryListAdapter.QuoteData quoteData : adapter.getContent()) {
                    ids.add(quoteData.quote.getEi() + "");
                }
                Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
                intent.putExtra("category_id", quote.getEi() + "");
                intent.putStringArrayListExtra("id_list", ids);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.quote_right_to_left_in, R.anim.quote_right_to_left_out);
            }
        });
    }

    private List<CategoryListAdapter.QuoteData> convertQuoteListToQuoteData(List<Quote> quotes) {
        List<CategoryListAdapter.QuoteData> data = new ArrayList<>();
        // One database query per call, and each quote is then matched against that result.
        List<CustomeQuote> customeQuotes = DBManager.getInstance(getActivity()).queryCustomeShares();
        for (Quote quote : quotes) {
            data.add(new CategoryListAdapter.QuoteData(quote, userChosen(quote, customeQuotes)));
        }
        return data;
    }


    /**
     * Linear scan matching innerId to getEi. An empty list gives false.
     */
    private static boolean userChosen(Quote quote, List<CustomeQuote> chosenList) {
        for (CustomeQuote c : chosenList) {
            if (c.innerId == quote.getEi()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        ButterKnife.reset(this);
    }

    @Override
    public void onChecked(CategoryListAdapter.QuoteData check, boolean checked) {
        if (checked) {
            // The database is written first, then every displayed row with the same getEi, then
            // the event is posted.
            DBManager.getInstance(getActivity()).saveCustomeShare(check.quote);
        } else {
            DBManager.getInstance(getActivity()).deleteCustomeShare(check.quote);
        }

        CategoryListAdapter adapter = (CategoryListAdapter) listView.getAdapter();
        List<CategoryListAdapter.QuoteData> data = adapter.getContent();
        for (CategoryListAdapter.QuoteData d : data) {
            if (check.quote.getEi() == d.quote.getEi()) {
                d.checked = checked;
            }
        }
        // Other registered instances update their matching rows from this event, and this fragment
        // receives it too.
        BusProvider.getInstance().post(new CustomCategoriesChangeEvent(checked, check.quote.getEi()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments are re-read on every visibility change, since this may run before onCreateView
        // has called initData.
        Bundle bundle = getArguments();
        category = bundle.getParcelable(KEY_CATEGORY);
        mCustomQuotes = bundle.getParcelableArrayList(KEY_QUOTE_LIST);

        if (isVisibleToUser) {
            //从不可见到可见
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Subscribes at once only when the view exists. Before that, onResume does the
            // subscribing.
            canSubscribed = true;
            // 订阅行情 (before the view exists, onResume subscribes)
            if (getView() != null) {
                subscribeQuote();
            }
        } else {
            //从可见到不可见
            canSubscribed = false;
            // Blocks subscribing until the page is visible again, then drops any live
            // subscription.
            unSubscribeQuote();
        }
    }
}
