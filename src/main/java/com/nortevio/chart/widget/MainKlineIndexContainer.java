package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nortevio.chart.R;
import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.model.LineType;

import java.util.Map;

/**
 * The main chart's indices: MA and BOLL always, the paid ones (TJ, QK, QKT, BY, GOLDEN_STAIR) where
 * the instrument offers them on the line type. A long press on MA or BOLL opens its parameters.
 */
public class MainKlineIndexContainer extends KlineIndexContainerBase {
    private static final String[][] INDEXES = {{"MA", "MA"}, {"BOLL", "BOLL"}, {"TJ", "太极"}, {"QK", "乾坤"},
            {"QKT", "乾坤图"}, {"BY", "博弈"}, {"GOLDEN_STAIR", "黄金阶梯"}};

    public MainKlineIndexContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.chart_module_index_container;
    }

    @Override
    protected void addIndexSettingAdapters(Context context, Map<String, IndexSettingBaseAdapter> adapters) {
        for (String index : new String[]{"MA", "BOLL"}) {
            adapters.put(index, new IndexSettingBaseAdapter(context, index, onIndexSettingChangedListener));
        }
    }

    @Override
    protected void addIndexes(Map<String, IndexTab> indexes) {
        addTabs(this, INDEXES, indexes);
        for (int i = 2; i < INDEXES.length; i++) {
            indexes.get(INDEXES[i][0]).setVisibility(GONE);
        }
    }

    /** Adds a tab per {type, label} to the row; a long press shows the index's parameters. */
    static void addTabs(KlineIndexContainerBase container, String[][] types, Map<String, IndexTab> indexes) {
        LinearLayout row = (LinearLayout) container.findViewById(R.id.ll_index_tabs);
        for (String[] type : types) {
            IndexTab tab = new IndexTab(container.getContext(), type[0], type[1]);
            tab.setOnLongClickListener(v -> {
                IndexSettingBaseAdapter adapter = container.indexSettingAdapters.get(type[0]);
                if (adapter != null) {
                    adapter.show(container);
                }
                return adapter != null;
            });
            row.addView(tab);
            indexes.put(type[0], tab);
        }
    }

    @Override
    protected void setCurrentIndex() {
        currentIndex = indexes.get("MA");
    }

    /** Back to MA, as if it was tapped. */
    public void setDefaultSelectedIndex() {
        indexes.get("MA").performClick();
    }

    /**
     * Shows the paid indices offered on the line type; golden stair's own line type selects it,
     * and a selected index no longer shown gives way to MA (quietly: the caller refetches).
     */
    public void setOnLineTypeChanged(String sid, String lineType) {
        for (int i = 2; i < INDEXES.length; i++) {
            boolean offered = false;
            for (CustomIndexPermission permission : IndexPermissionHelper.getIndexPermissions(sid, lineType)) {
                offered |= permission.hasIndex && permission.indexType.equals(INDEXES[i][0]);
            }
            indexes.get(INDEXES[i][0]).setVisibility(offered ? VISIBLE : GONE);
        }
        IndexTab golden = indexes.get("GOLDEN_STAIR");
        if (LineType.jt60m.value.equals(lineType) && golden.getVisibility() == VISIBLE) {
            select(this, golden);
        } else if (currentIndex.getVisibility() != VISIBLE) {
            select(this, indexes.get("MA"));
        }
    }

    static void select(KlineIndexContainerBase container, IndexTab tab) {
        container.currentIndex.setSelected(false);
        container.currentIndex = tab;
        tab.setSelected(true);
    }
}
