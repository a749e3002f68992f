/*
 * Shows a quote chart for one category, either as an intraday average-price chart (avg, avg2d)
 * with an optional volume chart below it, or as a candlestick chart with a main chart, a sub chart
 * and selectable indexes. A line-type change goes through onChangeLineType, which swaps the
 * visible containers, restores saved index settings, switches the data center, fetches normal data
 * and restarts the quote-price timer. Responses come back through updateQuoteDataOfProvider and
 * updateChart, which redraw from the provider cached per category and line type. Pushed prices in
 * onNewQuotePrice are stored in the avg provider and folded into the newest candle. The static
 * categoryId, currentLineType and the two gesture listeners are shared across these paths.
 * onAttach must set mContext before onCreate registers the sort receiver, and onPause and
 * onDestroy stop the timers and release it again.
 */
package com.nortevio.chart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nortevio.chart.activity.DragSortActivity;
import com.nortevio.chart.config.CustomIndexConfig;
import com.nortevio.chart.config.IndexConfigHelper;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.dataCenter.QkDataCenterInterface;
import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.formatter.VolumeValueFormatter;
import com.nortevio.chart.index.IndexConfig;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.TjConfig;
import com.nortevio.chart.listener.AvgChartGestureListener;
import com.nortevio.chart.listener.KlineChartGestureListener;
import com.nortevio.chart.lsp.bean.LspInfo;
import com.nortevio.chart.model.ApplyPermissionResult;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.AxisX;
import com.nortevio.chart.model.AxisY;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.FinanceCalendar;
import com.nortevio.chart.model.GoldenStairVerifyResult;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.PushedQkData;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.model.VolumeChartData;
import com.nortevio.chart.model.VolumeDataEntry;
import com.nortevio.chart.service.ServiceAdapter;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.PreferencesUtil;
import com.nortevio.chart.view.AvgChartView;
import com.nortevio.chart.view.AvgVolumeChartView;
import com.nortevio.chart.view.CalendarPager;
import com.nortevio.chart.view.MainKlineChartView;
import com.nortevio.chart.view.SubKlineChartView;
import com.nortevio.chart.widget.AvgTopInfoView;
import com.nortevio.chart.widget.GoldenStairMessageDialog;
import com.nortevio.chart.widget.IndexBannerView;
import com.nortevio.chart.widget.KlineIndexContainerBase;
import com.nortevio.chart.widget.MainKlineIndexContainer;
import com.nortevio.chart.widget.OnIndexChangedListener;
import com.nortevio.chart.widget.QuoteTopInfoView;
import com.nortevio.chart.widget.SlideRefreshLayout;
import com.nortevio.chart.widget.SubKlineIndexContainer;
import com.nortevio.chart.widget.lineTypeNew.LineTypeTabNew;
import com.nortevio.chart.widget.lineTypeNew.LineTypeTabNewBaseContainer;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the paging listener for the candlestick gesture listener, so it receives onQueryFuture
 * and onQueryHistory. It also handles the settings button of both index containers through
 * onSettingButtonClick.
 */
public class ChartFragment extends ChartFragmentBase implements KlineChartGestureListener.OnPagingListener, KlineIndexContainerBase.OnSettingButtonClickListener {
    private static final String TAG = "ChartFragment";
    private static final String STATE_SHOW_TAB = "show_tab";
    private static final String STATE_HAS_VOLUME = "state_has_volume";
    /**
     * Message codes sent to gestureHandler. Double taps toggle the orientation and single taps
     * hide the matching top info view; the AVG codes come from the average chart's listener.
     */
    public static final int GESTURE_CODE_DOUBLE_TAP = 101;
    public static final int GESTURE_CODE_SINGLE_TAP = 102;
    /**
     * Cap on how many candles setCanFetchHistory allows to be loaded. With 999 points in the
     * provider history may still be fetched; with 1000 or more it may not.
     */
    private static final int TOTAL_SIZE_OF_KLINE_DATA = 1000;
    private static final int GRID_LINE_COLOR = Color.parseColor("#ff3a3f48");
    private static final int AXIS_LINE_COLOR = Color.parseColor("#ff333232");
    public static final int GESTURE_CODE_AVG_DOUBLE_TAP = 201;
    public static final int GESTURE_CODE_AVG_SINGLE_TAP = 202;
    /**
     * Line types that start no quote-price timer in switchQuotePriceTimer.
     * isUselessDataForCurrentLineType never discards their responses, because avg feeds minute
     * candles and k1d feeds weekly and monthly candles.
     */
    private static List<LineType> quotePriceIntervalLineType = Lists.newArrayList(LineType.avg, LineType.k1d);

    MainKlineChartView kLineChartView;
    SubKlineChartView subKlineChartView;
    KlineChartGestureListener gestureListener;
    AvgChartGestureListener avgChartGestureListener;
    boolean showTab = false;
    LinearLayout avgChartContainer;
    AvgChartView avgChartView;
    AvgVolumeChartView avgVolumeChartView;
    CalendarPager calendarPager;
    LinearLayout klineChartContainer;
    IndexBannerView indexBannerView;
    int firstResume = 0;

    /**
     * Data center whose quote-price schedule runs for minute, weekly and monthly line types; it is
     * the avg center or the k1d center. It is cancelled before every switch and on pause, so at
     * most one schedule started here is running.
     */
    private QuoteDataCenter quotePriceScheduler;
    private QuoteTopInfoView quoteTopInfoView;
    private AvgTopInfoView avgQuoteTopInfoView;
    private LinearLayout llKLineIndexAndSettingContainer;
    private MainKlineIndexContainer mainKlineIndexContainer;
    private SubKlineIndexContainer subKlineIndexContainer;
    private LineTypeTabNewBaseContainer lineTypeTabContainer;
    private ChartListener chartListener;
    private View rootView;
    private Context mContext = null;
    /**
     * Rx subscriptions for the two golden-stair requests; both are unsubscribed in onDestroyView.
     */
    Subscription applyPermissionSubscription, sendCodeSubscription;
    private View space;
    /**
     * Receives the tap codes from both gesture listeners on the thread that created the fragment.
     */
    private Handler gestureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GESTURE_CODE_DOUBLE_TAP:
                case GESTURE_CODE_AVG_DOUBLE_TAP:
                    // When attached and in portrait, a double tap asks the host to go landscape.
                    // Any other case, including a detached fragment, asks for portrait; isAdded is
                    // checked first, before mContext is read.
                    if (isAdded() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        Log.d(TAG, "handleMessage: ORIENTATION_PORTRAIT");
                        if (chartListener != null) {
                            chartListener.toLandscape(currentLineType);
                        }
                    } else {
                        if (chartListener != null) {
                            chartListener.toPortrait(currentLineType);
                        }
                    }
                    break;
                case GESTURE_CODE_SINGLE_TAP:
                    if (quoteTopInfoView != null) {
                        quoteTopInfoView.setVisibility(View.GONE);
                    }
                    break;
                case GESTURE_CODE_AVG_SINGLE_TAP:
                    if (avgQuoteTopInfoView != null) {
                        avgQuoteTopInfoView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Every with* call writes straight to the fragment created along with the builder, and build
     * returns that same instance, so one builder yields one fragment.
     */
    public static class ChartFragmentBuilder {
        ChartFragment chartFragment = new ChartFragment();
        QuoteData snapshot;

        public ChartFragmentBuilder withCategoryId(String categoryId) {
            chartFragment.setCategoryId(categoryId);
            return this;
        }

        public ChartFragmentBuilder withBondCategory(String bondCategory) {
            chartFragment.setBondCategory(bondCategory);
            return this;
        }

        public ChartFragmentBuilder withTradeDate(String tradeDate) {
            chartFragment.setTradeDate(tradeDate);
            return this;
        }

        public ChartFragmentBuilder withShowTab(boolean showTab) {
            chartFragment.setShowTab(showTab);
            return this;
        }

        public ChartFragmentBuilder withDecimalDigits(int decimalDigits) {
            chartFragment.setDecimalDigits(decimalDigits);
            return this;
        }

        public ChartFragmentBuilder withHasVolume(boolean hasVolume) {
            chartFragment.setHasVolume(hasVolume);
            return this;
        }

        public ChartFragmentBuilder withUnit(long unit) {
            chartFragment.setUnit(unit);
            return this;
        }

        /**
         * The snapshot's date is normalised with fixDate before it is kept for build.
         */
        public ChartFragmentBuilder withSnapshot(QuoteData snapshot) {
            this.snapshot = snapshot;
            if (this.snapshot != null) {
                this.snapshot.fixDate();
            }
            return this;
        }

        /**
         * build reads the static ChartFragment.categoryId at the time it is called, so the
         * snapshot seeds the avg provider of whichever category id is current then.
         */
        public ChartFragment build() {
            if (snapshot != null) {
                QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(ChartFragment.categoryId, LineType.avg);
                quoteDataProvider.setLatestQuotePrice(snapshot);
            }
            return this.chartFragment;
        }
    }

    public void setChartListener(ChartListener chartListener) {
        this.chartListener = chartListener;
    }

    public LineType getCurrentLineType() {
        return currentLineType;
    }

    /**
     * Ignores pushes for other categories or while the fragment is not ready. The price always
     * goes into the avg provider first. In avg modes the average chart is then redrawn as a FUTURE
     * update. Otherwise the price is folded into the current candle, and the chart is left
     * untouched when the source provider is not loaded yet, which makes the fold return null.
     * Nothing else happens until the current provider has its initial data.
     */
    public void onNewQuotePrice(QuoteData quoteData) {
        if (isReady() && categoryId.equals(quoteData.sid)) {
            quoteData.fixDate();
            QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg).setLatestQuotePrice(quoteData);
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
            if (quoteDataProvider.isDataInitial()) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    updateAvgChartView(QueryType.FUTURE);
                } else {
                    QuoteData fixedQuoteData = computeQuoteDataByLineType(quoteData, categoryId);
                    if (fixedQuoteData != null) {
                        quoteDataProvider.setLatestQuotePrice(fixedQuoteData);
                        updateKlineChart(QueryType.FUTURE);
                    }
                }
            }
        }
    }

    /**
     * Reacts only when the push matches the category, the current line type and the main chart's
     * current index, and that index is QK or QKT.
     */
    public void onNewQkData(PushedQkData pushedQkData) {
        if (isReady() && categoryId.equals(pushedQkData.sid) && isEqCurrentLineType(LineType.getByValue(pushedQkData.lineType))
            && pushedQkData.indexName.equals(mainKlineIndexContainer.getCurrentIndex())
            && (isQkIndex() || isQkTuIndex())) {
            fetchQkData(pushedQkData);
        }
    }

    private void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    /**
     * The base class updates the fields first. View-dependent steps run only once a view exists:
     * tab permissions, the sub chart's volume index, avg volume chart visibility, a timer restart
     * and a fresh timer axis for the candlestick chart.
     */
    @Override
    public void update(String categoryId, String bondCategory, int decimalDigits, boolean hasVolume) {
        super.update(categoryId, bondCategory, decimalDigits, hasVolume);
        if (getView() != null) {
            updateIndexSettingStatus();
            if (lineTypeTabContainer != null) {
                lineTypeTabContainer.setIndexPermissions(ChartFragment.categoryId);
            }
            if (subKlineIndexContainer != null) {
                subKlineIndexContainer.setHasVolumeIndex(this.hasVolume);
            }
            toggleAvgVolumeChartVisible(this.hasVolume);
            switchQuotePriceTimer();
            kLineChartView.setTimerAxis(getTimerAxis());
        }
    }

    /**
     * Restores the two flags saved in onSaveInstanceState. The sort receiver is registered through
     * mContext, which onAttach has already set, and it is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate before,              time:" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showTab = savedInstanceState.getBoolean(STATE_SHOW_TAB);
            hasVolume = savedInstanceState.getBoolean(STATE_HAS_VOLUME);
        }
        Log.d(TAG, "===onCreate after,               time:" + System.currentTimeMillis());

        IntentFilter filter = new IntentFilter();
        filter.addAction(DragSortActivity.ACTION_SORTED);
        mContext.registerReceiver(sortReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "===onStart===");
    }

    /**
     * Each chart is unregistered from its gesture listener before its reference is dropped, so the
     * listeners stop driving views that no longer exist. The pending Rx requests are cancelled and
     * the paging callback to this fragment is removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "===onDestroyView===");
        klineChartContainer = null;
        netRemindView = null;
        if (avgVolumeChartView != null) {
            avgChartGestureListener.unregisterObserver(avgVolumeChartView);
            avgVolumeChartView = null;
        }
        if (avgChartView != null) {
            avgChartGestureListener.unregisterObserver(avgChartView);
            avgChartView = null;
        }
        if (kLineChartView != null) {
            gestureListener.unregisterObserver(kLineChartView);
            kLineChartView = null;
        }
        if (subKlineChartView != null) {
            gestureListener.unregisterObserver(subKlineChartView);
            subKlineChartView = null;
        }
        if (applyPermissionSubscription != null) {
            applyPermissionSubscription.unsubscribe();
        }
        if (sendCodeSubscription != null) {
            sendCodeSubscription.unsubscribe();
        }
        gestureListener.removePagingListener();
    }

    /**
     * Saves the two flags that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "===onSaveInstanceState===" + "currentLineType: " + currentLineType.value);
        outState.putBoolean(STATE_SHOW_TAB, showTab);
        outState.putBoolean(STATE_HAS_VOLUME, hasVolume);
    }

    /**
     * The gesture listeners are created before any chart view is set up, because the init methods
     * register the views with them. Both top info views are looked up before initAvgChartView and
     * initKlineComponents, which bind the charts to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, String.format("===onCreateView before, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        super.onCreateView(inflater, container, savedInstanceState);
        gestureListener = new KlineChartGestureListener(gestureHandler);
        gestureListener.setPagingListener(this);
        avgChartGestureListener = new AvgChartGestureListener();
        avgChartGestureListener.setHandler(gestureHandler);
        Log.d(TAG, String.format("===inflater     before, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        rootView = inflater.inflate(R.layout.chart_module_fragment_chart, container, false);
        Log.d(TAG, String.format("===inflater      after, LineType:%s, time:%d", currentLineType.value, System.currentTimeMillis()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.chart_module_progress_bar);
        space = rootView.findViewById(R.id.v_space);
        initLineTypeTabContainer(rootView);
        avgChartContainer = (LinearLayout) rootView.findViewById(R.id.ll_avg_chart_container);
        llKLineIndexAndSettingContainer = (LinearLayout) rootView.findViewById(R.id.ll_kline_index_and_setting_container);
        quoteTopInfoView = (QuoteTopInfoView) rootView.findViewById(R.id.quote_top_info_view);
        avgQuoteTopInfoView = (AvgTopInfoView) rootView.findViewById(R.id.avg_quote_topInfo_view);
        initAvgChartView(rootView);
        initAvgVolumeChartView(rootView);
        setToLandscapeListener(rootView);
        initKlineComponents(rootView);
        initSubKlineChartView(rootView);
        Log.d(TAG, String.format("===onCreateView  after, LineType:%s, time:%s", currentLineType.value, System.currentTimeMillis()));
        return rootView;
    }

    /**
     * Inflated lazily from a stub by initNetRemindView; onDestroyView sets it back to null.
     */
    View netRemindView;

    /**
     * A ViewStub can be inflated only once, so the null check makes repeated calls reuse the first
     * inflated view. Tapping the reminder hides it and repeats the normal fetch.
     */
    private void initNetRemindView(View view) {
        if (netRemindView == null) {
            ViewStub viewStub = ((ViewStub) view.findViewById(R.id.stub_net_reminder));
            View inflatedView = viewStub.inflate();
            ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
            netRemindView = inflatedView.findViewById(R.id.rl_net_remind);
            netRemindView.setBackgroundColor(klineConfig.net_remind_background);
            if (isAdded()) {
                ((ImageView) netRemindView.findViewById(R.id.iv_net_remind)).setImageDrawable(getResources().getDrawable(klineConfig.net_remind_image));
            }
            netRemindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netRemindView.setVisibility(View.GONE);
                    fetchNormal();
                }
            });
        }
    }

    /**
     * Applies the theme colours and registers the view with avgChartGestureListener, which shares
     * gestures between the average chart and the volume chart. The chart is also bound to the
     * average top info view.
     */
    private void initAvgChartView(View root) {
        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        avgChartView = (AvgChartView) root.findViewById(R.id.chart_module_chart_view);
        avgChartView.setBackgroundColor(klineConfig.background);
        avgChartView.setGridColor(klineConfig.grid_color);
        avgChartView.setBorderColor(klineConfig.border_color);
        avgChartView.setHighLightColor(klineConfig.high_light_color);
        avgChartGestureListener.registerObserver(avgChartView);
        avgChartView.setChartGestureListener(avgChartGestureListener);
        avgChartView.bindAvgTopInfoView(avgQuoteTopInfoView);
    }

    /***************************************************************/
    /**avgVolumeChart begin**/
    /***************************************************************/

    private void toggleAvgVolumeChartVisible(boolean hasVolume) {
        if (hasVolume) {
            if (avgVolumeChartView == null) {
                initAvgVolumeChartView(getView());
            }
        } else {
            if (avgVolumeChartView != null) {
                hideAvgVolumeChartView();
            }
        }
    }

    /**
     * Does nothing when hasVolume is false, which leaves avgVolumeChartView null; the other volume
     * helpers check for null.
     */
    private void initAvgVolumeChartView(View root) {
        if (hasVolume) {
            ViewStub viewStub = (ViewStub) root.findViewById(R.id.stub_avg_volume);
            View inflatedView = viewStub.inflate();
            avgVolumeChartView = (AvgVolumeChartView) inflatedView.findViewById(R.id.avg_volume_chart);
            avgVolumeChartView.setHighLightColor(ThemeConfig.themeConfig.kline.high_light_color);
            avgVolumeChartView.setViewPortOffsets(5F, 0F, 0F, 5F);
            avgVolumeChartView.bindAvgTopInfoView(avgQuoteTopInfoView);

            avgChartGestureListener.registerObserver(avgVolumeChartView);
            avgVolumeChartView.setChartGestureListener(avgChartGestureListener);
        }
    }

    /**
     * Acts only on a GONE view, so the listener registration is never doubled. It pairs with
     * hideAvgVolumeChartView, which acts only on a VISIBLE view and undoes the registration.
     */
    private void showAvgVolumeChartView() {
        if (avgVolumeChartView != null && avgVolumeChartView.getVisibility() == View.GONE) {
            avgVolumeChartView.setVisibility(View.VISIBLE);
            avgChartGestureListener.registerObserver(avgVolumeChartView);
            avgVolumeChartView.setChartGestureListener(avgChartGestureListener);
        }
    }

    private void hideAvgVolumeChartView() {
        if (avgVolumeChartView != null && avgVolumeChartView.getVisibility() == View.VISIBLE) {
            avgVolumeChartView.setVisibility(View.GONE);
            avgChartGestureListener.unregisterObserver(avgVolumeChartView);
            avgVolumeChartView.deleteChartGestureListener();
        }
    }

    /**
     * Volume data is built only once the provider holds its initial data and the volume view
     * exists.
     */
    private void updateAvgVolumeChart(QuoteDataProvider quoteDataProvider) {
        if (quoteDataProvider.isDataInitial()) {
            if (avgVolumeChartView != null) {
                avgVolumeChartView.setData(buildVolumeChartData(quoteDataProvider));
            }
        }
    }

    /***************************************************************/
    /**avgVolumeChart end**/
    /***************************************************************/

    private void initIndexBannerView(View view) {
        indexBannerView = (IndexBannerView) view.findViewById(R.id.chart_index_banner_view);
        if(getActivity() != null) {
            boolean isInSell = PreferencesUtil.getBoolean(getActivity(), "hjjt_in_sell", false);
            indexBannerView.setIsGoldenStairInSell(isInSell);
        } else {
            indexBannerView.setIsGoldenStairInSell(false);
        }
        indexBannerView.setIndexBannerListener(new IndexBannerView.IndexBannerListener() {
            @Override
            public void onBindPhone(View view, String lineType, String indexType) {
                if (chartListener != null) {
                    chartListener.onBindPhone(LineType.getByValue(lineType), indexType);
                }
            }

            // A full-screen banner takes the space of the sub chart, the index row and the spacer.
            // Closing it brings them back and resets the main index to its default.
            @Override
            public void onShowFullScreenBannerView() {
                subKlineChartView.setVisibility(View.GONE);
                llKLineIndexAndSettingContainer.setVisibility(View.GONE);
                if (space != null) {
                    space.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCloseFullScreenBannerView() {
                subKlineChartView.setVisibility(View.VISIBLE);
                llKLineIndexAndSettingContainer.setVisibility(View.VISIBLE);
                mainKlineIndexContainer.setDefaultSelectedIndex();
                if (space != null) {
                    space.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClose(View view) {
                mainKlineIndexContainer.setDefaultSelectedIndex();
            }

            // Picks the help callback by index type; unknown types are ignored.
            @Override
            public void onHowUse(View view, String lineType, String indexType) {
                if (chartListener != null) {
                    if ("QK".equals(indexType)) {
                        chartListener.onHowUseForQK();
                    } else if ("TJ".equals(indexType)) {
                        chartListener.onHowUseForTJ();
                    } else if ("QKT".equals(indexType)) {
                        chartListener.onHowUseForQKT();
                    } else if ("BY".equals(indexType)) {
                        chartListener.onHowUseForBY();
                    }
                }
            }

            @Override
            public void onOpenAccount(View view, String lineType, String indexType) {
                if (chartListener != null) {
                    chartListener.onOpenAccount(LineType.getByValue(lineType), indexType);
                }
            }

            @Override
            public void onApplyPermission(View view, String lineType, String indexType) {
                if (chartListener != null) {
                    chartListener.onApplyPermission(LineType.getByValue(lineType), indexType);
                }
            }

            @Override
            public void onRegister(View view, String lineType, String indexType) {
                chartListener.onRegister(LineType.getByValue(lineType), indexType);
            }

            @Override
            public void onLogin(View view, String lineType, String indexType) {
                chartListener.onLogin(LineType.getByValue(lineType), indexType);
            }

            @Override
            public void callPhone(View view, String lineType, String indexType) {
                chartListener.callPhone(LineType.getByValue(lineType), indexType);
            }

            @Override
            public void onHowToUseGoldenStair() {
                if (chartListener != null) {
                    chartListener.onHowToUseGoldenStair();
                }
            }

            // Both the pre-sell button and the apply button call applyGoldenStairPermission.
            @Override
            public void onApplyGoldenStairPreSell() {
                applyGoldenStairPermission(getActivity());
            }

            @Override
            public void onSendGoldenStairInviteCode(String code) {
                sendGoldenStairCode(code);
            }

            @Override
            public void onApplyGoldenStairPermission() {
                applyGoldenStairPermission(getActivity());
            }

            @Override
            public void onHJJTBindPhone() {
                if (chartListener != null) {
                    chartListener.onHJJTBindPhone();
                }
            }
        });
    }

    /***************************************************************/
    /**lineType begin**/
    /***************************************************************/
    private void initLineTypeTabContainer(View root) {
        if (showTab && isAdded()) {
            View view;
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait) {
                int lineTypeRes;
                boolean isTopLineType = ThemeConfig.themeConfig.kline.is_line_type_top;
                if (isTopLineType) {
                    lineTypeRes = R.id.stub_top_line_type;
                } else {
                    lineTypeRes = R.id.stub_bottom_line_type;
                }
                ViewStub viewStub = (ViewStub) root.findViewById(lineTypeRes);
                view = viewStub.inflate();
            } else {
                view = root;
            }
            lineTypeTabContainer = (LineTypeTabNewBaseContainer) view.findViewById(R.id.line_type_tab_container);
            lineTypeTabContainer.setVisibility(View.VISIBLE);
            lineTypeTabContainer.setIndexPermissions(categoryId);
            lineTypeTabContainer.setOnLineTypeChangeListener(new LineTypeTabNewBaseContainer.OnLineTypeChangeListener() {
                @Override
                public void onLineTypeChanged(LineType lineType, LineType preLineType) {
                    // Exceptions thrown while switching the line type are logged, so a failed
                    // switch does not escape the tab callback.
                    try {
                        onChangeLineType(lineType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /***************************************************************/
    /**lineType end**/
    /***************************************************************/

    private void setUpSubKlineIndexContainer(SubKlineIndexContainer subKlineIndexContainer) {
        subKlineIndexContainer.setHasVolumeIndex(hasVolume);
        subKlineIndexContainer.setSettingViewBackground(ThemeConfig.themeConfig.indexSetting.background);
        subKlineIndexContainer.setOnIndexChangedListener(new OnIndexChangedListener() {
            @Override
            public void onIndexSwitched(String previousIndex, String currentIndex) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    showAvgVolumeChartView();
                } else {
                    updateIndexSettingStatus();
                    subKlineChartView.switchIndex(currentIndex, categoryId, currentLineType);
                    if (chartListener != null) {
                        chartListener.onKLineChangeIndexType(currentLineType, currentIndex);
                    }
                }
            }

            @Override
            public void onIndexSettingChanged(String indexType) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {

                } else {
                    // Requires an attached fragment, because the preference write needs a context.
                    if (mContext != null) {
                        PreferencesUtil.setIndexSetting(mContext, categoryId, currentLineType, indexType, IndexFactory.getIndexConfig(indexType).getIndexValues());
                        subKlineChartView.notifyIndexSettingChanged(indexType);
                        if (chartListener != null) {
                            chartListener.onKLineEnterIndexSetting(currentLineType, indexType);
                        }
                    }
                }
            }
        });
        subKlineIndexContainer.initSettingButton(this);
    }

    /**
     * A main-index switch also sets the index name on quoteDataCenter, so later fetches such as QK
     * data use it. The banner is told about the new index as well.
     */
    private void setUpMainKlineIndexContainer(MainKlineIndexContainer mainKlineIndexContainer) {
        mainKlineIndexContainer.setSettingViewBackground(ThemeConfig.themeConfig.indexSetting.background);
        mainKlineIndexContainer.setOnIndexChangedListener(new OnIndexChangedListener() {
            @Override
            public void onIndexSwitched(String previousIndex, String currentIndex) {
                Log.d(TAG, "===onIndexSwitched, index:" + currentIndex);
                updateIndexSettingStatus();
                quoteDataCenter.withIndexName(currentIndex);
                indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, currentIndex);
                kLineChartView.switchIndex(currentIndex, categoryId, currentLineType);
                if (chartListener != null) {
                    chartListener.onKLineChangeIndexType(currentLineType, currentIndex);
                }
            }

            @Override
            public void onIndexSettingChanged(String indexType) {
                if (mContext != null) {
                    PreferencesUtil.setIndexSetting(mContext, categoryId, currentLineType, indexType, IndexFactory.getIndexConfig(indexType).getIndexValues());
                    kLineChartView.notifyIndexSettingChanged(indexType);
                    if (chartListener != null) {
                        chartListener.onKLineEnterIndexSetting(currentLineType, indexType);
                    }
                }
            }
        });
        mainKlineIndexContainer.initSettingButton(this);
    }

    /**
     * Builds the list that DragSortActivity shows. The fixed entries come first and are counted in
     * undragable_size: the entry added for TJ or QK, then MA and BOLL. Next comes the saved order
     * under "kline_sort_" plus the category id, used when its first item is non-empty, or else the
     * default list. For indexType QK, no saved order and hasVolume true, the list is the QK entry,
     * MA, BOLL, VOLUME, MACD, KDJ, RSI, BIAS, with undragable_size 3. The sorted result comes back
     * through sortReceiver.
     */
    @Override
    public void onSettingButtonClick(String indexType) {
        ArrayList<String> unDragArray = new ArrayList<String>();
        ArrayList<String> dragArray = new ArrayList<String>();
        String indexArray[] = PreferencesUtil.getStringArray(mContext, "kline_sort_" + categoryId);
        if (TextUtils.equals("TJ", indexType)) {
            unDragArray.add("太极");
        }
        if (TextUtils.equals("QK", indexType)) {
            unDragArray.add("乾坤");
        }
        unDragArray.add("MA");
        unDragArray.add("BOLL");
        if (indexArray != null && indexArray.length > 0 && !TextUtils.isEmpty(indexArray[0])) {
            for (int i = 0; i < indexArray.length; i++) {
                dragArray.add(indexArray[i]);
            }
        } else {
            Log.i("KlineIndexContainerBase", categoryId);
            if (hasVolume) {
                dragArray.add("VOLUME");
            }
            dragArray.add("MACD");
            dragArray.add("KDJ");
            dragArray.add("RSI");
            dragArray.add("BIAS");
        }
        ArrayList<String> allArray = new ArrayList<String>();
        allArray.addAll(unDragArray);
        allArray.addAll(dragArray);
        for (String string : allArray) {
            System.out.println("allArray" + string);
        }
        Intent it = new Intent(mContext, DragSortActivity.class);
        it.putStringArrayListExtra("sort_list", allArray);
        it.putExtra("sid", categoryId);
        it.putExtra("undragable_size", unDragArray.size());
        it.putExtra("index_type", indexType);
        it.putExtra("line_type_value", currentLineType.value);
        startActivity(it);
    }

    /**
     * Sets up the main candlestick chart. Zoom is horizontal only, since pinch zoom is on and Y
     * scaling is off. Offsets are zero, the left labels sit inside the chart, and the right axis
     * and the legend are off. Registering with gestureListener keeps panning and zooming in step
     * with the sub chart, and the unit is passed to the shared top info view.
     */
    private void initKLineChartView(View root) {
        kLineChartView = (MainKlineChartView) root.findViewById(R.id.chart_module_kline_chart_view);
        kLineChartView.setMaxVisibleValueCount(0);
        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        kLineChartView.setPinchZoom(true);
        kLineChartView.setScaleYEnabled(false);
        kLineChartView.setDescription("");
        kLineChartView.setDrawGridBackground(true);
        kLineChartView.setDoubleTapToZoomEnabled(false);
        kLineChartView.setLogEnabled(false);
        kLineChartView.setViewPortOffsets(0.0F, 0.0F, 0.0F, 0.0F);
        kLineChartView.setGridBackgroundColor(klineConfig.background);
        //xAxis
        XAxis xAxis = kLineChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(klineConfig.grid_color);
        xAxis.setTextColor(klineConfig.bottom_axis_label_color);
        xAxis.setAxisLineColor(klineConfig.bottom_axis_line_color);
        xAxis.setAxisLineWidth(1.0F);
        xAxis.setGridLineWidth(1.0F);
        //leftAxis
        YAxis leftAxis = kLineChartView.getAxisLeft();
        leftAxis.setLabelCount(5);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setStartAtZero(false);
        leftAxis.setGridColor(klineConfig.grid_color);
        leftAxis.setTextColor(klineConfig.left_axis_label_color);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setGridLineWidth(1.0F);
        //rightAxis
        YAxis rightAxis = kLineChartView.getAxisRight();
        rightAxis.setEnabled(false);
        //legend
        kLineChartView.getLegend().setEnabled(false);

        kLineChartView.setOnChartGestureListener(gestureListener);
        gestureListener.registerObserver(kLineChartView);
        kLineChartView.setTimerAxis(getTimerAxis());
        quoteTopInfoView.setUnit(unit);
        kLineChartView.bindQuoteTopView(quoteTopInfoView);
    }

    /**
     * Mirrors the main chart but draws no X labels and leaves a 5-pixel bottom offset. The Y axis
     * has three labels with two decimals.
     */
    private void initSubKlineChartView(View view) {
        subKlineChartView = (SubKlineChartView) view.findViewById(R.id.sub_kline_chart_view);
        subKlineChartView.setMaxVisibleValueCount(0);
        subKlineChartView.setDescription("");
        subKlineChartView.setTouchEnabled(true);
        subKlineChartView.setDragDecelerationFrictionCoef(0.95f);
        subKlineChartView.setDragEnabled(true);
        subKlineChartView.setScaleEnabled(true);
        subKlineChartView.setDrawGridBackground(true);
        subKlineChartView.setHighlightPerDragEnabled(true);

        subKlineChartView.setPinchZoom(true);
        subKlineChartView.setScaleYEnabled(false);

        subKlineChartView.setViewPortOffsets(0.0F, 0.0F, 0.0F, 5.0F);
        ThemeConfig.Kline klineConfig = ThemeConfig.themeConfig.kline;
        subKlineChartView.setGridBackgroundColor(klineConfig.background);
        //xAxis
        XAxis xAxis = subKlineChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(klineConfig.grid_color);
        xAxis.setTextColor(klineConfig.bottom_axis_label_color);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setGridLineWidth(1.0f);
        //leftAxis
        YAxis leftAxis = subKlineChartView.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(3);
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(klineConfig.left_axis_label_color);
        leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setGridColor(klineConfig.grid_color);
        leftAxis.setGridLineWidth(1.0F);
        leftAxis.setDrawAxisLine(false);
        //rightAxis
        YAxis rightAxis = subKlineChartView.getAxisRight();
        rightAxis.setEnabled(false);
        //legend
        subKlineChartView.getLegend().setEnabled(false);
        subKlineChartView.setOnChartGestureListener(gestureListener);
        gestureListener.registerObserver(subKlineChartView);
        subKlineChartView.bindQuoteTopView(quoteTopInfoView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Posted to the main thread. The static line level is set before show is called on the tab
     * container; a null container throws inside the try and is only logged.
     */
    public void changeLineType(final LineType lineType, final String level) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LineTypeTabNewBaseContainer.setCurrentLineLevel(level);
                try {
                    lineTypeTabContainer.show(lineType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * currentLineType is assigned first because every later step reads it. Avg modes hide the
     * index row and the sub chart, and either show the volume chart or keep it hidden when there
     * is no volume. Candlestick modes do the reverse and tell the main index container the new
     * line type. switchQuoteDataCenter must come before fetchNormal so that the fetch goes to the
     * new center. An exception from any step in the try block, such as an unsupported type in
     * switchQuotePriceTimer, is logged and skips the remaining steps.
     */
    private void onChangeLineType(LineType lineType) {
        Log.d(TAG, "===onChangeLineType, Type: " + lineType.value + "  time:" + DateTime.now().toString() + "  minutes type:" + lineType.minutesOfAdjacentData);
        if (netRemindView != null) {
            netRemindView.setVisibility(View.GONE);
        }
        if (space != null) {
            space.setVisibility(View.VISIBLE);
        }
        currentLineType = lineType;
        switchChartViewByLineType(lineType);
        if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
            llKLineIndexAndSettingContainer.setVisibility(View.GONE);
            if (hasVolume) {
                avgVolumeChartView.setVisibility(View.VISIBLE);
            } else {
                toggleAvgVolumeChartVisible(hasVolume);
            }
            if (subKlineChartView != null) {
                subKlineChartView.setVisibility(View.GONE);
            }
        } else {
            mainKlineIndexContainer.setOnLineTypeChanged(categoryId, currentLineType.value);
            llKLineIndexAndSettingContainer.setVisibility(View.VISIBLE);
            if (subKlineChartView != null) {
                subKlineChartView.setVisibility(View.VISIBLE);
            }
            if (avgVolumeChartView != null) {
                avgVolumeChartView.setVisibility(View.GONE);
            }
        }
        try {
            updateIndexSettingStatus();
            switchQuoteDataCenter();
            Log.d(TAG, "===start to fetch normal and future, " + "time:" + DateTime.now().toString());
            fetchNormal();
            switchQuotePriceTimer();
            hideNetRemind();
            indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex());
            if (chartListener != null) {
                chartListener.onChangeLineType(currentLineType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the two chart containers; either may be null after the view is destroyed.
     */
    private void switchChartViewByLineType(LineType lineType) {
        if (lineType == LineType.avg || lineType == LineType.avg2d) {
            if (klineChartContainer != null) {
                klineChartContainer.setVisibility(View.GONE);
            }
            if (avgChartContainer != null) {
                avgChartContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (avgChartContainer != null) {
                avgChartContainer.setVisibility(View.GONE);
            }
            if (klineChartContainer != null) {
                klineChartContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index settings apply only to candlestick modes; avg modes skip them.
     */
    private void updateIndexSettingStatus() {
        if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
        } else {
            updateIndexSettingByCache(currentLineType);
            updateTjIndexConfig();
        }
    }

    /**
     * Posted to the main thread. It refreshes tab permissions and parameters and re-shows the
     * current line type so the tabs reflect the new rights. In candlestick modes it also updates
     * the banner, and it starts an LSP fetch when the user has that permission.
     */
    public void notifyUserPermissionChanged() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                lineTypeTabContainer.setIndexPermissions(categoryId);
                Log.i("wzTest", "notifyUserPermissionChanged: " + categoryId + " currentTime: " + Calendar.getInstance().getTimeInMillis());
                lineTypeTabContainer.initTabsParams(categoryId);
                try {
                    lineTypeTabContainer.show(currentLineType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                } else {
                    Log.d(TAG, String.format("===notifyUserPermissionChanged, lineType:%s, index:%s", currentLineType.value, mainKlineIndexContainer.getCurrentIndex()));
                    indexBannerView.setOnCurrentIndexChanged(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex());
                }
                if (hasLSPPermission()) {
                    fetchLspData();
                }
            }
        });
    }

    /**
     * Loads the saved values for both current indexes, main and then sub, and falls back to the
     * defaults when nothing is stored. The values are written into the IndexConfig objects from
     * IndexFactory, which both charts read. A detached fragment returns at the first valid index,
     * before anything is written.
     */
    private void updateIndexSettingByCache(LineType lineType) {
        String[] indexType = new String[2];
        indexType[0] = mainKlineIndexContainer.getCurrentIndex();
        indexType[1] = subKlineIndexContainer.getCurrentIndex();
        for (String type : indexType) {
            if (IndexFactory.isValidIndexConfig(type)) {
                if (mContext == null) {
                    return;
                }
                int[] indexData = PreferencesUtil.getIndexSetting(this.mContext, categoryId, lineType, type);
                IndexConfig indexConfig = IndexFactory.getIndexConfig(type);
                if (indexData == null) {
                    indexData = indexConfig.getDefaultIndexValues();
                }
                indexConfig.setIndexValues(indexData);
            }
        }
    }

    /**
     * Runs once, while klineChartContainer is null, and looks views up in rootView rather than in
     * its argument. The banner is set up before the main index container because that container's
     * listener uses indexBannerView. The chart init relies on quoteTopInfoView, which was looked
     * up earlier.
     */
    private void initKlineComponents(View root) {
        if (klineChartContainer == null && rootView != null) {
            LinearLayout viewParent = (LinearLayout) rootView.findViewById(R.id.stub_kline_chart_container);
            klineChartContainer = viewParent;
            mainKlineIndexContainer = (MainKlineIndexContainer) rootView.findViewById(R.id.ll_main_kline_index_container);
            subKlineIndexContainer = (SubKlineIndexContainer) rootView.findViewById(R.id.ll_sub_kline_index_container);

            SlideRefreshLayout refreshLayout = (SlideRefreshLayout) rootView.findViewById(R.id.ll_chart_container);
            if (refreshLayout != null) {
                mainKlineIndexContainer.setAnchor(refreshLayout);
                // A slide on the refresh layout is forwarded with its final Y position.
                refreshLayout.setOnSlideListener(new SlideRefreshLayout.OnSlideListener() {
                    @Override
                    public void onSlideRefresh(float finalY) {
                        if (chartListener != null) {
                            chartListener.onSlideRefresh(finalY);
                        }
                    }
                });
            }
            initIndexBannerView(viewParent);
            setUpMainKlineIndexContainer(mainKlineIndexContainer);
            setUpSubKlineIndexContainer(subKlineIndexContainer);
            initKLineChartView(viewParent);
            setToLandscapeListener(viewParent);
        }
    }

    /**
     * The landscape icon may be missing from a layout, and then nothing is set. The drawable is
     * set only while attached, because it needs resources.
     */
    private void setToLandscapeListener(View parent) {
        ImageView toLandscapeView = (ImageView) parent.findViewById(R.id.iv_to_landscape);
        if (toLandscapeView != null) {
            if (isAdded()) {
                toLandscapeView.setImageDrawable(getResources().getDrawable(ThemeConfig.themeConfig.kline.to_landscape_drawable));
            }
            toLandscapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "===toLandscape===");
                    chartListener.toLandscape(currentLineType);
                }
            });
        }
    }

    /**
     * The old schedule is cancelled first, so switching line types never leaves two schedules
     * running. avg, avg2d and k1d start no schedule. Minute types poll the avg center and weekly
     * or monthly types poll the k1d center. Any other type throws IllegalStateException. The
     * scheduler gets the application context and reports responses to this fragment.
     */
    private void switchQuotePriceTimer() {
        if (quotePriceScheduler != null) {
            quotePriceScheduler.cancelQuotePriceSchedule();
        }
        if (currentLineType == LineType.avg2d || quotePriceIntervalLineType.contains(currentLineType)) {
            //do not need to start timer
            return;
        } else if (currentLineType == LineType.k1m || currentLineType == LineType.k5m || currentLineType == LineType.k15m
                || currentLineType == LineType.k30m || currentLineType == LineType.k60m || currentLineType == LineType.jt60m || currentLineType == LineType.k120m
                || currentLineType == LineType.k180m || currentLineType == LineType.k240m) {
            quotePriceScheduler = QuoteDataCenterFactory.getDataCenter(categoryId, LineType.avg);
        } else if (currentLineType == LineType.k1w || currentLineType == LineType.k1M) {
            quotePriceScheduler = QuoteDataCenterFactory.getDataCenter(categoryId, LineType.k1d);
        } else {
            throw new IllegalStateException("switchQuotePriceTimer do not support the lineType: " + currentLineType);
        }
        quotePriceScheduler.withContext(mContext.getApplicationContext()).withResponseListener(this).startQuotePriceSchedule();
    }

    /**
     * Only the TJ index has a custom config; its current values are copied into the TjConfig
     * singleton.
     */
    private void updateTjIndexConfig() {
        if (mainKlineIndexContainer.getCurrentIndex().equals("TJ")) {
            CustomIndexConfig indexConfig = IndexConfigHelper.getIndexConfig(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex());
            TjConfig tjConfig = TjConfig.getInstance();
            tjConfig.updateConfig(indexConfig);
        }
    }

    /**
     * Most context-dependent code checks mContext, which is non-null only between onAttach and
     * onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * The timer axis is refreshed before super.onResume, so anything started during resume uses
     * the current trading-session times. The quote-price timer and the LSP fetch are then
     * restarted, since onPause stops both.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "===onResume before, time:" + DateTime.now().toString());
        setTimerAxis();
        super.onResume();
        start();
        if (lineTypeTabContainer != null) {
            notifyUserPermissionChanged();
        }
        switchQuotePriceTimer();
        if (hasLSPPermission()) {
            fetchLspData();
        }
        Log.d(TAG, "===onResume after, time:" + DateTime.now().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "===onStop===");
    }

    /**
     * Stops the timer, closes any tab popup, drops a pending net reminder and releases the LSP
     * fetch, so nothing runs while the fragment is paused.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "===onPause===");
        super.onPause();
        if (quotePriceScheduler != null) {
            quotePriceScheduler.cancelQuotePriceSchedule();
        }
        if (lineTypeTabContainer != null) {
            lineTypeTabContainer.dismissPopup();
        }
        mainThreadHandler.removeCallbacks(showNetRemindRunnable);
        stopFetchLspData();
    }

    /**
     * Clears the shared data-center cache and releases the scheduler. The receiver is unregistered
     * while mContext is still set, since onDetach runs after onDestroy, and the field is set to
     * null so this happens once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "===onDestroy===");
        QuoteDataCenterFactory.clearCache();
        if (quotePriceScheduler != null) {
            quotePriceScheduler.releaseResource();
        }
        if (sortReceiver != null) {
            mContext.unregisterReceiver(sortReceiver);
            sortReceiver = null;
        }
    }

    @Override
    public void onQueryFuture() {
    }

    /**
     * Paging back loads older data only when the data center allows it, and the progress bar is
     * shown while the request runs.
     */
    @Override
    public void onQueryHistory() {
        if (quoteDataCenter != null && quoteDataCenter.canFetchHistory()) {
            showProgressBar();
            quoteDataCenter.fetchHistory();
        }
    }

    /**
     * Attaches the main chart's current index name to the data center; it is null before the index
     * containers exist.
     */
    @Override
    protected QuoteDataCenter getQuoteDataCenter(String categoryId, LineType lineType) {
        String indexName = mainKlineIndexContainer == null ? null : mainKlineIndexContainer.getCurrentIndex();
        return super.getQuoteDataCenter(categoryId, lineType).withIndexName(indexName);
    }

    /**
     * Keeps the events whose publish time falls within the session, with both ends included. With
     * open 09:00 and end 15:00, events at 09:00 and 15:00 are kept and one at 15:01 is dropped. A
     * null list gives an empty list.
     */
    private List<FinanceCalendar> filter(List<FinanceCalendar> financeCalendars) {
        if (financeCalendars == null) {
            return Collections.emptyList();
        }
        List<FinanceCalendar> result = new ArrayList<FinanceCalendar>();
        TimerAxis timerAxis = getTimerAxis();
        for (FinanceCalendar calendar : financeCalendars) {
            DateTime publishTime = new DateTime(calendar.publishTimeMs);
            if (!publishTime.isBefore(timerAxis.getOpenTime()) && !publishTime.isAfter(timerAxis.getEndTime())) {
                result.add(calendar);
            }
        }
        return result;
    }

    /**
     * A failed NORMAL query shows the reminder overlay and clears the chart. A failed HISTORY
     * query re-enables history paging so the user can try again.
     */
    @Override
    protected void processErrorResponse(Throwable e, QueryType queryType, LineType lineType) {
        super.processErrorResponse(e, queryType, lineType);
        showNetRemindIfNeed(queryType, e);
        enableFetchHistoryIfNeed(queryType);
        if (lineType == LineType.avg || lineType == LineType.avg2d) {
            resetAvgChartView(queryType);
        } else {
            resetKlineChartView(queryType);
        }
    }

    /**
     * Runs after the base class has stored the data, and only for the category on screen. An empty
     * or null HISTORY response re-enables history paging. Responses other than HISTORY fold the
     * latest quote price into the current provider.
     */
    @Override
    protected void updateQuoteDataOfProvider(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType) {
        super.updateQuoteDataOfProvider(quoteDataList, categoryId, lineType, queryType);
        if (categoryId.equals(ChartFragment.categoryId)) {
            setCanFetchHistory(categoryId, lineType, queryType);
            if (quoteDataList == null || quoteDataList.data.isEmpty()) {
                enableFetchHistoryIfNeed(queryType);
            }
            if (queryType != QueryType.HISTORY) {
                setLatestQuotePrice(categoryId, lineType);
            }
        }
    }

    /**
     * Acts only when the current provider has its initial data and the response belongs to the
     * current line type or to avg or k1d.
     */
    private void setLatestQuotePrice(String categoryId, LineType lineType) {
        QuoteDataProvider currentDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (currentDataProvider.isDataInitial()) {
            if (!isUselessDataForCurrentLineType(lineType)) {
                updateLatestQuotePrice(categoryId, currentDataProvider);
            }
        }
    }

    /**
     * With k5m on screen, a k15m response counts as useless, while avg and k5m responses do not.
     */
    private boolean isUselessDataForCurrentLineType(LineType lineType) {
        return !isEqCurrentLineType(lineType) && !quotePriceIntervalLineType.contains(lineType);
    }

    /**
     * Takes the newest priced point of the avg provider and clamps its trade date to one second
     * before the end of the data time, writing the new date onto the returned object. With a data
     * end of 15:00:00, a 15:00:05 quote becomes 14:59:59, so it lands in the last bucket. The
     * candle changes only when the snapshot is newer than the last stored candle; a null fold
     * clears the latest price.
     */
    private void updateLatestQuotePrice(String categoryId, QuoteDataProvider currentDataProvider) {
        QuoteData snapshot = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg).getLastQuoteDataWithQuotePrice();
        if (snapshot != null) {
            DateTime endTradeDate = getTimerAxis().getEndTimeOfData().plusSeconds(-1);
            if (snapshot.tradeDate.isAfter(endTradeDate)) {
                snapshot.tradeDate = endTradeDate;
            }
            QuoteData lastQuoteData = currentDataProvider.getLastQuoteData();
            if (snapshot.tradeDate.isAfter(lastQuoteData.tradeDate)) {
                QuoteData lastQuotePrice = computeQuoteDataByLineType(snapshot, categoryId);
                if (lastQuotePrice != null) {
                    currentDataProvider.setLatestQuotePrice(lastQuotePrice);
                } else {
                    currentDataProvider.clearLatestQuotePrice();
                }
            }
        }
    }

    /**
     * Minute types take the avg points from the start of the candle's bucket onwards, the start
     * coming from the timer axis and the candle length. Weekly and monthly types take daily points
     * from Monday 00:00 or from the 1st at 00:00. For a quote on Wednesday at 10:30, a weekly
     * candle starts on Monday of that week at 00:00. In the weekly and monthly case the quote
     * itself is appended to that list before the points are combined. Other types return the quote
     * unchanged. The result is null when the source provider has no initial data.
     */
    protected QuoteData computeQuoteDataByLineType(QuoteData quoteData, String categoryId) {
        LineType lineType = currentLineType;
        if (lineType == LineType.k1m || lineType == LineType.k5m || lineType == LineType.k15m || lineType == LineType.k30m
            || lineType == LineType.k60m || lineType == LineType.jt60m || lineType == LineType.k120m || lineType == LineType.k180m
            || lineType == LineType.k240m) {
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg);
            if (quoteDataProvider.isDataInitial()) {
                TimerAxis timerAxis = getTimerAxis();
                DateTime startTime = timerAxis.getStartTime(quoteData.tradeDate, lineType.minutesOfAdjacentData);
                List<QuoteData> quoteDatas = quoteDataProvider.getQuoteDatasGe(startTime);
                quoteData = ChartUtil.computeQuoteDataByQuotePrice(quoteData, quoteDatas);
            } else {
                quoteData = null;
            }
        } else if (lineType == LineType.k1w || lineType == LineType.k1M) {
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.k1d);
            if (quoteDataProvider.isDataInitial()) {
                DateTime startTime;
                if (lineType == LineType.k1w) {
                    startTime = quoteData.tradeDate.withDayOfWeek(1).withTimeAtStartOfDay();
                } else {
                    startTime = quoteData.tradeDate.withDayOfMonth(1).withTimeAtStartOfDay();
                }
                List<QuoteData> quoteDatas = quoteDataProvider.getQuoteDatasGe(startTime);
                quoteDatas.add(quoteData);
                quoteData = ChartUtil.computeQuoteDataByQuotePrice(quoteData, quoteDatas);
            } else {
                quoteData = null;
            }
        }
        return quoteData;
    }

    /**
     * Applies only to NORMAL and HISTORY responses for the current line type and category; FUTURE
     * responses leave the switch unchanged.
     */
    private void setCanFetchHistory(String categoryId, LineType lineType, QueryType queryType) {
        if (isValidData(lineType, categoryId) && queryType != QueryType.FUTURE) {
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
            if (quoteDataProvider.getDataSize() < TOTAL_SIZE_OF_KLINE_DATA) {
                SwitcherOfQueryHistory.getInstance().setCanFetch(true);
            } else {
                SwitcherOfQueryHistory.getInstance().setCanFetch(false);
            }
        }
    }

    /**
     * A redraw happens for every NORMAL query, and for other queries only when they returned data
     * or extra data. Avg modes redraw the average chart and then also run the candlestick update
     * with the same query type.
     */
    @Override
    protected void updateChart(String categoryId, LineType lineType, QueryType queryType, QuoteDataList quoteDataList, boolean hasExtraData) {
        boolean needUpdate = true;
        if ((queryType == QueryType.NORMAL || (quoteDataList != null && !quoteDataList.data.isEmpty()) || hasExtraData)) {
            needUpdate = true;
        } else {
            needUpdate = false;
        }
        if (ChartFragment.categoryId.equals(categoryId) && needUpdate) {
            if (!isUselessDataForCurrentLineType(lineType)) {
                if (currentLineType == LineType.avg || currentLineType == LineType.avg2d) {
                    updateAvgChartView(queryType);
                }
                updateKlineChart(queryType);
            }
        }
    }

    /**
     * Checks whether a response belongs to the line type and category currently on screen.
     */
    private boolean isValidData(LineType lineType, String categoryId) {
        return lineType == currentLineType && ChartFragment.categoryId.equals(categoryId);
    }

    private boolean isQkTuIndex() {
        return mainKlineIndexContainer.getCurrentIndex().equals("QKT");
    }

    private boolean isQkIndex() {
        return mainKlineIndexContainer.getCurrentIndex().equals("QK");
    }

    /**
     * Only data centers that implement QkDataCenterInterface can refresh QK data, starting from
     * the push's next trade date.
     */
    private void fetchQkData(PushedQkData pushedQkData) {
        if (quoteDataCenter instanceof QkDataCenterInterface) {
            ((QkDataCenterInterface) quoteDataCenter).fetchQkDataForNotification(pushedQkData.tradeDateNext);
        }
    }

    /**
     * Without initial data a NORMAL query clears the chart; otherwise the price and volume charts
     * are rebuilt from the provider.
     */
    private void updateAvgChartView(QueryType queryType) {
        QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
        if (!quoteDataProvider.isDataInitial()) {
            resetAvgChartView(queryType);
        } else {
            avgChartView.setData(buildAvgChartData(quoteDataProvider));
            updateAvgVolumeChart(quoteDataProvider);
        }
    }

    /**
     * Only a NORMAL query clears the chart, so a failed FUTURE or HISTORY query keeps what is
     * already drawn.
     */
    private void resetAvgChartView(QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            avgChartView.clear();
        }
    }

    /**
     * A HISTORY response re-opens paging, so a failed or empty page does not block later attempts.
     */
    private void enableFetchHistoryIfNeed(QueryType queryType) {
        if (queryType == QueryType.HISTORY) {
            SwitcherOfQueryHistory.getInstance().setCanFetch(true);
        }
    }

    private boolean isEqCurrentLineType(LineType lineType) {
        return lineType == currentLineType;
    }

    /**
     * A NORMAL query resets the gesture data size and rebuilds both charts over the visible
     * window. For jt60m with a permission level above 1, the start index is shifted by
     * DEFAULT_DATA_NUMBER / 5 in portrait or / 7 in landscape, using integer division. A FUTURE
     * query keeps the previous size so the charts can append only the new points. A HISTORY query
     * adjusts the size for prepended data and redraws the window. The sub chart uses the VOL index
     * in avg modes.
     */
    private void updateKlineChart(QueryType queryType) {
        if (kLineChartView != null && subKlineChartView != null) {
            QuoteDataProvider quoteDataProvider = QuoteDataProviderFactory.getDataProvider(categoryId, currentLineType);
            if (!quoteDataProvider.isDataInitial()) {
                resetKlineChartView(queryType);
            } else if (queryType == QueryType.NORMAL) {
                gestureListener.initDataSize(quoteDataProvider.getDataSize());
                if (kLineChartView != null) {
                    kLineChartView.resetChartView();
                    if (currentLineType.equals(LineType.jt60m) && IndexPermissionHelper
                            .queryPermissionOfUser(categoryId, currentLineType.value, mainKlineIndexContainer.getCurrentIndex())>1) {
                        int columns;
                        if(isPortrait()){
                            columns=5;
                        } else {
                            columns=7;
                        }
                        gestureListener.setStartIndex(gestureListener.getStartIndex() + KlineChartGestureListener.DEFAULT_DATA_NUMBER / columns);
                    }
                    kLineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), mainKlineIndexContainer.getCurrentIndex(), currentLineType, categoryId);
                }
                if (subKlineChartView != null) {
                    subKlineChartView.resetChartView();
                    String tempIndexName = subKlineIndexContainer.getCurrentIndex();
                    if (currentLineType.equals(LineType.avg) || currentLineType.equals(LineType.avg2d)) {
                        tempIndexName = "VOL";
                    }
                    subKlineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), tempIndexName, currentLineType, categoryId);
                }
            } else if (queryType == QueryType.FUTURE) {
                int preSize = gestureListener.getDataSize();
                gestureListener.fixDataSize(quoteDataProvider.getDataSize());
                if (kLineChartView != null) {
                    kLineChartView.notifyHasLatestData(preSize, categoryId, currentLineType);
                }
                if (subKlineChartView != null) {
                    subKlineChartView.notifyHasLatestData(preSize, categoryId, currentLineType);
                }
            } else if (queryType == QueryType.HISTORY) {
                gestureListener.fixDataSizeForHistory(quoteDataProvider.getDataSize());
                if (kLineChartView != null) {
                    kLineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), mainKlineIndexContainer.getCurrentIndex(), currentLineType, categoryId);
                }
                if (subKlineChartView != null) {
                    String tempIndexName = subKlineIndexContainer.getCurrentIndex();
                    if (currentLineType.equals(LineType.avg) || currentLineType.equals(LineType.avg2d)) {
                        tempIndexName = "VOL";
                    }
                    subKlineChartView.updateChartView(gestureListener.getStartIndex(), gestureListener.getEndIndex(), tempIndexName, currentLineType, categoryId);
                }
            }
        }
    }

    /**
     * Clears both charts and the index lines shared through IndexFactory, but only for NORMAL
     * queries.
     */
    private void resetKlineChartView(QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            kLineChartView.clear();
            subKlineChartView.clear();
            clearIndexLineData();
        }
    }

    /**
     * Clears every registered line index, so lines from the previous data do not stay drawn.
     */
    private void clearIndexLineData() {
        for (String lineIndex : IndexFactory.getLineIndexNames()) {
            IndexFactory.getIndexLine(lineIndex).clear();
        }
    }

    /**
     * Uses only the points that carry a price, with the previous close as baseline and the
     * fragment's decimal digits.
     */
    private AvgLineChartData buildAvgChartData(QuoteDataProvider quoteDataProvider) {
        List<QuoteData> quoteData = quoteDataProvider.getQuoteDatasWithQuotePrice();
        float preClose = quoteDataProvider.getPreClose();
        AvgLineChartData lineChartData = ChartUtil.createAvgLineData(quoteData, decimalDigits, preClose);
        TimerAxis timerAxis = getTimerAxisByLineType();
        lineChartData.setTimerAxis(timerAxis);
        lineChartData.setAxisXBottom(createBottomAxis(quoteDataProvider));
        lineChartData.setLineType(currentLineType);
        return lineChartData;
    }

    /**
     * avg uses the session axis as it is; any other type, avg2d here, uses the two-day variant.
     */
    private TimerAxis getTimerAxisByLineType() {
        TimerAxis timerAxis = getTimerAxis();
        if (currentLineType != LineType.avg) {
            timerAxis = timerAxis.returnOrCreateAvg2d();
        }
        return timerAxis;
    }

    /**
     * avg2d labels come from the category's trade date and the open time. The avg labels need
     * resources, so a detached fragment gets an axis with no labels.
     */
    private AxisX createBottomAxis(QuoteDataProvider quoteDataProvider) {
        TimerAxis timerAxis = getTimerAxis();
        AxisX axisX;
        if (currentLineType == LineType.avg2d) {
            CategoryInfo categoryInfo = quoteDataProvider.getCategoryInfo();
            axisX = ChartUtil.createBottomAxisOfAvg2d(categoryInfo.tradeDate, timerAxis.getOpenTime());
        } else {
            if (isAdded()) {
                axisX = ChartUtil.createBottomAxisOfAvg(timerAxis, getResources());
            } else {
                axisX = new AxisX(new ArrayList<>());
            }
        }
        return axisX;
    }

    private VolumeChartData buildVolumeChartData(QuoteDataProvider quoteDataProvider) {
        List<QuoteData> quoteDatas = quoteDataProvider.getQuoteDatasWithQuotePrice();
        // Resetting to 0 makes the first entry carry its full cumulative volume.
        tempVolume = 0;
        // volumes are cumulative, so each entry holds the difference to the previous one
        ImmutableList<VolumeDataEntry> dataEntries = FluentIterable.from(quoteDatas).transform(new Function<QuoteData, VolumeDataEntry>() {
            @Override
            public VolumeDataEntry apply(QuoteData quoteData) {
                float newVolume = quoteData.volume - tempVolume;
                tempVolume = quoteData.volume;
                long updateTimeMillis = quoteData.getUpdateTime().getMillis();
                // A fall in the cumulative volume is drawn as 0. Cumulative 100, 250, 240, 300
                // become 100, 150, 0, 60, because the previous value is still updated to 240.
                if (newVolume < 0.0F) {
                    newVolume = 0.0F;
                }
                return new VolumeDataEntry(updateTimeMillis, newVolume);
            }
        }).toList();

        TimerAxis timerAxis = getTimerAxisByLineType();
        VolumeChartData chartData = new VolumeChartData(dataEntries);

        chartData.setTimerAxis(timerAxis);
        chartData.setAxisXBottom(createBottomAxis(quoteDataProvider));

        chartData.setLineColor(ThemeConfig.themeConfig.kline.volume_line_color);
        AxisY leftAxis = chartData.getAxisYLeft();
        leftAxis.setFormatter(VolumeValueFormatter.DEFAULT_FORMATTER);
        leftAxis.setLabelColor(ThemeConfig.themeConfig.kline.left_axis_label_color);
        return chartData;
    }

    /**
     * Holds the previous cumulative volume between calls of the transform, since an anonymous
     * function cannot assign a local variable.
     */
    private float tempVolume = 0;

    /**
     * Posted on mainThreadHandler and removed in onPause. It inflates the reminder on first use
     * and shows it only while the fragment is ready.
     */
    Runnable showNetRemindRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReady()) {
                initNetRemindView(getView());
                netRemindView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A failed NORMAL query shows the reminder overlay. Other queries show a short toast, and only
     * while ready and when isNetworkException holds.
     */
    private void showNetRemindIfNeed(QueryType queryType, Throwable e) {
        if (queryType == QueryType.NORMAL) {
            mainThreadHandler.post(showNetRemindRunnable);
        } else if (isReady() && isNetworkException(e)) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        Toast.makeText(mContext, "网络较慢，请稍候...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Inflates the reminder if needed so it can be hidden.
     */
    private void hideNetRemind() {
        initNetRemindView(getView());
        netRemindView.setVisibility(View.GONE);
    }

    /**
     * Any throwable counts unless its simple class name is exactly InterruptedIOException. A
     * SocketTimeoutException counts, because its simple name differs even though it extends that
     * class.
     */
    private boolean isNetworkException(Throwable e) {
        return !e.getClass().getSimpleName().equals("InterruptedIOException");
    }

    /**
     * Receives the order chosen in DragSortActivity and applies it to the sub-chart index row.
     */
    private BroadcastReceiver sortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> chooseArray = intent.getStringArrayListExtra("sortedArray");
            subKlineIndexContainer.updateSort(chooseArray);
        }
    };

    /**
     * The base computes the axis, and the candlestick chart, when present, gets the new axis too.
     */
    @Override
    protected void setTimerAxis() {
        super.setTimerAxis();
        if (kLineChartView != null) {
            kLineChartView.setTimerAxis(getTimerAxis());
        }
    }

    /**
     * When the pre-sell flag is set, the user is sent to customer service. Otherwise the
     * permission request runs on the io scheduler and reports back on the main thread. The banner
     * stays disabled and the progress bar visible until either callback, and both callbacks hide
     * the progress bar and re-enable the banner. A success also disables the apply button.
     */
    public void applyGoldenStairPermission(Context context) {
        if (context != null) {
            boolean isInSell = PreferencesUtil.getBoolean(context, "hjjt_in_sell", false);
            if (isInSell) {
                if (chartListener != null) {
                    chartListener.onContactCustomerService(context);
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (indexBannerView != null) {
                    indexBannerView.disableWidget();
                }
                Observable<ApplyPermissionResult> observable =
                        ServiceAdapter.getGoldenStairPreSellService()
                                .applyPermission(UserPermission.getInstance().username, "HJJT",
                                        "JG.264.HJJTJC60", 2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                applyPermissionSubscription = observable.subscribe(new Observer<ApplyPermissionResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (context != null) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            new GoldenStairMessageDialog(context).setMessage("申请失败，请稍候再试!").show();
                            if (indexBannerView != null) {
                                indexBannerView.enableWidget();
                            }
                        }
                    }

                    @Override
                    public void onNext(ApplyPermissionResult applyPermissionResult) {
                        if (context != null) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (applyPermissionResult.isSuccess()) {
                                new GoldenStairMessageDialog(context).setMessage("恭喜您申请成功，敬请期待!").show();
                                if (indexBannerView != null) {
                                    indexBannerView.disableApplyBtn();
                                }
                            } else {
                                new GoldenStairMessageDialog(context).setMessage(applyPermissionResult.getMessage()).show();
                            }
                            if (indexBannerView != null) {
                                indexBannerView.enableWidget();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * An empty code shows a toast and sends nothing. A successful result whose permission has
     * three dot-separated parts switches the host to that category and line: for A.B.HJJTJC60 the
     * category is A.B, the line type jt60m and the level standard. The switch happens only when
     * both the type and the level map to non-empty values.
     */
    private void sendGoldenStairCode(String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), "请输入邀请码！", Toast.LENGTH_SHORT).show();
        } else {
            if (indexBannerView != null) {
                indexBannerView.disableWidget();
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            Observable<GoldenStairVerifyResult> observable =
                    ServiceAdapter.getGoldenStairPreSellService()
                            .queryVerifyCode(UserPermission.getInstance().username, code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            sendCodeSubscription = observable.subscribe(new Observer<GoldenStairVerifyResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (getActivity() != null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        new GoldenStairMessageDialog(getActivity()).setMessage("验证失败，请稍候再试!").show();
                        if (indexBannerView != null) {
                            indexBannerView.enableWidget();
                        }
                    }
                }

                @Override
                public void onNext(GoldenStairVerifyResult goldenStairVerifyResult) {
                    if (getActivity() != null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (goldenStairVerifyResult.isSuccess()) {
                            new GoldenStairMessageDialog(getActivity()).setMessage("验证成功!").show();
                            if(chartListener != null && !TextUtils.isEmpty(goldenStairVerifyResult.turePermission)) {
                                String[] permissions = goldenStairVerifyResult.turePermission.split("\\.");
                                if(permissions.length == 3) {
                                    String categoryID = permissions[0] + "." + permissions[1];
                                    String lineType = queryResultLineType(permissions[2]);
                                    String lineLevel = queryResultLineLevel(permissions[2]);
                                    if(!TextUtils.isEmpty(lineType) && !TextUtils.isEmpty(lineLevel)) {
                                        chartListener.onSwitchCategoryAndType(categoryID, lineType, lineLevel);
                                    }
                                }
                                indexBannerView.clearInviteCode();
                            }
                        } else {
                            new GoldenStairMessageDialog(getActivity()).setMessage(goldenStairVerifyResult.getMessage()).show();
                        }
                        if (indexBannerView != null) {
                            indexBannerView.enableWidget();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only keys that start with HJJT and end with 60 map to jt60m; any other key gives an empty
     * string.
     */
    private String queryResultLineType(String key) {
        if(key.startsWith("HJJT")) {
            if(key.endsWith("60")) {
                return LineType.jt60m.value;
            }
        }
        return "";
    }

    /**
     * The prefix picks the level; any other key gives an empty string.
     */
    private String queryResultLineLevel(String key) {
        if(key.startsWith("HJJTJC")) {
            return LineTypeTabNew.LEVEL_STANDARD;
        }
        if(key.startsWith("HJJTGJ")) {
            return LineTypeTabNew.LEVEL_ADVANCED;
        }
        return "";
    }

    /**
     * A detached fragment counts as portrait.
     */
    protected boolean isPortrait() {
        return mContext == null || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Releases any running fetch first, so only one LSP fetch runs at a time.
     */
    protected void fetchLspData() {
        stopFetchLspData();
        if (lspDataCenter != null) {
            lspDataCenter.fetchNormal();
        }
    }
    protected void stopFetchLspData() {
        if (lspDataCenter != null) {
            lspDataCenter.releaseResource();
        }
    }
    private LspInfo mLspInfo;

    /**
     * Caches the result for getLspInfo and tells the host to refresh.
     */
    @Override
    public void onSuccess(LspInfo lspInfo) {
        mLspInfo = lspInfo;
        if (chartListener != null) {
            chartListener.onRefreshLSPInfo();
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Any permission level above 0 allows LSP data.
     */
    private boolean hasLSPPermission() {
        int permission = IndexPermissionHelper.queryPermissionOfUser(categoryId, LineType.lsp.value, "LSP");
        return permission > 0;
    }

    public LspInfo getLspInfo() {
        return mLspInfo;
    }

    /**
     * Callbacks the host implements to react to line-type and index changes, banner actions,
     * orientation requests and refreshes.
     */
    public interface ChartListener {
        void onChangeLineType(LineType lineType);

        void onKLineChangeIndexType(LineType lineType, String indexName);

        void onKLineEnterIndexSetting(LineType lineType, String indexName);

        void onBindPhone(LineType lineType, String indexName);

        void onOpenAccount(LineType lineType, String indexName);

        void onLogin(LineType lineType, String indexName);

        void onRegister(LineType lineType, String indexName);

        void onApplyPermission(LineType lineType, String indexName);

        void toLandscape(LineType lineType);

        void toPortrait(LineType lineType);

        void onSlideRefresh(float finalY);

        void onHowUseForQK();
        void onHowUseForTJ();
        void onHowUseForQKT();
        void onHowUseForBY();
        void callPhone(LineType lineType, String indexName);

        void onFinanceCalendarClick(String eventId);
        void onHowToUseGoldenStair();

        void onContactCustomerService(Context context);
        void onSwitchCategoryAndType(String categoryID, String lineType, String lineLevel);
        void onHJJTBindPhone();
        void onRefreshLSPInfo();
    }
}
