// Plain stand-in for the forked MPAndroidChart library.
package com.github.mikephil.charting.components;

/** The stand-in draws no legend; it only keeps its settings. */
public class Legend extends ComponentBase {
}
