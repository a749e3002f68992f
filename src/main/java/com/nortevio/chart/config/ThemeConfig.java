/*
 * Holds the chart's default colours (ARGB ints) and images (drawable ids) in one static, mutable
 * instance whose public fields any code can overwrite. The shown readers take the values when they
 * create or bind a view, so a change shows only in views built or rebound afterwards.
 */
package com.nortevio.chart.config;

import android.graphics.Color;

import com.nortevio.chart.R;

/** The chart's look: colours as ints, images as drawable ids. One shared instance. */
public class ThemeConfig {
    /**
     * Static and non-final: assigning a new ThemeConfig swaps the whole theme for later readers.
     */
    public static ThemeConfig themeConfig = new ThemeConfig();

    public Kline kline = new Kline();
    public IndexSetting indexSetting = new IndexSetting();
    public IndexType indexType = new IndexType();
    public LineTypeStyle lineType = new LineTypeStyle();
    public MarkerView markerView = new MarkerView();

    public static class Kline {
        /**
         * Color.WHITE is a constant; the other colours are parsed once, when this instance is
         * created.
         */
        public int background = Color.WHITE;
        public int grid_color = Color.parseColor("#FFE6E8EA");
        public int border_color = Color.parseColor("#FFC7C8C9");
        public int high_light_color = Color.parseColor("#FF737475");
        public int net_remind_background = Color.parseColor("#FFF3F4F5");
        public int net_remind_image = R.drawable.chart_net_remind;
        public boolean is_line_type_top = true;
        public int bottom_axis_label_color = Color.parseColor("#FF737475");
        public int bottom_axis_line_color = Color.parseColor("#FFC7C8C9");
        public int left_axis_label_color = Color.parseColor("#FF737475");
        public int volume_line_color = Color.parseColor("#FF3A7BD5");
        public int to_landscape_drawable = R.drawable.chart_to_landscape;
    }

    public static class IndexSetting {
        public int background = Color.parseColor("#FFF3F4F5");
        public int btn_setting_enable = R.drawable.chart_index_setting;
    }

    public static class IndexType {
        public int background = Color.WHITE;
    }

    public static class LineTypeStyle {
        public int background = Color.parseColor("#FFF3F4F5");
        /**
         * The sort screen also uses this as the text colour of its fixed rows.
         */
        public int border_color = Color.parseColor("#FFC7C8C9");
        public int selected_text_color = Color.parseColor("#FF3A7BD5");
        /**
         * The sort screen uses this as the text colour of its movable rows.
         */
        public int text_color = Color.parseColor("#FF5F6767");
        public int selected_background = Color.parseColor("#FF3A7BD5");
    }

    public static class MarkerView {
        /**
         * An alpha of F0 (240 of 255) makes the marker background slightly see-through, unlike the
         * fully opaque FF colours elsewhere.
         */
        public int background = Color.parseColor("#F0FFFFFF");
        public int border_color = Color.parseColor("#FFC7C8C9");
        public int value_up_color = Color.parseColor("#FFDC2424");
        public int value_eq_color = Color.parseColor("#FF5F6767");
        public int value_down_color = Color.parseColor("#FF1D976C");
    }
}
