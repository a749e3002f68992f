// Plain stand-in for the forked MPAndroidChart library (v3-style relocation).
package com.github.mikephil.chartingnew.components;

/** The stand-in draws no legend: setEnabled is a no-op. */
public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
