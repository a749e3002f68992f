package com.nortevio.chart.db.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nortevio.chart.db.model.GoldenStairDbData;
import com.nortevio.chart.db.model.GoldenStairDbInfo;
import com.nortevio.chart.model.GoldenStairData;

import java.util.List;

/** Reads and writes the signal rows of an info row, one row per signal time. */
public class GoldenStairDbDataDao {
    public int getCount(Long infoId) {
        return rows(infoId).execute().size();
    }

    public void save(GoldenStairData data, GoldenStairDbInfo info) {
        GoldenStairDbData row = new GoldenStairDbData();
        row.infoId = info.getId();
        row.signalTime = data.signalTime;
        row.data = data;
        row.save();
    }

    /** Replaces the row of the same signal time, or adds one. */
    public void saveOrUpdate(GoldenStairData data, GoldenStairDbInfo info) {
        GoldenStairDbData row = rows(info.getId()).and("_signal_time = ?", data.signalTime).executeSingle();
        if (row == null) {
            save(data, info);
        } else {
            row.data = data;
            row.save();
        }
    }

    public void deleteGoldenStairFk(Long infoId) {
        new Delete().from(GoldenStairDbData.class).where("_info_id = ?", infoId).execute();
    }

    /** The rows oldest first. */
    public List<GoldenStairDbData> getDatas(Long infoId) {
        return rows(infoId).orderBy("_signal_time").execute();
    }

    private static From rows(Long infoId) {
        return new Select().from(GoldenStairDbData.class).where("_info_id = ?", infoId);
    }
}
