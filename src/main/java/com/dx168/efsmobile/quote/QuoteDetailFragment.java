/*
 * Shows one instrument's live quote: a header quote panel, a child chart fragment, trade,
 * watchlist and share buttons, and an LSP dialog. onCreate injects the arguments, restores the
 * last saved quote, parses the instrument details and registers on the event bus. onCreateView,
 * onViewCreated and onActivityCreated then bind the views, attach the chart and inflate the trade
 * buttons, in that order. Between onResume and onPause the fragment is subscribed to pushed quotes
 * through QuoteProxy. Each matching push passes from mQuoteListener to UIHandler, which stores it
 * in currentQuote and feeds the header adapter, the chart and the "more" dialog.
 */
package com.dx168.efsmobile.quote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.lsp.bean.LspInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.SubArray;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.chart.ChartListenerImpl;
import com.dx168.chart.IndexPermission;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.db.DBManager;
import com.dx168.efsmobile.share.ShareScreenShot;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.dialog.LspBannerDialog;
import com.dx168.efsmobile.trade.dialog.LspDialog;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.utils.AvoidDoubleClickUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.CategoryCustomSelectWindow;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.efsmobile.widgets.dialog.DetailMoreDialog;
import com.dx168.efsmobile.widgets.dialog.FuturesBaseDialog;
import com.dx168.trade.TradeHelper;
import com.google.gson.Gson;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 详情页
 */
public class QuoteDetailFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Message code that mQuoteListener sends and UIHandler handles.
     */
    public static final int REFRESH_QUOTE = 0;
    /**
     * Tag of the child chart fragment, so createChartFragment can find and reuse an existing one
     * after recreation instead of adding a second.
     */
    private static final String CHART_VIEW_TAG = "chart_view";
    /**
     * Tag values stored on mIvChoose to record watchlist state; onClick treats anything other than
     * TAG_CHOOSED, including no tag, as not in the watchlist.
     */
    public static final String TAG_CHOOSED = "CHOOSED";
    public static final String TAG_UNCHOOSED = "UNCHOOSED";

    private static final String TAG = "QuoteDetailFragment";
    /**
     * Milliseconds after an LSP click that found no data during which onNewLspInfo may still open
     * the dialog by itself.
     */
    private static final long DIALOG_DELAY = 5000;
    /**
     * Bundle key under which currentQuote is saved and restored.
     */
    private static final String QUOTE = "quote";

    @InjectView(R.id.common_toolbar)
    @Optional
    DaXiangTitle toolbar;
    /**
     * Selects the branch taken by gotoTradeUI; onClick overwrites it before each trade navigation.
     */
    @Arg(required = false)
    int tradeType = TRADE_BUY;         //控制交易按钮显示的类型
    private static final int TRADE_BUY = 1;
    private static final int TRADE_SELL = 2;
    private static final int TRADE_HOLDING = 3;
    private static final int TRADE_CANCEL = 4;
    private static final int TRADE_TPME = 5;
    /**
     * Required argument: Ei is used as the quote sid, the subscription id and the chart category
     * id, and details holds the JSON parsed into instCode.
     */
    @Arg
    InstCodeSQ instCodeSQ;
    private QuoteDetailAdapter headerDetailAdapter;             //头部行情适配器
    /**
     * Null until a saved or pushed quote arrives; onResume, the header adapter and the "more"
     * dialog all read it.
     */
    private Quote currentQuote;  //当前的动态行情

    /**
     * Empty or null means the intraday (avg) chart, applied in createChartFragment.
     */
    @Arg(required = false)
    String lineType;
    private UIHandler uiHandler;
    private ChartFragment chartFragment;
    private ImageView mIvChoose;  //自选图标

    /**
     * A pending line switch: onResume applies it once, but only when the type is non-null and the
     * level non-empty, then clears both.
     */
    private LineType jumpLineType;
    private String jumpLineLevel;
    /**
     * Stays null if the details JSON fails to parse in init.
     */
    InstCode instCode;  //获取 TradeTimeTs

    //在此添加订阅指令，以及行情更新SQ
    private SubArray mSubArray;
    /**
     * Time in ms of the last LSP click that found no data; 0 means no click is waiting. It is
     * reset in onStop and whenever LSP data is shown.
     */
    private long dialogClickTime;
    private LspDialog lspDialog;
    private LspBannerDialog lspBannerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate===");
        super.onCreate(savedInstanceState);
        // Argument injection must come before init, which reads instCodeSQ.
        FragmentArgs.inject(this);
        if (savedInstanceState != null) {
            Quote quote = savedInstanceState.getParcelable(QUOTE);
            if (quote != null) {
                currentQuote = quote;
            }
        }
        // Runs after any saved quote is restored, so onCreateView passes that quote to the header
        // adapter.
        init();
    }


    private void init() {

        // Creating the handler here ties it to the thread running onCreate, Android's main thread,
        // so quote messages are handled there.
        mSubArray = new SubArray();
        uiHandler = new UIHandler(this);

        try {
            // On failure the exception is only printed and instCode stays null.
            instCode = GsonUtil.getGson().fromJson(instCodeSQ.details, InstCode.class); //从字符串到数据实体类的转换
        }catch (Exception e) {

            e.printStackTrace();

        }

        ChartFragmentConfigHelper.setUpOnCreate(getActivity(), instCodeSQ.Ei + "");

        try {
            // Paired with the unregister in onDestroy, so bus events such as the HJJT permission
            // event reach the fragment for its whole life, not only while it is resumed.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "===onCreateView===");
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // it.
        View rootView = inflater.inflate(R.layout.fragment_quote_detail, container, false);


        // Binds the toolbar and click handlers through the generated injector; initTitle depends
        // on the toolbar being bound first.
        ButterKnife.inject(this, rootView);
        // currentQuote may still be null here on a first creation; onResume and UIHandler push
        // data later.
        headerDetailAdapter = new QuoteDetailAdapter(getContext(), rootView.findViewById(R.id.quotation_container),
                currentQuote, instCodeSQ);

        initTitle();

        return rootView;
    }

    /**
     * Called from onActivityCreated and again from setInfo whenever a view exists.
     */
    private void setupUIData(View content) {

        showOrHideTradeButtons(content);

    }

    private void showOrHideTradeButtons(View content) {
        // Everything below is skipped when no ViewStub is found under this id.
        ViewStub viewStub = (ViewStub) content.findViewById(R.id.stub_trade_button_container_new);

        if (viewStub != null){
            View view = viewStub.inflate();
            setTradeButtonListener(view);
            // canTrade returns true, so the pmec container is shown and the tpme one hidden.
            if (canTrade()){
                content.findViewById(R.id.ll_trade_container_tpme).setVisibility(View.GONE);
                content.findViewById(R.id.ll_trade_container_pmec).setVisibility(View.VISIBLE);
            }else {
                content.findViewById(R.id.ll_trade_container_tpme).setVisibility(View.VISIBLE);
                content.findViewById(R.id.ll_trade_container_pmec).setVisibility(View.GONE);
            }
            //看看本地有没有自选
            mIvChoose = (ImageView) view.findViewById(R.id.iv_customChoose);
            // The icon is marked chosen when any saved entry's innerId equals Ei; otherwise it
            // keeps its layout image with no tag, which counts as not chosen.
            ArrayList<CustomeQuote> customLiList = DBManager.getInstance(getActivity()).queryCustomeShares();

            if (mIvChoose == null || instCodeSQ == null || customLiList == null) {
                return;
            }
            for (CustomeQuote customeQuote : customLiList) {
                if (customeQuote.innerId == instCodeSQ.Ei) {
                    mIvChoose.setImageResource(R.drawable.icon_choose);
                    mIvChoose.setTag(TAG_CHOOSED);
                    break;
                }
            }

        }

    }

    /**
     * Dispatches on tradeType; TRADE_TPME and any value outside 1 to 5 do nothing.
     */
    private void gotoTradeUI() {
        if (tradeType == TRADE_TPME) {
            //TPME 类型不做跳转
        } else if (tradeType == TRADE_BUY) {
            createBuyBid();
        } else if (tradeType == TRADE_SELL) {
            createSellBid();
        } else if (tradeType == TRADE_HOLDING) {
            heldBids();
        }else if (tradeType == TRADE_CANCEL){
            cancelBids();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_trade_tpme:
                // The tpme button and the buy button both navigate as a buy.
                tradeType = TRADE_BUY;
                gotoTradeUI();
                break;
            case R.id.ll_buy_container:
                tradeType = TRADE_BUY;
                gotoTradeUI();
                break;
            case R.id.ll_sell_container:
                tradeType = TRADE_SELL;
                gotoTradeUI();
                break;
            case R.id.ll_customChoose:
                if (mIvChoose==null || instCodeSQ==null) {
                    return;
                }
                boolean isCustom = TAG_CHOOSED.equals(mIvChoose.getTag());
                //未添加到自选，只能添加
                if (!isCustom) {
                    mIvChoose.setImageResource(R.drawable.icon_choose);
                    mIvChoose.setTag(TAG_CHOOSED);
                    DBManager.getInstance(getActivity()).saveCustomeShare(instCodeSQ);
                    // Other screens are told about the change through a bus event carrying the add
                    // flag and Ei.
                    BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent(true, instCodeSQ.Ei));
                    ToastUtil.getInstance().showToast("添加自选成功");
                    return;
                }
                // When it is already in the watchlist, a popup lets the user add it to or remove
                // it from categories; the listener keeps the icon, tag, database and bus event in
                // step with the choice.
                CategoryCustomSelectWindow categoryCustomSelectWindow = new CategoryCustomSelectWindow(getActivity());
                categoryCustomSelectWindow.setIsCustom(isCustom);
                categoryCustomSelectWindow.showAtLocation(getView());
                categoryCustomSelectWindow.setOnCategorySelectedListener(new CategoryCustomSelectWindow.OnCategorySelectedListener() {
                    @Override
                    public void onCategorySelected(boolean isAdd) {
                        if (isAdd) {
                            mIvChoose.setImageResource(R.drawable.icon_choose);
                            mIvChoose.setTag(TAG_CHOOSED);
                            DBManager.getInstance(getActivity()).saveCustomeShare(instCodeSQ);
                            ToastUtil.getInstance().showToast("添加自选成功");
                        }else {
                            mIvChoose.setImageResource(R.drawable.icon_add_choose);
                            mIvChoose.setTag(TAG_UNCHOOSED);
                            DBManager.getInstance(getActivity()).deleteCustomeShare(instCodeSQ);
                            ToastUtil.getInstance().showToast("删除自选成功");
                        }
                        // Keeps the popup's own state in line with the choice made, so a later
                        // change in the same popup starts from it.
                        categoryCustomSelectWindow.setIsCustom(isAdd);
                        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent(isAdd, instCodeSQ.Ei));
                    }
                });
                break;
            case R.id.ll_share:
                // Ignores a second tap that comes too quickly, so the screenshot share is not
                // started twice.
                if (AvoidDoubleClickUtil.isFastDoubleClick()) return;
                ShareScreenShot.share(getActivity());
                break;
        }
    }


    public void createBuyBid() {
        Log.d(TAG, "===createBuyBid===");

        // The activity is finished before the buy event is posted; createSellBid posts first and
        // then finishes.
        getActivity().finish();
        // Ei goes out as its decimal string; the second argument is 0 for buy and 1 for sell.
        BusProvider.getInstance().post(new Event.GoTradeEvent(instCodeSQ.Ei + "", 0));


    }

    public void createSellBid() {
        Log.d(TAG, "===createSellBid===");

        BusProvider.getInstance().post(new Event.GoTradeEvent(instCodeSQ.Ei + "", 1));
        getActivity().finish();


    }

    public void heldBids() {
        Log.d(TAG, "===heldBids===");
        startActivity(new Intent(getActivity(),HoldingActivity.class));

    }
    public void cancelBids() {
        Log.d(TAG, "===cancelBids===");
        // Opens the order screen in its buy operation.
        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
        intent.putExtra("intent_operation", CreateOrderActivity.VALUE_OPERATION_BUY);
        startActivity(intent);

    }

    /**
     * One request code is shared by both login checks and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_TRADE_LOGIN = 111;

    /**
     * Returns false after launching the trade login screen when the user is not logged in or
     * TradeHelper asks for a new login; true means the caller may go on.
     */
    private boolean checkIsLogin() {
        UserHelper userHelper = UserHelper.getInstance(getActivity());
        if (!userHelper.isLogin() || TradeHelper.isShouldGoToLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRADE_LOGIN);
            return false;
        }

        return true;
    }

    private boolean checkIsTradeLogin(){
        if (!TradeHelper.isTradeLogin()){
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRADE_LOGIN);
            return false;
        }
        return true;
    }

    /**
     * After a successful login that leaves a trade session, navigation resumes using the tradeType
     * chosen before the login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRADE_LOGIN && resultCode == Activity.RESULT_OK) {
            if (TradeHelper.isTradeLogin()) {
                gotoTradeUI();
            }
        }
    }

    /**
     * The toolbar is optional in the layout, so all title setup, including LSP, happens only when
     * it was bound; the activity is assumed to be a BaseActivity.
     */
    private void initTitle() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.yg_red_color));
            ((BaseActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.yg_red_color));
            toolbar.setActionTitle(instCodeSQ.InstNm);
            //预警开关
            if (getActivity() != null && Util.isShowWarningSetting(getActivity())) {
                toolbar.setRightActionViewVisible(View.VISIBLE);
            }else {
                toolbar.setRightActionViewVisible(View.GONE);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
            initLsp();
        }
    }


    /**
     * The chart is attached here because its container exists only once the view has been created;
     * exceptions are caught, so the screen still opens without a chart.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            createChartFragment(savedInstanceState);
        }catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * getView is non-null by this point, so the trade button stub can be found.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {  //数据填入对应控件。
        super.onActivityCreated(savedInstanceState);
        try {
            setupUIData(getView());
        }catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The "more" dialog is dismissed before the state is saved. The current quote, which may be
     * null, is saved for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (moreDialog!=null && moreDialog.getDialog().isShowing()) {
            moreDialog.dismiss();
        }
        outState.putParcelable(QUOTE, currentQuote);
    }

    /**
     * Subscribes each time the fragment becomes visible, then re-applies any pending line switch
     * and re-pushes the last known quote.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.d(TAG, "===subscribe onResume===");
            subscribeQuote();
            headerDetailAdapter.refresh();
        }catch (Exception e) {

            e.printStackTrace();
        }

        if (chartFragment != null && jumpLineType != null && !TextUtils.isEmpty(jumpLineLevel)) {
            chartFragment.changeLineType(jumpLineType, jumpLineLevel);
            jumpLineType = null;
            // Setting the level to empty makes the check above fail until setJumpLineLevel is
            // called again.
            jumpLineLevel = "";
        }

        if (currentQuote != null) {

            headerDetailAdapter.dataChanged(currentQuote);
            // The dialog is refreshed only while it is added to a fragment manager.
            if (moreDialog != null && moreDialog.isAdded()) {
                moreDialog.dataChanged(currentQuote);
            }
        }
    }

    /**
     * Unsubscribes on each pause, matching the subscribe in onResume, so quotes are pushed only
     * while the fragment is visible.
     */
    @Override
    public void onPause() { //取消行情订阅
        super.onPause();

        try {
            Log.d(TAG, "===onPause===");
            unSubscribeQuote();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() { //注销事件订阅
        super.onDestroy();

        try{
            BusProvider.getInstance().unregister(this);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroyView() {

        try {
            Log.d(TAG, "===onDestroyView===");
            super.onDestroyView();
            // Clears the bound toolbar field, since the view it belonged to is being destroyed.
            ButterKnife.reset(this);
        }catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "===onStart===");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears any pending LSP click, so data arriving after a return to the screen does not
        // open the dialog by itself.
        dialogClickTime = 0;
    }

    /**
     * Recomputes the index permission config for this instrument and tells the chart; nothing
     * happens while detached.
     */
    public void refreshUserPermission() {
        if (getActivity() != null) {
            ChartFragmentConfigHelper.setUpIndexPermissionConfig(getActivity(), instCodeSQ.Ei + "");
            chartFragment.notifyUserPermissionChanged();
        }
    }

    private boolean hasVolume() {
        return true;
    }

    /**
     * Reuses a chart found by tag, or builds one from the instrument. The trade day comes from
     * preferences, with "" as the default.
     */
    private void createChartFragment(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(lineType)) {
            lineType = LineType.avg.value; //默认分时图
        }

       chartFragment = (ChartFragment) getChildFragmentManager().findFragmentByTag(CHART_VIEW_TAG);
        if (chartFragment == null) {

            String tradeDay = SharedPreferenceUtil.getString(getActivity(), "trade_day", "");

            chartFragment = new ChartFragment.ChartFragmentBuilder()
                    .withCategoryId(instCodeSQ.Ei + "")
                    .withBondCategory(instCode.getTradeTimeTs())
                    .withUnit(0L)
                    .withTradeDate(tradeDay)
                    .withShowTab(true)
                    .withHasVolume(hasVolume())
                    .withDecimalDigits(instCode.getDecimalNum()).build();

            //测试
            Log.i("chartFragment", "Ei: " + instCodeSQ.Ei);
            Log.i("chartFragment", "BondCategory: " + instCode.getTradeTimeTs());
            Log.i("chartFragment", "TradeDay: " + tradeDay);
            Log.i("chartFragment", "DecimalDi∆Ωgits: " + instCode.getDecimalNum());

        }


        // The replace is run at once by executePendingTransactions, so the chart is in place when
        // this method returns. The listener is set on both new and reused charts.
        getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.rl_kline_container, chartFragment, CHART_VIEW_TAG).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        chartFragment.setChartListener(new ChartListenerImpl(this));
    }

    @Override
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        // Only the DOWN event of BACK is consumed, so handleBack runs once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            isConsumed = true;
        }
        return isConsumed;
    }
    //转成动态行情数据
    private static QuoteData createQuotePrice(Quote quote) {
        // Copies the pushed quote into the chart's price record; the last price becomes close, and
        // double fields are narrowed to float.
        QuoteData quotePrice = new QuoteData();
        quotePrice.sid = quote.getSid();
        // UpdTm is in epoch seconds: 60 becomes 60000 ms.
        quotePrice.tradeDate = new DateTime(quote.getUpdTm() * 1000);
        quotePrice.open = (float) quote.getOpPri();
        quotePrice.close = (float) quote.getLsPri();
        quotePrice.high = (float) quote.getHiPri();
        quotePrice.low = (float) quote.getLoPri();
        quotePrice.avg = (float) quote.getAvPri();
        quotePrice.volume = quote.getVol();
        quotePrice.totalVolume = (float) quote.getTuov();
        return quotePrice;
    }

    /**
     * Bound through the injector only when the layout has the portrait button.
     */
    @Optional
    @OnClick(R.id.btn_change_to_portrait)
    public void changeToPortrait() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void changeToLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean handleBack() {
        // A landscape screen is switched back to portrait before the activity finishes with a
        // slide animation; the back event is always reported as handled.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)  //如果横屏了
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //横屏换竖屏。

        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.pop_left_to_right_enter, R.anim.pop_left_to_right_exit);
        return true;
    }

    /**
     * Records the new type only; the chart itself is not changed.
     */
    public void onChangeLineType(String lineType) {
        Log.d(TAG, "changeLineType: " + lineType);
        this.lineType = lineType;
    }

    public LineType getCurrentLineType() {
        if (chartFragment != null) {

            return chartFragment.getCurrentLineType();
        }
        return null;
    }

    /**
     * Does nothing before the chart exists; setJumpLineType and setJumpLineLevel defer a switch to
     * onResume instead.
     */
    public void changeLineType(LineType lineType, String level) {
        if(chartFragment != null) {

            chartFragment.changeLineType(lineType, level);
        }

    }

    public void setJumpLineLevel(String jumpLineLevel) {
        this.jumpLineLevel = jumpLineLevel;
    }

    public void setJumpLineType(LineType jumpLineType) {
        this.jumpLineType = jumpLineType;
    }

    public InstCodeSQ getInstCodeSQ() {
        return instCodeSQ;
    }

    private boolean canTrade() {
       return true;
    }


    /**
     * Replaces the instrument and line type and re-runs the trade button setup if a view exists.
     * The quote subscription is rebuilt from instCodeSQ only on the next onResume.
     */
    public void setInfo(InstCodeSQ instCodeSQ, String lineType) {
        this.instCodeSQ = instCodeSQ;
        this.lineType = lineType;
        if (getView() != null) {
            setupUIData(getView());
            // The intraday default is applied only when a view and a chart already exist and no
            // line type was given.
            if (chartFragment != null && TextUtils.isEmpty(lineType)) {
                this.lineType = LineType.avg.value; //默认分时图
            }

        }

    }

    private void subscribeQuote() {
        // The subscription id is Ei as text, e.g. Ei 12 gives "12".
        mSubArray.SubAry=String.valueOf(instCodeSQ.Ei);
        String subjson = mSubArray.toJson();
        // The listener is added before the subscribe request is sent; the request is sent with a
        // null callback.
        QuoteProxy.getInstance().addPacketListener(mQuoteListener);
        QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, subjson), null);
    }

    private void unSubscribeQuote(){
        if(mSubArray!=null) {
            // Reuses the subscribe command with the same JSON text, every "SubAry" renamed to
            // "UnSubAry"; the listener is removed after the request is sent.
            String unsubjson = mSubArray.toJson().replace("SubAry", "UnSubAry");
            QuoteProxy.getInstance()
                    .sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, unsubjson), null);
            QuoteProxy.getInstance().removePacketListener(mQuoteListener);
        }
    }

    private QuoteListener mQuoteListener = new QuoteListener() {
        // Fills in the derived fields before handing the quote to UIHandler. The direction follows
        // the sign of updrop, so an updrop of -0.5 gives -1 and 0.0 gives 0.
        @Override
        public void onProcess(Command command, Quote quote) {
            Log.d(TAG, "onProcess");
            Message msg = uiHandler.obtainMessage(REFRESH_QUOTE);

            quote.setUpdrop(QuoteCalculator.computeUpdrop(quote));
            //涨跌方向：涨为1，跌为-1，平为0
            quote.setNowDirection(0.0 != quote.getUpdrop() ? (0.0 < quote.getUpdrop() ? 1 : -1) : 0);
            // Runs after setUpdrop, so the percent and the later calculations see the updated
            // value.
            quote.setUpdropPercent(QuoteCalculator.computeUpdropPercent(quote));
            quote.setCommission(QuoteCalculator.computeCommission(quote));
            quote.setCommittee(QuoteCalculator.computeCommittee(quote));
            msg.obj = quote;
            // Queues the quote on the handler's thread, where the views are updated.
            msg.sendToTarget();
            Log.i("wzTest","result: " +  new Gson().toJson(quote));
        }

        @Override
        public void onFailure() {

            Log.d(TAG, "onFailure");
        }
    };

    /**
     * Holds the fragment weakly, so a queued message does not keep it reachable; messages that
     * arrive after it is collected are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<QuoteDetailFragment> mOuter;

        UIHandler(QuoteDetailFragment fragment) {
            mOuter = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            QuoteDetailFragment outer = mOuter.get();
            if (outer == null) return;
            switch (msg.what) {
                case REFRESH_QUOTE:
                    Quote lastQuote = (Quote) msg.obj;
                    // A message with no quote is dropped.
                    if(lastQuote == null) return;
                    try {

                        // Only a quote whose sid equals Ei as text is accepted, e.g. Ei 12 accepts
                        // sid "12"; any other quote is ignored.
                        if (lastQuote.getSid().equals(outer.instCodeSQ.Ei+"")) {
                            outer.currentQuote = lastQuote;
                            try {
                                // The instrument's decimal count is set before the quote reaches
                                // the header, the chart or the dialog.
                                outer.currentQuote.setDecimalDigits(outer.instCodeSQ.decimalNum);
                                // Other subscribers get the new direction (1, -1 or 0) through the
                                // bus.
                                BusProvider.getInstance().post(new NowDirection(lastQuote.getNowDirection()));
                                outer.headerDetailAdapter.dataChanged(outer.currentQuote);
                                outer.chartFragment.onNewQuotePrice(createQuotePrice(outer.currentQuote));
                                if (outer.moreDialog != null) {
                                    outer.moreDialog.dataChanged(outer.currentQuote);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Created on the first tap of the quotation area and reused after that.
     */
    private DetailMoreDialog moreDialog;

    /**
     * On the first tap the dialog is built with a title, the detail layout and a close button, and
     * it is seeded with currentQuote. Later taps show it again only if it is not already showing.
     */
    @OnClick(R.id.quotation_container)
    void onMoreDetailClick() {
        if (moreDialog != null) {
            if (!moreDialog.getDialog().isShowing()) {
                moreDialog.show(getChildFragmentManager(), "moreDialog");
            }
        }else {
            FuturesBaseDialog.Builder builder = new FuturesBaseDialog.Builder(this.getContext());
            builder.setTitle("盘口");
            builder.setContentView(R.layout.dialog_detail_more);
            builder.setSingleButton(R.string.close, (dialog, v) -> dialog.dismiss());
            moreDialog = builder.create(DetailMoreDialog.class);
            moreDialog.setData(currentQuote);
            moreDialog.show(getChildFragmentManager(), "quoteMoreDialog");
        }

    }


    /**
     * Every one of these buttons reports to onClick, which switches on the view id.
     */
    private void setTradeButtonListener(View inflate){
        inflate.findViewById(R.id.ll_trade_tpme).setOnClickListener(this);
        inflate.findViewById(R.id.ll_buy_container).setOnClickListener(this);
        inflate.findViewById(R.id.ll_sell_container).setOnClickListener(this);
        inflate.findViewById(R.id.ll_warning).setOnClickListener(this);
        inflate.findViewById(R.id.ll_customChoose).setOnClickListener(this);
        inflate.findViewById(R.id.ll_share).setOnClickListener(this);

    }



    /**
     * The LSP button is shown only for instruments with the LSP index. A logged-in user with
     * permission gets the LSP dialog; anyone else gets the banner dialog.
     */
    private void initLsp() {
        if (isLSPCategory()) {
            toolbar.changeLspVisible(true);
            toolbar.setLspClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // A permission value above 0 counts as granted.
                        int permissionOfUser = IndexPermissionHelper.queryPermissionOfUser(instCodeSQ.Ei + "", LineType.lsp.value, "LSP");
                        if (UserHelper.getInstance(getActivity()).isLogin() && permissionOfUser > 0) {

                            if (chartFragment != null) {
                                if (lspDialog == null) {
                                    lspDialog = new LspDialog(getActivity());
                                }
                                LspInfo lspInfo = chartFragment.getLspInfo();
                                // With LSP data, the dialog opens and is filled with animation.
                                // Without it, a toast is shown and the click time is kept so
                                // onNewLspInfo can open the dialog when data arrives.
                                if (lspInfo != null) {

                                    if (!lspDialog.isShowing()) {
                                        lspDialog.show();
                                        refreshLspInfo(lspInfo, true);
                                    }
                                } else {
                                    FragmentActivity activity = chartFragment.getActivity();
                                    if (activity != null) {
                                        Toast.makeText(activity, "数据更新中，请稍后再试……", Toast.LENGTH_SHORT).show();
                                        dialogClickTime = System.currentTimeMillis();
                                    }

                                }
                            }
                        } else {
                            // Created once and reused; it is shown only if it is not already
                            // showing.
                            if (lspBannerDialog == null) {
                                lspBannerDialog = new LspBannerDialog(getActivity());
                            }
                            if (!lspBannerDialog.isShowing()) { //banner 展示逻辑
                                lspBannerDialog.show();
                            }
                        }
                    }
                }
            });
        } else {
            toolbar.changeLspVisible(false);
        }
    }

    /**
     * True only when some permission entry is named "LSP" with hasIndex set; a missing activity, a
     * null list or an empty list all give false.
     */
    private boolean isLSPCategory() {
        boolean hasLSP = false;
        if (getActivity() != null) {
            List<IndexPermission> indexPermissionList = com.dx168.efsmobile.config.IndexPermissionHelper.getIndexPermissionsOfSid(getActivity(), instCodeSQ.Ei + "");
            if (indexPermissionList == null || indexPermissionList.size() == 0) {
                return hasLSP;
            }
            for (IndexPermission indexPermission : indexPermissionList) {
                if (indexPermission.indexName.equals("LSP") && indexPermission.hasIndex == true) {
                    hasLSP = true;
                    break;
                }
            }
        }
        return hasLSP;
    }

    /**
     * Does nothing until the LSP dialog has been created by a click. A showing dialog is refreshed
     * without animation. A hidden one opens with animation only if the empty click was under 5000
     * ms ago: a click at t with data at t+3000 opens it, but data at t+6000, or a click time of 0,
     * returns early.
     */
    public void onNewLspInfo() {
        if (chartFragment != null && lspDialog != null) {
            boolean animate = false;
            if (!lspDialog.isShowing() ) { //此判断很有必要
                if (System.currentTimeMillis() - dialogClickTime < DIALOG_DELAY) {
                    lspDialog.show();
                    animate = true;
                } else {
                    return;
                }
            }


            LspInfo lspInfo = chartFragment.getLspInfo();
            if (lspInfo != null) {
                refreshLspInfo(lspInfo, animate);
            }
        }
    }

    private void refreshLspInfo(LspInfo lspInfo, boolean animate) {
        if (lspInfo != null) {
            // Clearing the click time stops onNewLspInfo from opening the dialog again once data
            // has been shown.
            dialogClickTime = 0;
            try {
                // The ratio string is scaled to a percent and truncated to int, e.g. "0.5" gives
                // 50.0 and then 50.
                double buyRatio = Double.parseDouble(lspInfo.getBuyRatio());
                buyRatio *= 100;

                // The update time is read as seconds and turned into milliseconds, e.g. "60" gives
                // 60000.
                long newDateTime = Long.parseLong(lspInfo.getUpdatetime()) * 1000;


                lspDialog.setData((int) (buyRatio), newDateTime, animate);
            } catch (Exception e) {
                // A parse failure leaves the dialog data unchanged and shows an error toast
                // instead.
                e.printStackTrace();
                FragmentActivity activity = chartFragment.getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "数据异常，请稍后再试……", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Otto bus subscriber, active from init until onDestroy; it is ignored while detached, before
     * the chart exists, or when the event has no context.
     */
    @Subscribe
    public void onApplyHJJTPermission(Event.HJJTApplyPermissionEvent event) {
        if (getActivity() != null && chartFragment != null) {
            if (event.getContext() == null) return;
            chartFragment.applyGoldenStairPermission(event.getContext());
        }
    }
}
