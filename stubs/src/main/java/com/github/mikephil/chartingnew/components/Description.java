// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.components;

public class Description {
    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
