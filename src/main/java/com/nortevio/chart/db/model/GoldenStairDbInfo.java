/*
 * ActiveAndroid model of one info row holding period, market and instrument. from and
 * toGoldenStairInfo copy these three fields between it and GoldenStairInfo. The row id comes from
 * Model and is not copied either way.
 */
package com.nortevio.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.chart.model.GoldenStairInfo;

@Table(name = "tab_goldenstair_info")
public class GoldenStairDbInfo extends Model {
    @Column(name = "_period")
    public int period;
    @Column(name = "_market")
    public String market;
    @Column(name = "_instrument")
    public String instrument;

    /**
     * Returns a new row that has no id until save() is called on it.
     */
    public static GoldenStairDbInfo from(GoldenStairInfo stairInfo) {
        GoldenStairDbInfo info = new GoldenStairDbInfo();
        info.period = stairInfo.period;
        info.market = stairInfo.market;
        info.instrument = stairInfo.instrument;
        return info;
    }


    public GoldenStairInfo toGoldenStairInfo() {
        GoldenStairInfo info = new GoldenStairInfo();
        info.period = period;
        info.market = market;
        info.instrument = instrument;
        return info;
    }
}
