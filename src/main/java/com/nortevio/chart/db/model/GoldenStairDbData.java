/*
 * Stores one golden-stair signal as a row with its info row's id, its signal time for lookups and
 * ordering, and the whole GoldenStairData in one column.
 */
package com.nortevio.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.chart.model.GoldenStairData;

import java.util.ArrayList;
import java.util.List;

/** One stored golden-stair signal, linked to its info row (market, instrument, period) by id. */
@Table(name = "tab_goldenstair_data")
public class GoldenStairDbData extends Model {
    @Column(name = "_info_id")
    public long infoId;
    @Column(name = "_signal_time")
    public long signalTime;
    @Column(name = "_data")
    public GoldenStairData data;

    /**
     * Unwraps the stored models in list order, so rows from getDatas stay oldest first; an empty
     * list gives an empty list.
     */
    public static List<GoldenStairData> toGoldenStairDatas(List<GoldenStairDbData> dbDatas) {
        List<GoldenStairData> datas = new ArrayList<>();
        for (GoldenStairDbData dbData : dbDatas) {
            datas.add(dbData.data);
        }
        return datas;
    }
}
