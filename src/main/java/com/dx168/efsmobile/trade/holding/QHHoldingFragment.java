/*
 * Shows the futures holding list along with available funds, total floating profit and loss,
 * rights and risk, and lets the user close a position from a row. Holding packets reach
 * mQHHoldingTotalListListener and are merged into holdingCacheDatas until a packet marked last
 * arrives. Derived values are then computed, quotes are subscribed, and UIHandler copies the cache
 * into holdingDatas for the adapter. Quote packets update the matching rows, and UIHandler then
 * redraws the row and recomputes the totals, rights and risk. Fund data goes from refreshFunding
 * through TradeHelper and a bus event to the same handler, and quote subscriptions follow
 * visibility, pause and resume.
 */
package com.dx168.efsmobile.trade.holding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.data.customequote.SubArray;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;
import com.cmad.swipe.SwipeRefreshLayout;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.RetryWithDelay;
import com.dx168.efsmobile.trade.event.TradeEvent;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.efsmobile.trade.util.TradeContractCalculatorUtil;
import com.dx168.efsmobile.widgets.dialog.FuturesBaseDialog;
import com.dx168.efsmobile.widgets.dialog.MessageDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.listener.QueryHoldingTotalListListener;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.QHHoldingInfo;
import com.dx168.trade.model.QHHoldingInfoWrapper;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.StatusCode;
import com.dx168.trade.model.UserFundInfo;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.vang.progressswitcher.ProgressWidget;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 期货持仓列表页面，包括展示期货的持仓列表，持仓资金等信息
 */
public class QHHoldingFragment extends BaseFragment {

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.cl_content)
    CoordinatorLayout coordinatorLayout;

    @InjectView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    @InjectView(R.id.rv_qh_list)
    RecyclerView liquidationList;

    @InjectView(R.id.btn_transfer_in)
    Button transferInBtn;

    @InjectView(R.id.tv_money_value)
    TextView availableTv;

    @InjectView(R.id.tv_profitLoss_value)
    TextView profitLossTv;

    @InjectView(R.id.tv_risk_value)
    TextView riskValueTv;

    @InjectView(R.id.tv_rights_value)
    TextView rightsTv;

    @InjectView(R.id.pb_center)
    ProgressBar progressBar;//交易确认的progressBar


    private MessageDialog mDialog;
    private static final String TAG = "QHHoldingFragment";
    /**
     * Decimal places passed to every amount formatter in this class.
     */
    private static final int DEFAULTSCALE = 2;
    /**
     * Message codes for UIHandler; each selects one case in handleMessage, which runs on the
     * looper of the thread that built the handler in init.
     */
    private static final int TYPE_REFRESH_HOLDING_TOTAL_SUCCESS = 0;
    private static final int TYPE_REFRESH_HOLDING_TOTAL_FAILURE = 1;
    private static final int TYPE_REFRESH_STOCK_QUOTE = 2;
    private static final int TYPE_LIQUIDATION_RESULT = 3;
    private static final int TYPE_REFRESH_FUNDING = 4;
    private static final int TYPE_REFRESH_RIGHTS_DANGERRATIO = 5;
    private double currentTotalFloatingProfitLoss;//当前总浮动盈亏
    private double currentRightsValue;// 当前权益值

    private UIHandler uiHandler;

    private QHHoldingRecycleAdapter adapter;
    //持仓数据容器
    private List<QHHoldingInfoWrapper> holdingDatas = new ArrayList<QHHoldingInfoWrapper>();
    //持仓数据缓存区
    private List<QHHoldingInfoWrapper> holdingCacheDatas = new ArrayList<>();
    private boolean currentIsLast = false;//是否为持仓的最后一个数据包
    /**
     * Ids passed to subscribeQuote, one per distinct getEi() value. They must still be in this
     * list when unSubscribeRemainQuote runs, which is why each clear of the list comes right after
     * an unsubscribe.
     */
    private List<Long> subscribeStocks = new ArrayList<Long>();

    private Subscription getHoldingDetailSub;//查询账户持仓详情列表
    private Subscription getFundForMaxWeightSub;//查询账户资金
    /**
     * Measured by the global layout listener in initViews; it stays 0 until the list has been laid
     * out with a nonzero height.
     */
    private int recyclerViewHeight;// 持仓列表的高度
    private int appBarLayoutShowingHeight;// 标题栏展开部分的高度
    /**
     * Set in the app bar offset listener as recyclerViewHeight minus the visible part of the bar.
     * snapLiquidationList uses it as the bottom limit an expanded row should fit within.
     */
    private int recyclerViewFixedHeight;// 标题栏收起时，持仓列表的固定高度值
    /**
     * Starts true because the bar begins expanded; the offset listener sets it false only when the
     * bar is fully collapsed.
     */
    private boolean isAppBarLayoutShowing = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holding_qh, container, false);
        // Injection comes first so the view fields are set before any posted task or handler
        // message reads them.
        ButterKnife.inject(this, view);

        // Pairs with the unregister in onDestroyView, so fund and order events are received only
        // while the view exists.
        BusProvider.getInstance().register(this);
        init();
        return view;
    }

    private void init() {

        // The handler is built before the holding listener is added, because that listener sends
        // messages to it as soon as a packet arrives.
        uiHandler = new UIHandler(this);
        subscribeHolding();

        QuoteProxy.getInstance().addPacketListener(mQuoteListener);
        // Posting delays the first load until after onViewCreated has run initViews, so the
        // adapter and list exist before any result reaches the handler.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                progressWidget.showProgress();
                loadData();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 当appBarLayout展开的时候，verticalOffset从负变为0
                // 当appBarLayout折叠的时候，verticalOffset从0变为负
                isAppBarLayoutShowing = (appBarLayout.getHeight() + verticalOffset) != 0;
                // Example: a 300 px bar at offset -120 leaves 180 px showing, and a 700 px list
                // then gets a fixed height of 520.
                appBarLayoutShowingHeight = appBarLayout.getHeight() + verticalOffset;
                recyclerViewFixedHeight = recyclerViewHeight - appBarLayoutShowingHeight;
                // Pull to refresh is enabled only while the bar is fully expanded at offset 0; any
                // partial collapse turns it off.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        liquidationList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerViewHeight = liquidationList.getHeight();
                // Before the first layout the height reads 0, so the listener stays until it gets
                // a real value. It then removes itself, so the height is measured only once.
                if (recyclerViewHeight != 0) {
                    liquidationList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Retry from the progress widget's error view reloads both funds and holdings, the same as
        // the first load.
        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWidget.showProgress();
                loadData();
            }
        });

        progressWidget.findViewById(R.id.swipe_container_empty_view).setEnabled(false);

        progressWidget.findViewById(R.id.iv_go_trade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts an event for the host screen to act on; this fragment does nothing
                // further here.
                BusProvider.getInstance().post(new OrderActivity.HistoryToBuyEvent());
            }
        });

        liquidationList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets two callbacks. A row's close request goes to liquidationAction. A row's
        // height change goes to snapLiquidationList, with the row's old and new heights and its
        // top and bottom.
        adapter = new QHHoldingRecycleAdapter(getActivity(),
                (wrapper, parameter) ->

                        liquidationAction(wrapper, parameter),
                (position, oldHeight, newHeight, top, bottom) -> snapLiquidationList(position, oldHeight, newHeight, top, bottom)
        );

        ((SimpleItemAnimator) liquidationList.getItemAnimator()).setSupportsChangeAnimations(false);//关闭itemchange动画

        liquidationList.setAdapter(adapter);
        // The cache list is bound first. The handler rebinds the adapter to a fresh copy each time
        // a batch of holdings completes.
        adapter.setData(holdingCacheDatas);

        /**
         * 下拉刷新资金和合约列表的条目
         */
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is hidden after 1000 ms whether or not data came back; a completed
            // holding batch also hides it in the handler.
            loadData();
            //下拉1000ms后自动取消刷新
            swipeRefreshLayout.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
        });

    }

    private void loadData() {
        // Funds come back through refreshFunding's bus event, while holding rows reach the screen
        // only through mQHHoldingTotalListListener.
        refreshFunding();
        queryHoldingList();
    }

    // fragment页面一旦对用户不可见，那么之前订阅的行情就取消
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The id list is kept in both cases, so becoming visible again resubscribes the same
        // instruments without reloading holdings.
        if (isVisibleToUser) {
            subscribeQuote(subscribeStocks);
        } else {
            unSubscribeRemainQuote(subscribeStocks);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unSubscribeRemainQuote(subscribeStocks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resubscribes the ids from the last completed batch. If no batch has completed yet the
        // list is empty and subscribeQuote sends nothing.
        subscribeQuote(subscribeStocks);
    }

    /**
     * 刷新资金信息
     *
     * @param event 资金信息刷新后的通知event
     */
    @Subscribe
    public void onFundRefresh(Event.TradeRefreshFundEvent event) {
        Log.d(TAG, "onFundRefresh: ");
        // Only queues a message. The handler reads the fund cached in TradeHelper, which
        // refreshFunding stores before posting this event.
        Message msg = uiHandler.obtainMessage(TYPE_REFRESH_FUNDING);
        msg.sendToTarget();
    }

    private void operationAfterTradeSuccess() {
    }

    /**
     * 更新总浮动盈亏
     */
    private void updateTotalFloatingProfitLoss() {
        // Reset before summing, because this runs again on every quote. Example: rows at 120.5 and
        // -80 give 40.5, which is shown with a '+' prefix in red. A negative total gets no added
        // prefix and green; exactly zero gets black.
        currentTotalFloatingProfitLoss = 0;
        for (QHHoldingInfoWrapper bean : this.holdingDatas) {//遍历所有持仓合约，累计计算总浮动盈亏
            currentTotalFloatingProfitLoss += bean.getFloatingPL();
        }
        if (currentTotalFloatingProfitLoss > 0) {
            profitLossTv.setText("+" + BigDecimalUtil.format(currentTotalFloatingProfitLoss, DEFAULTSCALE));
            profitLossTv.setTextColor(getResources().getColor(R.color.quote_text_red));
        } else if (currentTotalFloatingProfitLoss < 0) {
            profitLossTv.setText(BigDecimalUtil.format(currentTotalFloatingProfitLoss, DEFAULTSCALE));
            profitLossTv.setTextColor(getResources().getColor(R.color.quote_text_green));
        } else {
            profitLossTv.setText(BigDecimalUtil.format(currentTotalFloatingProfitLoss, DEFAULTSCALE));
            profitLossTv.setTextColor(getResources().getColor(R.color.quote_text_black));
        }

    }

    /**
     * 更新当前权益和风险度
     */
    private void updateRightsAndDangerRatio() {
        // Rights depend on the floating total, so callers refresh currentTotalFloatingProfitLoss
        // first, as the handler does. With no cached fund, both labels keep their old text.
        UserFundInfo fundInfo = TradeHelper.getQhFund();
        if (fundInfo != null) {
            currentRightsValue = TradeContractCalculatorUtil.computeCurrentRights(fundInfo, currentTotalFloatingProfitLoss);
            rightsTv.setText(QuoteUtil.format(currentRightsValue, DEFAULTSCALE));
            riskValueTv.setText(TradeContractCalculatorUtil.computeRiskPercent(fundInfo.CurrMargin, currentRightsValue));
        }

    }

    /**
     * 交易信息确认
     */
    private void confirmTrade() {
        getView().postDelayed(() -> {
            TradeApi.confirmTrade()
                    .retryWhen(new RetryWithDelay(3, 1000))//第一个参数为重连次数，第二个参数为首次重连的间隔时间
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TradeSubscriber<Result>() {
                        @Override
                        public void onNext(Result result) {
                            Log.d(TAG, "确认成功");
                        }

                        @Override
                        public void onError(TradeException e) {
                            Log.d(TAG, "确认失败" + e.toString());
                        }
                    });
        }, 1100);
    }


    /**
     * 持仓列表查询
     */
    private void queryHoldingList() {
        TradeApi.getHoldingList()
                .retryWhen(new RetryWithDelay(3, 1000))//第一个参数为重连次数，第二个参数为首次重连的间隔时间
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<QHHoldingInfo>() {

                    @Override
                    public void onNext(QHHoldingInfo result) {

                    }

                    @Override
                    public void onError(TradeException e) {

                    }
                });
    }

    /**
     * 查询账户资金
     */
    private void getFundNew() {
        getFundForMaxWeightSub = TradeApi.getFund_new()
                .retryWhen(new RetryWithDelay(3, 1000))//第一个参数为重连次数，第二个参数为首次重连的间隔时间
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<UserFundInfo>() {
                    @Override
                    public void onNext(UserFundInfo fund) {
                        TradeHelper.setQhFund(fund);
                        BusProvider.getInstance().post(new Event.TradeRefreshFundEvent());
                    }

                    @Override
                    public void onError(TradeException e) {
                    }
                });
    }

    private void refreshFunding() {
        TradeApi.getFund_new()
                .retryWhen(new RetryWithDelay(3, 1000))//第一个参数为重连次数，第二个参数为首次重连的间隔时间
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<UserFundInfo>() {
                    @Override
                    public void onNext(UserFundInfo fund) {
                        TradeHelper.setQhFund(fund);
                        BusProvider.getInstance().post(new Event.TradeRefreshFundEvent());
                    }

                    @Override
                    public void onError(TradeException e) {

                    }
                });
    }

    /**
     * 平仓相关操作
     *
     * @param holdingInfo     当前实体
     * @param buildParameters 平仓信息参数实体
     */
    final void liquidationAction(QHHoldingInfoWrapper holdingInfo, Parameter.QHCreateOrderParameter buildParameters) {
        String directionText;
        // Direction "2" selects the first label and any other value the second. The format string
        // is then filled with name, direction label, limit price and volume, in that order.
        if (buildParameters.Direction.equals("2")) {
            directionText = "买空";
        } else {
            directionText = "卖空";
        }
        // The resource text goes through Html.fromHtml below, so any markup in it is rendered in
        // the dialog.
        String liquidationContent = getString(R.string.alert_liquidation_content);
        liquidationContent = String.format(liquidationContent, buildParameters.InstrunmentName, directionText, String.valueOf(buildParameters.LimitPrice), String.valueOf(buildParameters.Volume));

        mDialog = new FuturesBaseDialog.Builder(getActivity())
                .setTitle("平仓")
                .setContentGravity(Gravity.LEFT)
                .setContent(Html.fromHtml(liquidationContent))
                .setLeftButton("取消", (dialog, v) -> {
                    dialog.dismiss();
                })
                .setRightButton("确定", (dialog, v) -> {
                    // The bar stays visible until a TYPE_LIQUIDATION_RESULT message arrives; each
                    // order request schedules one when it completes or fails.
                    progressBar.setVisibility(View.VISIBLE);

                    // Only on SHFE are today's and earlier positions closed by separate orders, so
                    // a request larger than one side is split. Example: closing 5 lots today with
                    // 3 held today sends 2 lots as "1" first, then 3 as "3". With 0 held today,
                    // all 5 go as "1", and the trimmed order, now 0 lots, is not sent.
                    if (holdingInfo.getExch().equals("SHFE")) {//上期所区分平今和平昨
                        Parameter.QHCreateOrderParameter liquidationParameter;
                        if ("3".equals(buildParameters.FTDC_OF_Open)) {//需要平今仓
                            // The overflow goes out on a clone, so buildParameters can be cut down
                            // afterwards without changing the order already sent.
                            if (buildParameters.Volume > holdingInfo.getTodayHolding().getPosition()) {//平今仓数量大于持仓数量
                                //大于先报平昨的单
                                liquidationParameter = buildParameters.clone();
                                liquidationParameter.Volume = buildParameters.Volume - holdingInfo.getTodayHolding().getPosition();
                                liquidationParameter.FTDC_OF_Open = "1";

                                //先发平昨单
                                liquidationRequest(liquidationParameter);

                                //再处理平今
                                buildParameters.FTDC_OF_Open = "3";
                                buildParameters.Volume = holdingInfo.getTodayHolding().getPosition();
                            }

                            //今仓存在
                            if (holdingInfo.getTodayHolding().getPosition() > 0)
                                liquidationRequest(buildParameters);

                        } else {//需要平昨仓
                            // Mirror of the close-today branch. Any FTDC_OF_Open value other than
                            // "3" counts as closing earlier positions, and the overflow goes out
                            // first as "3".
                            if (buildParameters.Volume > holdingInfo.getHistoryHolding().getPosition()) {//平昨仓数量大于持仓数量
                                //大于先报平今的单
                                liquidationParameter = buildParameters.clone();
                                liquidationParameter.Volume = buildParameters.Volume - holdingInfo.getHistoryHolding().getPosition();
                                liquidationParameter.FTDC_OF_Open = "3";

                                //先发平今单
                                liquidationRequest(liquidationParameter);

                                //再处理平昨
                                buildParameters.Volume = holdingInfo.getHistoryHolding().getPosition();
                                buildParameters.FTDC_OF_Open = "1";
                            }

                            //昨仓存在
                            if (holdingInfo.getHistoryHolding().getPosition() > 0)
                                liquidationRequest(buildParameters);

                        }
                    } else {//其他交易所直接操作
                        // Other exchanges get the order exactly as built, without a split.
                        liquidationRequest(buildParameters);
                    }


                    mDialog.dismiss();
                })
                .create();
        // Shown under a fixed tag. The holding success case in UIHandler also dismisses it if it
        // is still showing.
        mDialog.show(getChildFragmentManager(), "mDialog");

    }

    /**
     * Per RetryWithDelay's stated arguments, zero means a failed order is not resent here. Both
     * completion and error schedule the same reload 700 ms later, so a split SHFE close triggers
     * two reloads.
     */
    private void liquidationRequest(Parameter.QHCreateOrderParameter parameter) {
        TradeApi.createQHOrder(parameter, getActivity())
                .retryWhen(new RetryWithDelay(0, 1000))//第一个参数为重连次数，第二个参数为首次重连的间隔时间
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TradeSubscriber<Result>() {

                    @Override
                    public void onCompleted() {
                        //延迟更新持仓列表数据
                        uiHandler.sendEmptyMessageDelayed(TYPE_LIQUIDATION_RESULT, 700);
                    }

                    @Override
                    public void onNext(Result result) {
                        // The server's message text is shown as is for each result.
                        ToastUtil.getInstance().showToast(result.msg);
                    }

                    @Override
                    public void onError(TradeException e) {
                        //需要刷新持仓
                        uiHandler.sendEmptyMessageDelayed(TYPE_LIQUIDATION_RESULT, 700);
                    }
                });
    }

    //互相依赖的recycleview和scrollview处理上下滑动的交互
    //本fragment含有一个由coordinatorlayout和appbarLayout构成的头部，一旦滑动recycleview使得appbarLayout收起时，需要利用onNestedPreScroll上下移动列表到指定高度。实际就是传入dy值
    //程序根据当前top和bottom值通过一系列计算来算出当前需要移动的距离
    public void snapLiquidationList(int position, int oldHeight, int newHeight, int top, int bottom) {
        AppBarLayout.Behavior behavior;
        int scrollYFix = 0;
        int scrollYFixForAppbar = 0;
        // Only a row that grows moves the list; a shrinking row leaves the scroll alone.
        if (newHeight != oldHeight) {
            if (newHeight > oldHeight) {
                // Example with a fixed height of 520: a row whose bottom is now at 610 needs a
                // correction of 90 upward.
                if (bottom > recyclerViewFixedHeight) {
                    scrollYFix = bottom - recyclerViewFixedHeight;
                } else if (top < 0) {
                    // Reached only when the bottom is within the limit. A row at top -40 that now
                    // measures 300 fits, so the correction is -40 and its top comes back into
                    // view. A row at top -100 measuring 560 does not fit, so the correction is 460
                    // - 520 = -60, which moves its bottom down to the limit.
                    if (newHeight < recyclerViewFixedHeight) {//条目放的下
                        scrollYFix = top;
                    } else {
                        scrollYFix = bottom - recyclerViewFixedHeight;
                    }
                }
            } else if (newHeight < oldHeight) {
                scrollYFix = 0;
            }
            if (scrollYFix != 0) {
                // While the app bar still shows, it absorbs an upward fix first. With 180 px showing
                // and a fix of 250, the bar collapses 180 and the list scrolls 70. With a fix of
                // 100, the bar takes all of it and the list does not move. A negative fix is the
                // list's alone, since a pre-scroll down does not expand this bar.
                if (isAppBarLayoutShowing && scrollYFix > 0) {
                    if (appBarLayoutShowingHeight < Math.abs(scrollYFix)) {
                        scrollYFix -= appBarLayoutShowingHeight;
                        scrollYFixForAppbar = appBarLayoutShowingHeight;
                    } else {
                        scrollYFixForAppbar = scrollYFix;
                        scrollYFix = 0;
                    }
                }
                // The list and the bar get separate amounts. The bar is collapsed by feeding its
                // behavior a nested pre-scroll of that many pixels, as if the list had been
                // dragged.
                liquidationList.smoothScrollBy(0, scrollYFix);
                behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                // With no behavior on the layout params, only the list moves.
                if (behavior != null) {
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, liquidationList, 0, scrollYFixForAppbar, new int[]{0, 0});
                }
            }
        }
    }

    //绑定持仓监听
    private void subscribeHolding() {
        // Added in init and removed in onDestroyView, so packets are processed only while a view
        // exists for the handler to update.
        TradeProxy.getInstance().addPacketListener(mQHHoldingTotalListListener);
    }

    private void unSubscribeHolding() {
        TradeProxy.getInstance().removePacketListener(mQHHoldingTotalListListener);
    }

    //持仓包监听器
    QueryHoldingTotalListListener mQHHoldingTotalListListener = new QueryHoldingTotalListListener() {
        @Override
        public void onProcess(QHHoldingInfo qhHoldingInfo) {
            //持仓包拿到的是一个合约的某个方向（买卖其中之一）的数据，而持仓总列表需要拿到两个方向的持仓数据，因此需要转化
            if (qhHoldingInfo != null) {
                // A failed packet with any state other than EMPTY is ignored, and the screen keeps
                // its last list.
                if (qhHoldingInfo.isSuccess()) {
                    processHoldingItemData(qhHoldingInfo);
                } else {
                    // An empty account arrives as a failed packet with the EMPTY state. It ends
                    // the batch at once, drops old rows and quote subscriptions, and shows the
                    // empty view through the success case.
                    if (StatusCode.EMPTY.getId() == qhHoldingInfo.state) {//数据为空
                        //更新ui
                        currentIsLast = true;
                        // currentIsLast is set true just above, so the next packet that arrives
                        // starts a new batch.
                        unSubscribeRemainQuote(subscribeStocks);
                        holdingCacheDatas.clear();
                        subscribeStocks.clear();
                        Message msg = uiHandler.obtainMessage(TYPE_REFRESH_HOLDING_TOTAL_SUCCESS);
                        msg.sendToTarget();
                    }
                }
            } else {
                // A null packet is treated as a failure and shows the error view.
                onFailure();
            }
        }

        @Override
        public void onFailure() {
            Message msg = uiHandler.obtainMessage(TYPE_REFRESH_HOLDING_TOTAL_FAILURE);
            msg.sendToTarget();
        }
    };

    private void processHoldingItemData(QHHoldingInfo bean) {
        // A true flag left by the previous packet means this one opens a new batch, so old
        // subscriptions and rows are dropped before it is merged. Example: packets A, B and C,
        // with only C marked last, fill the cache over three calls, and a later packet D clears it
        // first.
        if (currentIsLast) {
            unSubscribeRemainQuote(subscribeStocks);//退订前面的条目
            subscribeStocks.clear();
            holdingCacheDatas.clear();
        }
        currentIsLast = bean.isLast();

        insert2HoldingList(holdingCacheDatas, bean);

        // Rows are finished, subscribed and shown only once the last packet is in. Until then the
        // screen keeps the previous copy in holdingDatas.
        if (currentIsLast) {
            computeContractNeededValues(holdingCacheDatas, subscribeStocks);
            subscribeQuote(subscribeStocks);
            Message msg = uiHandler.obtainMessage(TYPE_REFRESH_HOLDING_TOTAL_SUCCESS);
            msg.sendToTarget();
        }

    }

    /**
     * 持仓列表插入持仓包
     *
     * @param list 持仓合约列表
     * @param bean 需要处理的持仓包
     */
    private void insert2HoldingList(List<QHHoldingInfoWrapper> list, QHHoldingInfo bean) {
        // Packets with no position, and instruments whose id starts with "SP ", never become rows.
        if (bean.getPosition() > 0 && !bean.getInstrumentID().startsWith("SP ")) {//持仓数量大于0且不是期货组合单，则更新列表item

            QHHoldingInfoWrapper temp;
            String flag;
            for (Iterator<QHHoldingInfoWrapper> iterator = list.iterator(); iterator.hasNext(); ) {
                temp = iterator.next();
                // There is one row per instrument id plus direction. A packet matching an existing
                // row's getFlag() fills that row's today or earlier slot instead of adding a row.
                // So today and earlier packets for one instrument and direction share a row, while
                // the opposite direction gets its own.
                flag = bean.getInstrumentID() + bean.getPosiDirection();
                if (temp.getFlag().equals(flag)) {
                    // PositionDate "2" goes to the earlier slot; any other value goes to the today
                    // slot.
                    if ("2".equals(bean.getPositionDate())) {//昨仓
                        temp.setHistoryHolding(bean);
                    } else {//今仓
                        temp.setTodayHolding(bean);
                    }
                    return;
                }
            }
            QHHoldingInfoWrapper wrapperBean = new QHHoldingInfoWrapper(bean.getInstrumentID(), bean.getPosiDirection());
            if ("2".equals(bean.getPositionDate())) {//昨仓
                wrapperBean.setHistoryHolding(bean);
            } else {//今仓
                wrapperBean.setTodayHolding(bean);
            }
            list.add(wrapperBean);
        }
    }

    /**
     * 持仓包相关衍生值计算(持仓均价，总量，可用量等)
     */
    private void computeContractNeededValues(List<QHHoldingInfoWrapper> list, List<Long> stocks) {
        for (int i = 0; i < list.size(); i++) {
            QHHoldingInfoWrapper bean = list.get(i);
            // Missing sides are filled with empty packets, so the calculators and the SHFE split
            // in liquidationAction can read both sides without null checks.
            if (bean.getTodayHolding() == null) {
                bean.setTodayHolding(new QHHoldingInfo());

            }
            if (bean.getHistoryHolding() == null) {
                bean.setHistoryHolding(new QHHoldingInfo());
            }
            // Instrument details come from the local database by instrument id, using the first
            // match only. With no match, those fields are left unset here.
            List<InstCodeSQ> sqResult = new Select().from(InstCodeSQ.class).where("stockId = ?", bean.getInstrumentID()).execute();
            if (sqResult != null && sqResult.size() > 0) { // 查找sqlite
                bean.setNickName(sqResult.get(0).InstNm);
                bean.setEi(sqResult.get(0).Ei);
                bean.setDecimalNum(sqResult.get(0).decimalNum);
                bean.setExchInstID(sqResult.get(0).Exch);
                bean.setVolMul(sqResult.get(0).volMul);
                bean.setPriTick(sqResult.get(0).PriTick);
                bean.setExch(sqResult.get(0).Exch);
            }
            // These three values are computed after the lookup, so they can use the details just
            // set.
            bean.setHoldAvePri(TradeContractCalculatorUtil.computeHoldingAveragePri(bean));
            bean.setTotalCount(TradeContractCalculatorUtil.computeContractTotalCount(bean));
            bean.setAvailableCount(TradeContractCalculatorUtil.computeContractAvailiableCount(bean));

            // Both directions of one instrument get their id from the same lookup, so this check
            // keeps each id once in the subscription list.
            if (-1 == stocks.indexOf(Long.valueOf(bean.getEi()))) {
                stocks.add(Long.valueOf(bean.getEi()));//填充订阅列表
            }
        }
    }


    // 订阅行情
    private void subscribeQuote(List<Long> originEis) {
        // Ids are joined with commas: for example, 101 and 205 become "101,205". The string is
        // placed in SubAry and sent as one SUBSCRIBE_QUOTE packet; an empty list sends nothing.
        if (originEis.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < originEis.size(); i++) {
                builder.append(originEis.get(i));
                if (i < originEis.size() - 1) {
                    builder.append(",");
                }
            }
            SubArray subArray = new SubArray();
            subArray.SubAry = builder.toString();
            String subjson = subArray.toJson();
            QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, subjson), null);
        }
    }

    // 退订行情
    private void unSubscribeRemainQuote(List<Long> originEis) {
        // A null or empty list sends nothing.
        if (originEis != null && originEis.size() > 0) {
            SubArray subArray = new SubArray();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < originEis.size(); i++) {
                builder.append(originEis.get(i));
                if (i < originEis.size() - 1) {
                    builder.append(",");
                }
            }
            subArray.SubAry = builder.toString();
            String unsubjson = subArray.toJson();
            // Unsubscribing uses the same command and payload, with the key renamed to UnSubAry by
            // text replacement on the JSON. That is why the list must still hold the ids
            // subscribed earlier.
            unsubjson = unsubjson.replace("SubAry", "UnSubAry");
            QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, unsubjson), null);
        }
    }


    // 行情实时监听
    private QuoteListener mQuoteListener = new QuoteListener() {
        @Override
        public void onProcess(Command cmd, Quote quote) {
            // Every row whose id matches is updated, not just the first, so both directions of an
            // instrument follow one quote. Each match queues its own row index into holdingDatas,
            // the list handed to the adapter on each completed batch.
            for (int i = 0; i < holdingDatas.size(); i++) {
                QHHoldingInfoWrapper bean = holdingDatas.get(i);
                if (bean.getEi() == quote.getEi()) {
                    bean.setLsPri(quote.getLsPri());
                    bean.setLimitUp(quote.getUpLiPrice());
                    bean.setLimitDown(quote.getLoLiPrice());
                    // 计算出每一支合约条目的浮亏
                    bean.setFloatingPL(TradeContractCalculatorUtil.computeFloatingPL(bean));

                    Message msg = uiHandler.obtainMessage(TYPE_REFRESH_STOCK_QUOTE);
                    msg.arg1 = i;
                    msg.sendToTarget();
                }
            }
        }

        @Override
        public void onFailure() {
            Log.d(TAG, "onFailure");
        }
    };

    /**
     * 处理tradeEvent
     *
     * @param event 交易事件
     */
    @Subscribe
    public void onDelegateCallback(TradeEvent.DelegateCallbackEvent event) {
        // An order event from elsewhere triggers the same full reload as a finished close request.
        Message msg = uiHandler.obtainMessage(TYPE_LIQUIDATION_RESULT);
        msg.sendToTarget();
    }

    @OnClick({R.id.btn_transfer_in})
    public void onTransferClicked() {
        Intent intent = new Intent(getActivity(), TransferActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.rl_money})
    public void onFundDetailClick() {
        // Guarded because a click can arrive while the fragment has no activity.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), FundDetailActivity.class));
        }
    }

    /**
     * Weak reference, so queued messages do not keep a destroyed fragment alive. Messages that
     * arrive once it has been collected, or once its view is destroyed, are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<QHHoldingFragment> mOuter;

        UIHandler(QHHoldingFragment fragment) {
            mOuter = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            QHHoldingFragment outer = mOuter.get();
            if (outer != null && outer.getView() != null) {
                switch (msg.what) {
                    case TYPE_REFRESH_HOLDING_TOTAL_SUCCESS://持仓列表初始化
                        // A close dialog still open is dismissed whenever a new holding batch is
                        // shown.
                        if (outer.mDialog != null && outer.mDialog.getDialog().isShowing()) {
                            outer.mDialog.dismiss();
                        }
                        outer.swipeRefreshLayout.setRefreshing(false);
                        // The shown list is a copy, so the next batch fills the cache without
                        // touching the rows the adapter and the quote listener read.
                        outer.holdingDatas = new ArrayList<>(outer.holdingCacheDatas);
                        //持仓刷新了，总的合约浮盈也随之更新
                        outer.updateTotalFloatingProfitLoss();
                        // An empty batch shows the empty view and clears the adapter. Otherwise
                        // the copy goes to the adapter, and the quote listener's row indexes
                        // follow it.
                        if (outer.holdingDatas.size() > 0) {
                            if (outer.progressWidget != null) {
                                outer.progressWidget.showContent();
                            }
                            outer.adapter.setData(outer.holdingDatas);
                        } else {
                            if (outer.progressWidget != null) {
                                outer.progressWidget.showEmpty();
                            }
                            outer.adapter.clearData();
                        }
                        break;
                    case TYPE_REFRESH_HOLDING_TOTAL_FAILURE:
                        if (outer.progressWidget != null) {
                            outer.progressWidget.showError();
                        }
                        break;
                    case TYPE_REFRESH_STOCK_QUOTE://单条持仓更新
                        // Only the quoted row is redrawn. The total is recomputed at once, and
                        // rights and risk follow in a separate queued message that recomputes the
                        // total again before using it.
                        outer.adapter.notifyItemChanged(msg.arg1);
                        outer.updateTotalFloatingProfitLoss();

                        sendEmptyMessage(TYPE_REFRESH_RIGHTS_DANGERRATIO);

                        break;
                    case TYPE_LIQUIDATION_RESULT:
                        // Hides the order progress bar and reloads funds and holdings; the same
                        // path serves delegate events, where the bar may already be hidden.
                        outer.progressBar.setVisibility(View.GONE);
                        //手动平仓后，全量刷新持仓动作
                        outer.loadData();
                        break;
                    case TYPE_REFRESH_RIGHTS_DANGERRATIO:
                        outer.updateTotalFloatingProfitLoss();
                        outer.updateRightsAndDangerRatio();
                        break;
                    case TYPE_REFRESH_FUNDING:
                        // Reads the fund cached by refreshFunding. With none cached, only the
                        // rights step is queued, and that step skips too.
                        UserFundInfo fundInfo = TradeHelper.getQhFund();
                        if (fundInfo != null) {
                            outer.availableTv.setText(BigDecimalUtil.format(fundInfo.Available, DEFAULTSCALE));
                        }
                        sendEmptyMessage(TYPE_REFRESH_RIGHTS_DANGERRATIO);

                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The id list is unsubscribed while it still holds the ids. Then both packet listeners are
        // removed, so no further holding or quote callbacks reach this fragment.
        BusProvider.getInstance().unregister(this);
        ButterKnife.reset(this);
        unSubscribeHolding();
        unSubscribeRemainQuote(subscribeStocks);
        QuoteProxy.getInstance().removePacketListener(mQuoteListener);
    }
}
