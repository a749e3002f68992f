/*
 * Finds, inserts and re-saves rows of the golden stair info table, matching on market, instrument
 * and period. saveOrUpdate looks up the row for the key first and inserts a new one only when none
 * is found. This keeps one row per key for callers that go through saveOrUpdate.
 */
package com.nortevio.chart.db.dao;

import com.activeandroid.query.Select;
import com.nortevio.chart.db.model.GoldenStairDbInfo;
import com.nortevio.chart.model.GoldenStairInfo;

public class GoldenStairDbInfoDao {
    public GoldenStairDbInfoDao() {
    }

    public GoldenStairDbInfo getInfo(String market, String instrument, int period) {
        try {
            // executeSingle yields the first matching row or null; any exception is printed and
            // also ends as null, so callers see a failed query as a missing row.
            return new Select()
                    .from(GoldenStairDbInfo.class)
                    .where(" _market=?", market)
                    .and(" _instrument=?", instrument)
                    .and("_period=?", period)
                    .executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public GoldenStairDbInfo saveOrUpdate(GoldenStairInfo goldenStairInfo) {
        GoldenStairDbInfo dbInfo;
        dbInfo = update(goldenStairInfo);
        if (null == dbInfo) {
            dbInfo = save(goldenStairInfo);
        }
        return dbInfo;
    }

    private GoldenStairDbInfo save(GoldenStairInfo goldenStairInfo) {
        GoldenStairDbInfo dbInfo = null;
        if (goldenStairInfo != null) {
            dbInfo = GoldenStairDbInfo.from(goldenStairInfo);
            // save() inserts the row and gives it the id that data rows reference.
            dbInfo.save();
        }
        return dbInfo;
    }

    private GoldenStairDbInfo update(GoldenStairInfo goldenStairInfo) {
        GoldenStairDbInfo dbInfo = getInfo(goldenStairInfo.market, goldenStairInfo.instrument, goldenStairInfo.period);
        if (dbInfo != null) {
            // The found row is saved with no fields changed, since its key fields already equal
            // the values it was looked up by.
            dbInfo.save();
        }
        return dbInfo;
    }
}
