/*
 * Provides the landscape tab row. It picks one of two layouts from the chart's static category id,
 * registers the period tabs plus two golden-stair tabs, and shows or hides the by and golden-stair
 * tabs from the shared static flags and the golden-stair permission.
 */
package com.nortevio.chart.widget.lineTypeNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.R;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.util.DensityUtil;

/**
 * Line type tab container.
 */
public class LineTypeTabNewLandscapeContainer extends LineTypeTabNewBaseContainer {

    public LineTypeTabNewLandscapeContainer(Context context) {
        super(context);
    }

    public LineTypeTabNewLandscapeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTypeTabNewLandscapeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Golden-stair tabs are stored under jt60m's value plus their line level, which is how show
     * finds them. With hasGoldenStair, a permission above 1 leaves only the advanced tab, which
     * shows the hot icon with no right padding, and otherwise both tabs show; without
     * hasGoldenStair both are hidden.
     */
    @Override
    public void initTabs(final String categoryId, boolean tjCategory) {
        tabs.put(LineType.avg.value, (LineTypeTabNew) findViewById(R.id.tv_AVG));
        tabs.put(LineType.k1m.value, (LineTypeTabNew) findViewById(R.id.tv_1m));
        tabs.put(LineType.k5m.value, (LineTypeTabNew) findViewById(R.id.tv_5m));
        tabs.put(LineType.k15m.value, (LineTypeTabNew) findViewById(R.id.tv_15m));
        tabs.put(LineType.k60m.value, (LineTypeTabNew) findViewById(R.id.tv_60m));
        tabs.put(LineType.k1d.value, (LineTypeTabNew) findViewById(R.id.tv_1d));
        LineTypeTabNew goldenStairTabStandard = (LineTypeTabNew) findViewById(R.id.tv_goldenstair_standard);
        LineTypeTabNew goldenStairTabAdvanced = (LineTypeTabNew) findViewById(R.id.tv_goldenstair_advanced);
        tabs.put(LineType.jt60m.value + goldenStairTabStandard.getLineLevel(), goldenStairTabStandard);
        tabs.put(LineType.jt60m.value + goldenStairTabAdvanced.getLineLevel(), goldenStairTabAdvanced);
        if (hasBy) {
            findViewById(R.id.tv_by).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_by).setVisibility(View.GONE);
        }

        if (hasGoldenStair) {
            if (goldenStairPermission > 1) {
                goldenStairTabStandard.setVisibility(View.GONE);
                goldenStairTabAdvanced.setIconResAndIsLeft(R.drawable.ic_jt_hot, false);
                goldenStairTabAdvanced.setPadding(goldenStairTabAdvanced.getPaddingLeft(), goldenStairTabAdvanced.getPaddingTop(), DensityUtil.convertDpToPx(this, 0), goldenStairTabAdvanced.getPaddingBottom());
            } else {
                goldenStairTabStandard.setVisibility(View.VISIBLE);
            }
            goldenStairTabAdvanced.setVisibility(View.VISIBLE);
        } else {
            goldenStairTabStandard.setVisibility(View.GONE);
            goldenStairTabAdvanced.setVisibility(View.GONE);
        }
    }

    @Override
    public LineTypeTabNew selectedTabOrNot(LineTypeTabNew tabNew) {
        return null;
    }

    /**
     * Runs from the base constructor, before initTabsParams receives a category, so it reads
     * ChartFragment.categoryId instead; the same eight ids pick the tj layout, and the tjCategory
     * set here is computed again in initTabsParams.
     */
    @Override
    public void inflateLayout(Context context) {
        if (ChartFragment.categoryId != null
                && (ChartFragment.categoryId.equals("PMEC.GDAGV")
                || ChartFragment.categoryId.equals("PMEC.GDAG")
                || ChartFragment.categoryId.equals("JG.263")
                || ChartFragment.categoryId.equals("JG.264")
                || ChartFragment.categoryId.equals("JG.265")
                || ChartFragment.categoryId.equals("JG.266")
                || ChartFragment.categoryId.equals("JG.267")
                || ChartFragment.categoryId.equals("JG.268"))) {
            tjCategory = true;
        } else {
            tjCategory = false;
        }
        if (tjCategory) {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_landscape_container_tj_new, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.widget_line_type_tab_landscape_container, this);
        }
    }

    /**
     * A golden-stair request goes to the tab for the stored currentLineLevel, and only once some
     * tab is current. Any lookup that finds no tab falls back to clicking avg, which must exist.
     */
    @Override
    public void show(LineType lineType) {
        if (lineType.value == LineType.jt60m.value) {
            if (currentTab != null && tabs.get(lineType.value + currentLineLevel) != null) {
                tabs.get(lineType.value + currentLineLevel).performClick();
                return;
            }
        } else {
            if (tabs.get(lineType.value) != null) {
                tabs.get(lineType.value).performClick();
                return;
            }
        }
        tabs.get(LineType.avg.value).performClick();
    }

}
