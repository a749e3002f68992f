/*
 * Sub chart index container with five tabs built by MainKlineIndexContainer.addTabs; each tab has
 * a settings adapter, so a long press on any of them opens its parameters. VOLUME is the default
 * selection. setHasVolumeIndex hides VOLUME when the instrument has none, moving the selection to
 * MACD, and then reapplies the order saved for the current category.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nortevio.chart.ChartFragmentBase;
import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.util.PreferencesUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The sub chart's indices, in the order the user sorted them (DragSortActivity). */
public class SubKlineIndexContainer extends KlineIndexContainerBase {
    /**
     * Pairs of {type, label}; VOLUME is shown as "VOL".
     */
    private static final String[][] INDEXES = {{"VOLUME", "VOL"}, {"MACD", "MACD"}, {"KDJ", "KDJ"}, {"RSI", "RSI"}, {"BIAS", "BIAS"}};

    public SubKlineIndexContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.chart_module_index_container;
    }

    @Override
    protected void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> adapters) {
        for (String[] index : INDEXES) {
            adapters.put(index[0], new IndexSettingBaseAdapter(context, index[0], onIndexSettingChangedListener));
        }
    }

    @Override
    protected void addIndexes(Map<String, IndexTab> indexes) {
        MainKlineIndexContainer.addTabs(this, INDEXES, indexes);
    }

    @Override
    protected void setCurrentIndex() {
        currentIndex = indexes.get("VOLUME");
    }

    /** Shows VOLUME only for an instrument with volume (MACD takes its place), in the saved order. */
    public void setHasVolumeIndex(boolean hasVolumeIndex) {
        indexes.get("VOLUME").setVisibility(hasVolumeIndex ? VISIBLE : GONE);
        if (!hasVolumeIndex && "VOLUME".equals(getCurrentIndex())) {
            // select only moves the selection flags and does not perform a click.
            MainKlineIndexContainer.select(this, indexes.get("MACD"));
        }
        // The order is saved per category, under "kline_sort_" followed by the category id, and is
        // reapplied on every call.
        String[] saved = PreferencesUtil.getStringArray(getContext(), "kline_sort_" + ChartFragmentBase.categoryId);
        if (saved != null) {
            updateSort(Arrays.asList(saved));
        }
    }

    /** Puts the named tabs in this order. */
    public void updateSort(List<String> order) {
        LinearLayout row = (LinearLayout) findViewById(R.id.ll_index_tabs);
        // Each named tab is moved to the end in turn, so the named ones end up last and in the
        // given order, and unknown names are skipped. [MACD, VOLUME] turns VOLUME, MACD, KDJ, RSI,
        // BIAS into KDJ, RSI, BIAS, MACD, VOLUME.
        for (String index : order) {
            IndexTab tab = indexes.get(index);
            if (tab != null) {
                row.removeView(tab);
                row.addView(tab);
            }
        }
    }
}
