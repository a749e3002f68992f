/*
 * Maps one row of tab_bydata, keyed by instrument id and line type, to the ByData the charts use.
 */
package com.nortevio.chart.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.nortevio.chart.model.ByData;

/** One stored bo-yi value of an instrument's line type. */
@Table(name = "tab_bydata")
public class ByDbData extends Model {
    @Column(name = "_sid")
    public String sid;
    @Column(name = "_line_type")
    public String lineType;
    @Column(name = "_time")
    public long time;
    @Column(name = "_duo")
    public float duo;
    @Column(name = "_kong")
    public float kong;

    /**
     * Copies only the time and the two strengths into a new ByData, because ByData has no fields
     * for sid or lineType.
     */
    public ByData toByData() {
        ByData data = new ByData();
        data.time = time;
        data.duo = duo;
        data.kong = kong;
        return data;
    }
}
