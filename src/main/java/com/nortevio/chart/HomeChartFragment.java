/*
 * Draws the avg line of one instrument in an AvgChartView on top of ChartFragmentBase. The builder
 * sets the instrument before any view exists. start() hands it to the base's update without
 * volume, then fetches and follows newer data. Every answer the base stores in the provider comes
 * back through updateChart, which redraws only for the current instrument's avg line once a time
 * axis exists. stop() or destroying the view unsubscribes the interval.
 */
package com.nortevio.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nortevio.chart.config.ThemeConfig;
import com.nortevio.chart.dataProvider.QuoteDataProvider;
import com.nortevio.chart.dataProvider.QuoteDataProviderFactory;
import com.nortevio.chart.model.AvgLineChartData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QueryType;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.view.AvgChartView;

/**
 * The small time-sharing chart of the order screens: started for an instrument, it follows its
 * newer points until stopped.
 */
public class HomeChartFragment extends ChartFragmentBase {
    private AvgChartView avgChartView;

    /**
     * Each with-call goes through the fragment's own setter; withCategoryId also replaces the
     * base's LspDataCenter, and since categoryId is static it is shared by every chart fragment.
     */
    public static class ChartFragmentBuilder {
        private final HomeChartFragment fragment = new HomeChartFragment();

        public ChartFragmentBuilder withCategoryId(String categoryId) {
            fragment.setCategoryId(categoryId);
            return this;
        }

        public ChartFragmentBuilder withBondCategory(String bondCategory) {
            fragment.setBondCategory(bondCategory);
            return this;
        }

        public ChartFragmentBuilder withTradeDate(String tradeDate) {
            fragment.setTradeDate(tradeDate);
            return this;
        }

        public ChartFragmentBuilder withDecimalDigits(int decimalDigits) {
            fragment.setDecimalDigits(decimalDigits);
            return this;
        }

        /**
         * Returns the same instance every time, so one builder yields one fragment.
         */
        public HomeChartFragment build() {
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chart_module_fragment_home_chart, container, false);
        // progressBar is the base's field: shown on fetchNormal and hidden on each successful
        // answer.
        progressBar = (ProgressBar) root.findViewById(R.id.chart_module_progress_bar);
        avgChartView = (AvgChartView) root.findViewById(R.id.chart_module_chart_view);
        // Theme colours are read once here, so a later change to ThemeConfig only shows in views
        // created afterwards.
        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        avgChartView.setBackgroundColor(kline.background);
        avgChartView.setGridColor(kline.grid_color);
        avgChartView.setBorderColor(kline.border_color);
        return root;
    }

    /** Shows the instrument's time-sharing and keeps it current. */
    public void start(String categoryId, String bondCategory, int decimalDigits) {
        // update stores the instrument and rebuilds its time axis; start() then switches the data
        // center, fetches NORMAL and begins following newer data.
        update(categoryId, bondCategory, decimalDigits);
        start();
    }

    public void update(String categoryId, String bondCategory, int decimalDigits) {
        // hasVolume is always false here, because this chart has no volume part.
        update(categoryId, bondCategory, decimalDigits, false);
    }

    public void stop() {
        // This also clears followsNewerData, so a later onResume does not resubscribe the
        // interval.
        followNewerData(false);
    }

    @Override
    public void onDestroyView() {
        // Stopping before super keeps the interval from fetching for a view that is going away.
        stop();
        super.onDestroyView();
    }

    @Override
    protected void updateChart(String categoryId, LineType lineType, QueryType queryType, QuoteDataList quoteDataList, boolean hasExtraData) {
        QuoteDataProvider provider = QuoteDataProviderFactory.getDataProvider(categoryId, LineType.avg);
        // Answers are dropped if they are for another instrument (such as a late one after update
        // switched categoryId), for another line type, or arrive before the trading times give an
        // axis.
        if (!categoryId.equals(ChartFragmentBase.categoryId) || lineType != LineType.avg || getTimerAxis() == null) {
            return;
        }
        // While the provider holds no initial data, the chart is cleared instead of keeping the
        // previous line.
        if (!provider.isDataInitial()) {
            avgChartView.clear();
            return;
        }
        // The chart is built from the provider's whole list, not only this answer, so FUTURE
        // appends and HISTORY prepends are redrawn in full.
        AvgLineChartData data = ChartUtil.createAvgLineData(provider.getQuoteDatasWithQuotePrice(), decimalDigits, provider.getPreClose());
        data.setTimerAxis(getTimerAxis());
        data.setAxisXBottom(ChartUtil.createBottomAxisOfAvg(getTimerAxis(), getResources()));
        data.setLineType(LineType.avg);
        avgChartView.setData(data);
    }
}
