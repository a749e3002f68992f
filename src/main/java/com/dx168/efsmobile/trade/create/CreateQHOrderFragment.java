/*
 * Builds the order-entry page that opens a futures position in one instrument, either buying or
 * selling according to a direction fixed through the builder. The instrument record comes from the
 * local database: a pending jump id, a category event, the choose window, or the first main-push
 * item. It is parsed into instCode, and its Ei is subscribed on the quote push channel. Each
 * matching pushed quote goes through mHandler to updatePriceTvs, which fills the price labels,
 * bounds the editors and computes the maximum affordable amount. Confirming opens a dialog, then
 * sends the order off the main thread with the widgets disabled until endPost re-enables them,
 * while onResume/onStop pair subscribeQuote with unSubscribeQuote through quoteSubscribed.
 */
package com.dx168.efsmobile.trade.create;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.nortevio.chart.HomeChartFragment;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.data.GSubArray;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.customequote.InstCode;
import com.nortevio.data.customequote.InstCodeSQ;
import com.nortevio.quotation.Category;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.RetryWithDelay;
import com.dx168.efsmobile.trade.event.TradeEvent;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.efsmobile.trade.widget.AutoScaleTextView;
import com.dx168.efsmobile.trade.widget.NumberSettingView;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.QHChooseWindow;
import com.dx168.efsmobile.widgets.dialog.FuturesBaseDialog;
import com.dx168.efsmobile.widgets.dialog.MessageDialog;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeSubscriber;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.UserFundInfo;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import ru.vang.progressswitcher.ProgressWidget;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateQHOrderFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CreateQHOrderFragment";

    private final static String MARKET = "PMEC";

    /**
     * These values are also the order's Direction field, sent as String.valueOf(direction), so buy
     * sends "0" and sell sends "1"; onTradeJump compares them with the event index.
     */
    public final static int DIRECTION_BUY = 0, DIRECTION_SELL = 1;
    /**
     * Only the builder changes this, so it must be set before the view is created: initViews
     * relabels the confirm button for selling just once.
     */
    private int direction = DIRECTION_BUY;

    @InjectView(R.id.ll_categoryName)
    LinearLayout categoryLayout;
    @InjectView(R.id.tv_categoryName)
    AutofitTextView categoryNameTv;

    @InjectView(R.id.ns_price)
    NumberSettingView priceEdit;
    @InjectView(R.id.ll_left_price_hint_1)
    TextView lowerLimitTv;
    @InjectView(R.id.ll_left_price_hint_2)
    TextView upperLimitTv;

    @InjectView(R.id.ns_amount)
    NumberSettingView amountEdit;
    @InjectView(R.id.fl_chart_container)
    FrameLayout chartContainer;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;

    @InjectView(R.id.tv_all)
    TextView allTv;
    @InjectView(R.id.tv_half)
    TextView halfTv;
    @InjectView(R.id.tv_oneThird)
    TextView oneThirdTv;
    @InjectView(R.id.tv_oneFouth)
    TextView oneFourthTv;

    @InjectView(R.id.astv_new)
    AutoScaleTextView lastPriceTv;
    @InjectView(R.id.astv_new_amount)
    AutoScaleTextView lastVolumeTv;

    @InjectView(R.id.tv_price_sell)
    TextView sellPriceTv;
    @InjectView(R.id.tv_amount_sell)
    TextView sellAmountTv;
    @InjectView(R.id.tv_price_buy)
    TextView buyPriceTv;
    @InjectView(R.id.tv_amount_buy)
    TextView buyAmountTv;

    @InjectView(R.id.pb_center)
    ProgressBar progressBar;

    @InjectView(R.id.progress_widget)
    ProgressWidget progressWidget;

    private QHChooseWindow chooseWindow;

    /**
     * Stays false until initViews ends; before that onTradeJump only stores the record so that
     * initViews can pick it up, unless a pending jump id replaces it.
     */
    private boolean initFlag = false;
    /**
     * 当前品种
     */
    protected Category currentCategory;

    /**
     * 曲线图表
     */
    protected HomeChartFragment homeChartFragment;
    /**
     * Toggled by the quote icon; hideChartView and showChartView turn it into the container's
     * visibility, and setUserVisibleHint restarts the chart only while it is true.
     */
    protected boolean isChartShowing = false;
    private final static String TAG_CHART_FRAGMENT = "chart_view";

    /**
     * Parsed from instCodeSq.details as JSON; it supplies the chart ids, margin ratios and the
     * detail page id, and stays null if parsing fails.
     */
    private InstCode instCode;
    /**
     * The current database row; its Ei drives subscription and quote filtering, and its
     * decimalNum, PriTick and volMul drive price display and the amount limit.
     */
    private InstCodeSQ instCodeSq;
    /**
     * Latest pushed quote for the current Ei, written in mQuoteListener and read in
     * updatePriceTvs.
     */
    private Quote quote;
    private GSubArray mSubArray;
    /**
     * Set by subscribeQuote and cleared by unSubscribeQuote, so repeated onResume or visibility
     * calls send one subscribe per unsubscribe.
     */
    private boolean quoteSubscribed = false;


    /**
     * -1 means no share button is chosen yet, so the first tap on any of them is applied.
     */
    private int spaceIndex = -1;//0 全部，1 1/2 ，2 1/3, 3 1/4;
    /**
     * Zero until a quote and fund info arrive; while it is zero the share buttons only change
     * their highlight and leave the amount alone.
     */
    private int amountMax = 0;//最大手数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_qh, container, false);
        ButterKnife.inject(this, view);
        // Registration here pairs with the unregister in onDestroyView, and must precede any fund,
        // category or delegate event the fragment should receive.
        BusProvider.getInstance().register(this);

        return view;
    }

    /**
     * 禁用所有操作控件
     */
    private void disableWidgets(){
        // Used while the choose window is open and while an order is in flight; any exception, for
        // example from a view that is not injected, is printed and swallowed.
        try {

            categoryLayout.setEnabled(false);
            priceEdit.setEnabled(false);
            amountEdit.setEnabled(false);

            confirmBtn.setEnabled(false);
            quoteImg.setEnabled(false);
            allTv.setEnabled(false);
            halfTv.setEnabled(false);
            oneThirdTv.setEnabled(false);
            oneFourthTv.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 允许除买卖按钮以下所有视图控件
     */
    private void enableWidgets(){
        try {
            categoryLayout.setEnabled(true);
            priceEdit.setEnabled(true);
            amountEdit.setEnabled(true);

            // Dropping focus from both editors before re-enabling means neither keeps an active
            // input from before the widgets were disabled.
            priceEdit.clearFocus();
            amountEdit.clearFocus();

            // The confirm button is not simply re-enabled; it follows the current price and
            // amount, so it stays disabled when either is not positive.
            updateOperationButtonState();
            quoteImg.setEnabled(true);
            allTv.setEnabled(true);
            halfTv.setEnabled(true);
            oneThirdTv.setEnabled(true);
            oneFourthTv.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideChartView() {
        // Callers set isChartShowing to false first, so this hides the container; stopping the
        // chart halts its updates while it is hidden.
        chartContainer.setVisibility(isChartShowing ? View.VISIBLE : View.GONE);
        if (homeChartFragment != null) {
            homeChartFragment.stop();
        }
    }

    @Subscribe
    public void onRefreshFund(Event.TradeRefreshFundEvent event) {
        // A fund refresh recomputes amountMax from the new Available value even when no new quote
        // has arrived.
        updatePriceTvs();
    }

    private void createAddChartView() {
        // The chart fragment is built only once; later instrument changes reach it through update
        // in updateSubscribeQuote.
        if (homeChartFragment == null) {
            Log.d(TAG, "===createAddChartView===");
            HomeChartFragment.ChartFragmentBuilder builder = new HomeChartFragment.ChartFragmentBuilder();

            // The builder gets ids only when a record is loaded; the trade date is read from
            // shared preferences under "trade_day", with an empty default.
            if (instCodeSq != null) {
                builder.withCategoryId(String.valueOf(instCode.Ei))
                        .withBondCategory(instCode.getTradeTimeTs())
                        .withTradeDate(SharedPreferenceUtil.getString(getActivity(), "trade_day", ""))
                        .withDecimalDigits(instCode.getDecimalNum());
            }
            homeChartFragment = builder.build();
            getChildFragmentManager().beginTransaction().replace(R.id.chart_view_holder, homeChartFragment, TAG_CHART_FRAGMENT).commit();
            // Running the pending transaction at once attaches the chart before showChartView
            // calls start on it right after.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @OnClick(R.id.fl_chart_container)
    public void onChartClicked() {
        // Opens the quote detail page for the loaded instrument, passing its Ei as "category_id";
        // nothing happens when no instrument was parsed.
        if (instCode != null) {
            Intent intent = new Intent(getActivity(), QuoteDetailActivity.class);
            intent.putExtra("category_id", String.valueOf(instCode.Ei));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.quote_right_to_left_in, R.anim.quote_right_to_left_out);
        }
    }

    private void updatePriceTvs() {
        try {

            // Only the first depth level (index 0) of the sell and buy price and volume lists is
            // shown.
            if (quote != null) {
                lastPriceTv.setText("最新价" + BigDecimalUtil.format(quote.getLsPri(), instCodeSq.decimalNum));
                lastVolumeTv.setText(BigDecimalUtil.format(quote.getNowVol(), 0));

                sellPriceTv.setText(BigDecimalUtil.format(quote.getSP().get(0), instCodeSq.decimalNum));
                buyPriceTv.setText(BigDecimalUtil.format(quote.getBP().get(0), instCodeSq.decimalNum));
                sellAmountTv.setText(String.valueOf(quote.getSV().get(0)));
                buyAmountTv.setText(String.valueOf(quote.getBV().get(0)));

                lowerLimitTv.setText(BigDecimalUtil.format(quote.getLoLiPrice(), instCodeSq.decimalNum));
                upperLimitTv.setText(BigDecimalUtil.format(quote.getUpLiPrice(), instCodeSq.decimalNum));

                // The price editor is bounded by the quote's lower and upper limit prices and
                // steps by the instrument's price tick at its decimal scale.
                priceEdit.setRangeLimit(quote.getLoLiPrice(), quote.getUpLiPrice());
                priceEdit.setScale(instCodeSq.decimalNum);
                priceEdit.setUnit(instCodeSq.PriTick);
                // Until the user edits the price, it follows the opposite side of the book: a buy
                // takes the best sell price and a sell takes the best buy price.
                if (!priceEdit.isChanged) {
                    if (direction == DIRECTION_BUY) {
                        priceEdit.setValue(BigDecimalUtil.format(quote.getSP().get(0), instCodeSq.decimalNum));
                    } else {
                        priceEdit.setValue(BigDecimalUtil.format(quote.getBP().get(0), instCodeSq.decimalNum));
                    }
                }

                UserFundInfo info = TradeHelper.getQhFund();
                if (info != null) {
                    // The margin ratio depends on direction; a value of zero or less falls back to
                    // 1, so the division below uses the full contract value.
                    double ratio = 1;
                    if(direction == DIRECTION_BUY){
                        ratio = instCode.getLongMaRatio();
                    }else{
                        ratio = instCode.getShortMaRatio();
                    }

                    if(ratio <= 0){
                        ratio = 1;
                    }
                    // Lots affordable = Available / (price × volMul × ratio), truncated by the int
                    // cast; for example 10000 / (3000 × 10 × 0.1) = 3.33, giving 3.
                    amountMax = (int) (TradeHelper.getQhFund().Available / (Double.parseDouble(priceEdit.getValue()) * instCodeSq.volMul * ratio));
                    amountMaxTv.setText(String.valueOf(amountMax));
                    // The amount editor can then range only from 0 up to this maximum.
                    amountEdit.setRangeLimit(0, amountMax);
                }
            }

        } catch (Exception e) {
            // Failed parsing, missing depth entries and the like are printed and swallowed,
            // leaving the labels as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible the chart restarts only if it was toggled on, and the quote
        // subscription is ensured; on hiding, only the chart stops, and the subscription is kept.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if(isChartShowing){
                    showChartView();
                }
                subscribeQuote();
            } else{
                if (homeChartFragment != null) {
                    homeChartFragment.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showChartView(){
        // currentCategory is always set in onViewCreated, so that check only skips calls made
        // before the view exists. The chart takes its ids from instCode, which is null while no
        // instrument is loaded.
        if (currentCategory != null && instCode != null) {
            // The container's visibility follows isChartShowing, and the chart is created if
            // needed before start is called on it.
            chartContainer.setVisibility(isChartShowing ? View.VISIBLE : View.GONE);
            createAddChartView();
            Log.d(TAG, "===start chartFragment onClickedQuote===");
            homeChartFragment.start(String.valueOf(instCode.Ei), instCode.getTradeTimeTs(), instCode.getDecimalNum());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            // A fixed Category is built here; in this class it is read only by the non-null check
            // in showChartView.
            currentCategory = new Category();
            currentCategory.id = "9";
            currentCategory.decimalDigits = 0;
            currentCategory.bondCategory = "1260-1410;540-615;630-690;810-900";
        }catch (Exception e){
            e.printStackTrace();
        }

        // initViews loads the instrument and subscribes before the progress widget switches to the
        // content.
        initViews();
        progressWidget.showContent();
    }

    @InjectView(R.id.iv_quote)
    ImageView quoteImg;

    /**
     * 更新买卖按钮状态
     */
    private void updateOperationButtonState() {
        // Confirm is enabled only when both the amount and the price parse to values above zero;
        // this runs on every editor change and when widgets are re-enabled.
        if (TradeUtil.parseDouble(amountEdit.getValue()) <= 0 || TradeUtil.parseDouble(priceEdit.getValue()) <= 0) {
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }
    }

    @Subscribe
    public void onTradeJump(Event.CategoryEvent event) {
        // Only the instance whose direction equals the event index reacts, so a category chosen
        // for one side does not change the other.
        if (event.index == direction) {
            try {
                final InstCodeSQ item = queryInstCode(event.id);
                // After initialization the label and subscription switch at once; before it the
                // record is only stored for initViews to use.
                if (initFlag) {
                    categoryNameTv.setText(item.InstNm);
                    updateSubscribeQuote(item);

                } else {
                    instCodeSq = item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @InjectView(R.id.tv_amountMax)
    TextView amountMaxTv;

    private void initViews() {
        // The choose window lists the main-push instruments grouped by product type.
        List<QHChooseWindow.QHCategoryWrapper> mainPushInstCodeList = queryMainPushInstCode();
        chooseWindow = new QHChooseWindow(getActivity(), mainPushInstCodeList);
        chooseWindow.setOnConfirmChooseListener(new QHChooseWindow.OnConfirmChooseListener() {
            @Override
            public void onConfirm(InstCodeSQ bean) {
                if (bean != null) {
                    // Picking the instrument already shown, with the same Ei, changes nothing, so
                    // no resubscribe is sent.
                    if (bean.Ei != instCodeSq.Ei) {
                        categoryNameTv.setText(bean.InstNm);
                        updateSubscribeQuote(bean);
                    }
                }
            }
        });

        chooseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window alpha that was dimmed to 0.5 when the choose window opened.
                setBackgroundAlpha(1f);
                if (getView() != null) {
                    // Widgets are re-enabled 500 ms after dismissal, and only while the fragment's
                    // view still exists.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableWidgets();
                        }
                    }, 500);
                }
            }
        });

        categoryLayout.setOnClickListener(this);

        allTv.setOnClickListener(this);
        halfTv.setOnClickListener(this);
        oneThirdTv.setOnClickListener(this);
        oneFourthTv.setOnClickListener(this);

        quoteImg.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Buy is the layout default; only a sell page relabels and recolours the confirm button.
        if(direction == DIRECTION_SELL){
            confirmBtn.setText("卖空建仓");
            confirmBtn.setBackgroundResource(R.drawable.qh_create_btn_bg_kong);
        }
        // Both editors recheck the confirm button on each value change.
        priceEdit.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                updateOperationButtonState();
            }
        });
        amountEdit.addOnValueChangedListener(new NumberSettingView.OnValueChangedListener() {
            @Override
            public void onValueChanged(String value) {
                updateOperationButtonState();
            }
        });


        try {
            // A pending jump id is used once and then cleared, so a later page creation does not
            // reuse it.
            if(!TextUtils.isEmpty(Util.getBidJumpInnerID())){
                instCodeSq = queryInstCode(Util.getBidJumpInnerID());
                if(instCodeSq != null){
                    categoryNameTv.setText(instCodeSq.InstNm);
                }
                Util.setBidJumpInnerID("");
            }

            // With neither a jump id nor an earlier event, the first instrument of the first
            // non-empty group is the default.
            if (instCodeSq == null) {
                if(mainPushInstCodeList != null && mainPushInstCodeList.size()>0 && mainPushInstCodeList.get(0).getItems() != null && mainPushInstCodeList.get(0).getItems().size() >0){
                    instCodeSq = mainPushInstCodeList.get(0).getItems().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (instCodeSq != null) {
            try {
                // If parsing fails the exception is only printed and instCode keeps its previous
                // value.
                instCode = GsonUtil.getGson().fromJson(instCodeSq.details, InstCode.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG,"instCodeSq.InstNm: " + instCodeSq.InstNm);
            categoryNameTv.setText(instCodeSq.InstNm);
        }

        // Subscribing before initFlag is set means later category events switch subscriptions
        // instead of overwriting the record.
        subscribeQuote();
        initFlag = true;
    }

    /**
     * Returns the first row whose innerId matches, or null when there is no row or the query
     * throws.
     */
    private InstCodeSQ queryInstCode(String innerId) {
        InstCodeSQ result = null;
        try {
            List<InstCodeSQ> sqlStockInstResult = new Select()
                    .from(InstCodeSQ.class)
                    .where("innerId = ?", innerId)
                    .execute();

            if (sqlStockInstResult != null && sqlStockInstResult.size() > 0) {
                result = sqlStockInstResult.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private List<QHChooseWindow.QHCategoryWrapper> queryMainPushInstCode() {
        List<QHChooseWindow.QHCategoryWrapper> resultList = new ArrayList<QHChooseWindow.QHCategoryWrapper>();
        List<InstCodeSQ> tempInstCodeList = null;
        // Two product groups are queried; a group with no main-push rows is skipped, so the list
        // can hold one wrapper or none.
        String[][] productCategorys = {{"1", "金属"}, {"2", "黑色"}};
        for (String[] productCategory : productCategorys) {
            // Rows come out distinct and ordered by stockId; the product type is concatenated
            // straight into the where clause.
            tempInstCodeList = new Select().distinct().from(InstCodeSQ.class).where("productType = " + productCategory[0]).where("isMainPush != 0").orderBy("stockId").execute();
            if (tempInstCodeList != null && tempInstCodeList.size() > 0) {
                resultList.add(new QHChooseWindow.QHCategoryWrapper(productCategory[1], tempInstCodeList));
            }
        }

        return resultList;
    }

    MessageDialog mDialog;

    private void confirmCreateOrder() {
        try {
            // A non-numeric price, or an amount that is not an integer, throws here and is caught
            // below, so no dialog appears.
            Double price = Double.parseDouble(priceEdit.getValue());
            int amount = Integer.parseInt(amountEdit.getValue());

            // The dialog appears only when both values are positive.
            if (price > 0 && amount > 0) {
                final Parameter.QHCreateOrderParameter parameter = new Parameter.QHCreateOrderParameter();
                parameter.InstrumentID = instCodeSq.Inst;
                parameter.OPT_LimitPrice = "2";//限价
                parameter.FTDC_OF_Open = "0";//开仓
                parameter.HF_Speculation = "1";//投机
                parameter.LimitPrice = price;
                parameter.TC_GFD = "3";//当日有效
                parameter.VC_AV = "1";//任意数量
                parameter.CC_Immediately = "1";//立即
                parameter.FCC_NotForceClose = "0";//非强平开仓
                // The direction is sent as its numeric string and shown in the dialog as its
                // label.
                parameter.Direction = String.valueOf(direction);
                String directionStr;
                if(direction == DIRECTION_BUY){
                    directionStr = "买多";
                }else{
                    directionStr = "卖空";
                }
                parameter.Volume = amount;

                // The confirmation text repeats the instrument name, price, direction and lot
                // count before anything is sent.
                mDialog = new FuturesBaseDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setContent("确定下单？\n" + instCodeSq.InstNm + "，价格" + price + "，"+ directionStr +"，" + amount + "手")
                        .setLeftButton("取消", new FuturesBaseDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButton("确定", new FuturesBaseDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                // The request is wrapped in RetryWithDelay, subscribed on the io
                                // scheduler and observed on the main thread; onNext ignores the
                                // result.
                                TradeApi.createQHOrder(parameter, getActivity()).retryWhen(new RetryWithDelay(0, 1000))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TradeSubscriber<Result>() {
                                            @Override
                                            public void onCompleted() {
                                                endPost();
                                            }

                                            @Override
                                            public void onNext(Result sampleResult) {

                                            }

                                            @Override
                                            public void onError(TradeException e) {
                                                // A toast with the server message is shown only for
                                                // a negative status; every error still ends with
                                                // endPost.
                                                if(e.status < 0){
                                                    try {
                                                        getView().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.getInstance().showToast(e.msg);
                                                            }
                                                        });
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }

                                                }
                                                endPost();
                                            }
                                        });

                                // The progress bar and disabled widgets mark the request in flight
                                // until endPost runs after completion, error or a delegate
                                // callback.
                                progressBar.setVisibility(View.VISIBLE);
                                disableWidgets();
                                mDialog.dismiss();
                            }
                        }).create();
                mDialog.show(getChildFragmentManager(), "mDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the widgets and hides the progress bar 700 ms later; if the view is gone, the
     * exception is caught and nothing happens.
     */
    private void endPost() {
        try {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableWidgets();
                    progressBar.setVisibility(View.GONE);
                }
            }, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the alpha of the whole activity window, which dims the page behind the choose
     * window.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            getActivity().getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpace() {
        // Highlights the chosen share button and sets the amount to amountMax divided by 1, 2, 3
        // or 4 with integer division; for example, with amountMax 7 the choices give 7, 3, 2 and
        // 1.
        switch (spaceIndex) {
            case 0:
                allTv.setTextColor(getResources().getColor(R.color.quote_text_blue));
                halfTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneThirdTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneFourthTv.setTextColor(getResources().getColor(R.color.quote_text_black));

                allTv.setBackgroundResource(R.drawable.qh_selected);
                halfTv.setBackgroundResource(R.drawable.qh_unselected);
                oneThirdTv.setBackgroundResource(R.drawable.qh_unselected);
                oneFourthTv.setBackgroundResource(R.drawable.qh_unselected);
                if (amountMax > 0) {
                    amountEdit.setValue(String.valueOf(amountMax));
                }
                break;
            case 1:
                allTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                halfTv.setTextColor(getResources().getColor(R.color.quote_text_blue));
                oneThirdTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneFourthTv.setTextColor(getResources().getColor(R.color.quote_text_black));

                allTv.setBackgroundResource(R.drawable.qh_unselected);
                halfTv.setBackgroundResource(R.drawable.qh_selected);
                oneThirdTv.setBackgroundResource(R.drawable.qh_unselected);
                oneFourthTv.setBackgroundResource(R.drawable.qh_unselected);
                if (amountMax > 0) {
                    amountEdit.setValue(String.valueOf(amountMax / 2));
                }
                break;
            case 2:
                allTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                halfTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneThirdTv.setTextColor(getResources().getColor(R.color.quote_text_blue));
                oneFourthTv.setTextColor(getResources().getColor(R.color.quote_text_black));

                allTv.setBackgroundResource(R.drawable.qh_unselected);
                halfTv.setBackgroundResource(R.drawable.qh_unselected);
                oneThirdTv.setBackgroundResource(R.drawable.qh_selected);
                oneFourthTv.setBackgroundResource(R.drawable.qh_unselected);
                if (amountMax > 0) {
                    amountEdit.setValue(String.valueOf(amountMax / 3));
                }
                break;
            case 3:
                allTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                halfTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneThirdTv.setTextColor(getResources().getColor(R.color.quote_text_black));
                oneFourthTv.setTextColor(getResources().getColor(R.color.quote_text_blue));

                allTv.setBackgroundResource(R.drawable.qh_unselected);
                halfTv.setBackgroundResource(R.drawable.qh_unselected);
                oneThirdTv.setBackgroundResource(R.drawable.qh_unselected);
                oneFourthTv.setBackgroundResource(R.drawable.qh_selected);
                if (amountMax > 0) {
                    amountEdit.setValue(String.valueOf(amountMax / 4));
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending handler messages stops a queued quote refresh from touching views after
        // they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume subscribes again; the quoteSubscribed guard makes the call a no-op if
        // already subscribed.
        subscribeQuote();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping drops both the subscription and the listener. onResume (and setUserVisibleHint
        // when the page becomes visible) subscribes again.
        unSubscribeQuote();
    }

    /**
     * The message code mHandler uses for a pushed quote refresh.
     */
    public static final int REFRESH_QUOTE = 0x0065;


    @Override
    public void onClick(View view) {
        // The trace enter and exit calls bracket the whole switch, so every click path passes
        // through both.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btn_confirm:
                confirmCreateOrder();
                break;
            case R.id.iv_quote:
                // The quote icon toggles the chart: hide when shown, otherwise show.
                if (isChartShowing) {
                    isChartShowing = false;
                    hideChartView();
                } else {
                    isChartShowing = true;
                    showChartView();
                }
                break;
            case R.id.ll_categoryName:
                // Opening the choose window disables the page and dims it; the dismiss listener
                // undoes both.
                if (categoryLayout != null && chooseWindow != null) {
                    disableWidgets();
                    chooseWindow.showAtLocation(categoryLayout);
                    setBackgroundAlpha(0.5f);
                }
                break;
            case R.id.tv_all:
                // Tapping the share that is already selected is ignored, so a manually edited
                // amount is not overwritten.
                if (spaceIndex != 0) {
                    spaceIndex = 0;
                    setSpace();
                }
                break;
            case R.id.tv_half:
                if (spaceIndex != 1) {
                    spaceIndex = 1;
                    setSpace();
                }
                break;
            case R.id.tv_oneThird:
                if (spaceIndex != 2) {
                    spaceIndex = 2;
                    setSpace();
                }
                break;
            case R.id.tv_oneFouth:
                if (spaceIndex != 3) {
                    spaceIndex = 3;
                    setSpace();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    QuoteListener mQuoteListener = new QuoteListener() {
        @Override
        public void onProcess(Command command, Quote result) {
            // Quotes for any Ei other than the current instrument are dropped, as are quotes that
            // arrive before an instrument is loaded.
            if (instCodeSq == null || result == null || result.getEi() != instCodeSq.Ei) {
                return;
            }
            //更新界面
            Message refreshQuote = Message.obtain();
            quote = result;
            refreshQuote.what = REFRESH_QUOTE;
            mHandler.sendMessage(refreshQuote);
        }

        @Override
        public void onFailure() {

        }
    };

    @Subscribe
    public void onDelegateCallback(TradeEvent.DelegateCallbackEvent event) {
        // A delegate callback from the trade side also ends the in-flight state.
        endPost();
    }


    /**
     * Created when the fragment is constructed, on that thread's looper; only REFRESH_QUOTE is
     * handled and exceptions are swallowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            try {
                switch (mes.what) {
                    case REFRESH_QUOTE:
                        updatePriceTvs();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Requires an instrument with a positive Ei and no subscription held, so that each subscribe
     * pairs with one unsubscribe. The listener is registered before the request so that the first
     * pushed quote is not missed.
     */
    private void subscribeQuote() {
        if (!quoteSubscribed && instCodeSq != null && instCodeSq.Ei > 0) {
            Log.d(TAG, "subscribeQuote: ");
            quoteSubscribed = true;

            mSubArray = new GSubArray();
            mSubArray.SubAry = String.valueOf(instCodeSq.Ei);
            String subjson = mSubArray.toJson();
            QuoteProxy.getInstance().addPacketListener(mQuoteListener);
            QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, subjson), null);
        }
    }

    /**
     * One packet both subscribes the new Ei and unsubscribes the old one; the listener stays
     * registered and quoteSubscribed is not changed.
     */
    private void updateSubscribeQuote(InstCodeSQ sq) {
        if (sq != null && sq.Ei > 0 && instCodeSq != null && instCodeSq.Ei > 0) {
            Log.d(TAG, "updateSubscribeQuote: ");

            mSubArray = new GSubArray();
            mSubArray.SubAry = String.valueOf(sq.Ei);
            mSubArray.UnSubAry = String.valueOf(instCodeSq.Ei);
            String subjson = mSubArray.toJson();
            // The record is swapped before parsing, so instCode and the chart take the new
            // instrument's details.
            instCodeSq = sq;
            try {
                instCode = GsonUtil.getGson().fromJson(instCodeSq.details, InstCode.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (homeChartFragment != null) {
                homeChartFragment.update(String.valueOf(instCode.Ei), instCode.getTradeTimeTs(), instCode.getDecimalNum());
            }

            QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, subjson), null);
        }
    }

    private void unSubscribeQuote() {
        // Unsubscribing uses the same SUBSCRIBE_QUOTE command with only UnSubAry filled; with no
        // instrument loaded nothing is sent and the flag stays as it was.
        mSubArray = new GSubArray();
        if (instCodeSq != null && instCodeSq.Ei > 0) {
            Log.d(TAG, "unSubscribeQuote: ");
            mSubArray.UnSubAry = String.valueOf(instCodeSq.Ei);
            String unsubjson = mSubArray.toJson();
            Log.d(TAG, "unSubscribeQuote unsubjson: " + unsubjson);
            QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, unsubjson), null);
            QuoteProxy.getInstance().removePacketListener(mQuoteListener);
            quoteSubscribed = false;
        }
    }


    /**
     * Sets the direction on a new fragment before it is used; withDirection returns void, so calls
     * cannot be chained.
     */
    public static class CreateQHOrderFragmentBuilder {
        CreateQHOrderFragment fragment;

        public CreateQHOrderFragmentBuilder() {
            fragment = new CreateQHOrderFragment();
        }

        public void withDirection(int direction) {
            fragment.direction = direction;
        }

        public CreateQHOrderFragment build() {
            return fragment;
        }
    }
}
