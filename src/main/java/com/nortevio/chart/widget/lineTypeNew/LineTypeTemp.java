/*
 * Holds one popup entry: its label, an optional icon resource and an optional golden-stair level.
 * Fields that are not set keep their defaults.
 */
package com.nortevio.chart.widget.lineTypeNew;

public class LineTypeTemp {
    private String lineTypeShow;
    private int iconRes;//kline的图标指示
    private String lineLevel;  //黄金阶梯类型  1标准型    2进阶型

    public LineTypeTemp(String lineLevel, String lineTypeShow, int iconRes) {
        this.iconRes = iconRes;
        this.lineLevel = lineLevel;
        this.lineTypeShow = lineTypeShow;
    }

    /**
     * Constructors without a level leave lineLevel null, and onItemSelected copies that null into
     * currentLineLevel.
     */
    public LineTypeTemp(String label, int iconRes) {
        this.iconRes = iconRes;
        this.lineTypeShow = label;
    }

    public LineTypeTemp(String lineLevel, String label) {
        this.lineLevel = lineLevel;
        this.lineTypeShow = label;
    }

    public LineTypeTemp(String label) {
        lineTypeShow = label;
    }

    public String getLineLevel() {
        return lineLevel;
    }

    public String getLineTypeShow() {
        return lineTypeShow;
    }

    public int getIconRes() {
        return iconRes;
    }

}
