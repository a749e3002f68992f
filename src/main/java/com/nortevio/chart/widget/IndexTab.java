/*
 * Tab created in code that keeps its index type apart from the label it shows. It wraps its width
 * and fills the height of a LinearLayout row. setSelected also sets the text colour, and the
 * constructor calls it so a new tab starts in the unselected colour.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.chart.config.ThemeConfig;

/** A tab of an index container, named by its index type; the selected one is highlighted. */
public class IndexTab extends TextView {
    private final String indexType;

    public IndexTab(Context context, String indexType, String label) {
        super(context);
        this.indexType = indexType;
        // A generated id, unique among views, since the tab is not inflated from a layout.
        setId(generateViewId());
        setText(label);
        setGravity(Gravity.CENTER);
        setPadding(24, 0, 24, 0);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setSelected(false);
    }

    public String getIndexType() {
        return indexType;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        ThemeConfig.LineTypeStyle style = ThemeConfig.themeConfig.lineType;
        // A selected tab takes the style's selected_background as its text colour.
        setTextColor(selected ? style.selected_background : style.text_color);
    }
}
