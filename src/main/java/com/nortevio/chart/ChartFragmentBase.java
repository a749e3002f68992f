package com.nortevio.chart;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nortevio.chart.dataCenter.Constants;
import com.nortevio.chart.dataCenter.LspDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenter;
import com.nortevio.chart.dataCenter.QuoteDataCenterFactory;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.lsp.bean.LspInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.util.ChartUtil;

import org.joda.time.DateTime;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * A chart of one instrument: its data center of the current line type answers (on a background
 * thread); the answers are stored in the line type's provider on the main thread (NORMAL sets,
 * FUTURE appends, HISTORY goes before) and then drawn by the subclass. Once started, the line type
 * shown is its own feed: while resumed, its data center asks for the newer data (FUTURE) every few
 * seconds. The session's time axis comes from the instrument's trading times.
 */
public abstract class ChartFragmentBase extends Fragment implements QuoteDataCenter.ResponseListener<QuoteDataList>,
        LspDataCenter.OnLspListener {
    private static final String TAG = "ChartFragmentBase";
    /** The instrument shown (its Ei as text). */
    public static String categoryId;
    protected LineType currentLineType = LineType.avg;
    protected boolean hasVolume;
    protected ProgressBar progressBar;
    protected long unit;
    protected int decimalDigits;
    protected QuoteDataCenter quoteDataCenter;
    protected LspDataCenter lspDataCenter;
    protected Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private String bondCategory;
    private String tradeDate;
    private TimerAxis timerAxis;
    private boolean followsNewerData;
    private Subscription newerData;

    public void setCategoryId(String categoryId) {
        ChartFragmentBase.categoryId = categoryId;
        if (lspDataCenter != null) {
            lspDataCenter.releaseResource();
        }
        lspDataCenter = new LspDataCenter(categoryId, this);
    }

    public void setBondCategory(String bondCategory) {
        this.bondCategory = bondCategory;
        timerAxis = null;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        QuoteDataProvider.setDecimalDigits(decimalDigits);
    }

    public void setHasVolume(boolean hasVolume) {
        this.hasVolume = hasVolume;
    }

    public void setUnit(long unit) {
        this.unit = unit;
    }

    /** Another instrument (or its new trading times): shown from a new fetch when the view is up. */
    public void update(String categoryId, String bondCategory, int decimalDigits, boolean hasVolume) {
        if (!TextUtils.equals(categoryId, ChartFragmentBase.categoryId)) {
            setCategoryId(categoryId);
        }
        setBondCategory(bondCategory);
        setDecimalDigits(decimalDigits);
        setHasVolume(hasVolume);
        setTimerAxis();
        if (isReady()) {
            start();
        }
    }

    public boolean isReady() {
        return isAdded() && getView() != null;
    }

    /** Fetches the current line type of the instrument and then follows its newer data. */
    public void start() {
        if (categoryId != null) {
            switchQuoteDataCenter();
            fetchNormal();
            followNewerData(true);
        }
    }

    /**
     * While following and resumed, the data center of the line type shown (read at each fetch, so
     * a line type chosen later is followed too) asks for the newer data every few seconds.
     */
    protected void followNewerData(boolean follow) {
        followsNewerData = follow;
        if (newerData != null) {
            newerData.unsubscribe();
            newerData = null;
        }
        if (follow && isResumed()) {
            newerData = Observable.interval(Constants.QUOTE_PRICE_INTERVAL, Constants.QUOTE_PRICE_INTERVAL, TimeUnit.SECONDS)
                    .subscribe(tick -> quoteDataCenter.fetch(QueryType.FUTURE));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        followNewerData(followsNewerData);
    }

    @Override
    public void onPause() {
        super.onPause();
        followNewerData(followsNewerData);
    }

    public void fetchNormal() {
        showProgressBar();
        quoteDataCenter.fetchNormal();
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public TimerAxis getTimerAxis() {
        if (timerAxis == null) {
            setTimerAxis();
        }
        return timerAxis;
    }

    /**
     * The session of the trading times; one over midnight that opened yesterday evening (it is
     * not yet its open time today) has its data times a day earlier.
     */
    protected void setTimerAxis() {
        TimerAxis axis = TimerAxis.buildFromBondCategory(bondCategory, false);
        if (axis != null && axis.getEndTime().isAfter(axis.getOpenTime().withTimeAtStartOfDay().plusDays(1))
                && DateTime.now().isBefore(axis.getOpenTime())) {
            axis = TimerAxis.buildFromBondCategory(bondCategory, true);
        }
        timerAxis = axis;
    }

    protected QuoteDataCenter getQuoteDataCenter(String categoryId, LineType lineType) {
        return QuoteDataCenterFactory.getDataCenter(categoryId, lineType)
                .withContext(getContext() == null ? null : getContext().getApplicationContext())
                .withResponseListener(this).withBondCategory(bondCategory);
    }

    public void switchQuoteDataCenter() {
        quoteDataCenter = getQuoteDataCenter(categoryId, currentLineType);
    }

    @Override
    public void onSuccess(final QuoteDataList data, final String categoryId, final LineType lineType, final QueryType queryType,
                          final boolean hasExtraData) {
        mainThreadHandler.post(() -> {
            hideProgressBar();
            updateQuoteDataOfProvider(data, categoryId, lineType, queryType);
            if (isReady()) {
                updateChart(categoryId, lineType, queryType, data, hasExtraData);
            }
        });
    }

    @Override
    public void onError(final Throwable throwable, final LineType lineType, final QueryType queryType) {
        mainThreadHandler.post(() -> {
            if (isReady()) {
                processErrorResponse(throwable, queryType, lineType);
            }
        });
    }

    protected void processErrorResponse(Throwable e, QueryType queryType, LineType lineType) {
        hideProgressBar();
        Log.w(TAG, "fetch " + lineType.value + " " + queryType.value + " failed", e);
    }

    protected void updateQuoteDataOfProvider(QuoteDataList quoteDataList, String categoryId, LineType lineType, QueryType queryType) {
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider(categoryId, lineType);
        if (queryType == QueryType.NORMAL) {
            provider.setDataList(quoteDataList);
        } else if (queryType == QueryType.FUTURE) {
            if (provider.isDataInitial() && ChartUtil.listNotEmpty(quoteDataList)) {
                provider.append(quoteDataList);
            }
        } else if (quoteDataList != null) {
            provider.preAppend(quoteDataList.data);
        }
    }

    protected abstract void updateChart(String categoryId, LineType lineType, QueryType queryType, QuoteDataList quoteDataList,
                                        boolean hasExtraData);

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(LspInfo lspInfo) {
    }

    @Override
    public void onError() {
    }
}
