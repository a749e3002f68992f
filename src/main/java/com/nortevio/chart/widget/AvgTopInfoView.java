/*
 * Text view in the theme's marker colours that keeps its price and volume parts apart and shows
 * them joined. Either part can be replaced without losing the other.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortevio.chart.config.ThemeConfig;

/** The values of the point under the time-sharing crosshair: the price part and the volume part. */
public class AvgTopInfoView extends TextView {
    /**
     * Both start empty, so setting one part first shows just that part.
     */
    private String price = "";
    private String volume = "";

    public AvgTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeConfig.themeConfig.markerView.background);
        setTextColor(ThemeConfig.themeConfig.markerView.value_eq_color);
        setTextSize(11);
        // Text size is in sp, padding in raw pixels.
        setPadding(8, 4, 8, 4);
    }

    public void setPrice(String price) {
        this.price = price;
        setText(price + volume);
    }

    public void setVolume(String volume) {
        this.volume = volume;
        setText(price + volume);
    }
}
