// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.components;

/** The stand-in draws no legend. */
public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
