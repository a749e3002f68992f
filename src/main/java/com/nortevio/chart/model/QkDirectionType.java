/*
 * Names the two directions a qian-kun signal can point.
 */
package com.nortevio.chart.model;

public enum QkDirectionType {
    UP, DOWN
}
