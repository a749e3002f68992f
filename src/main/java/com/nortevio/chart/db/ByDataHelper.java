/*
 * Reads and writes bo-yi rows through ActiveAndroid, and each query filters on _sid and
 * _line_type. getDataList rebuilds a ByDataList ordered by _time, and count loads the rows to size
 * them. delete drops a whole line, and add upserts each value by its time inside one transaction.
 */
package com.nortevio.chart.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nortevio.chart.db.model.ByDbData;
import com.nortevio.chart.model.ByData;
import com.nortevio.chart.model.ByDataList;
import com.nortevio.chart.model.LineType;

import java.util.List;

/** The bo-yi values kept in the database per instrument and line type, one row per time. */
public class ByDataHelper {
    private static final ByDataHelper INSTANCE = new ByDataHelper();

    public static ByDataHelper getInstance() {
        return INSTANCE;
    }

    /** The stored values oldest first, or null when none are stored. */
    public ByDataList getDataList(String sid, LineType lineType) {
        // orderBy on _time makes the list oldest first, as ByDataProvider's merges expect.
        List<ByDbData> rows = query(sid, lineType.value).orderBy("_time").execute();
        if (rows.isEmpty()) {
            return null;
        }
        ByDataList list = new ByDataList();
        list.info.categoryId = sid;
        list.info.lineType = lineType.value;
        for (ByDbData row : rows) {
            list.data.add(row.toByData());
        }
        return list;
    }

    public int count(String sid, LineType lineType) {
        return query(sid, lineType.value).execute().size();
    }

    /**
     * Takes the line type's value string rather than a LineType, matching the stored _line_type
     * column.
     */
    public void delete(String sid, String lineTypeValue) {
        new Delete().from(ByDbData.class).where("_sid = ?", sid).and("_line_type = ?", lineTypeValue).execute();
    }

    /** Stores the list's values under its info; a value at a stored time replaces that row. */
    public synchronized void add(ByDataList byDataList) {
        try {
            // One transaction covers the whole list: a failure before setTransactionSuccessful
            // rolls back every row, and finally always ends the transaction.
            ActiveAndroid.beginTransaction();
            for (ByData data : byDataList.data) {
                // Each value first looks up the row at its time, so storing the same time twice
                // updates duo and kong instead of adding a row; within one list, a repeated time
                // ends up with the later values.
                ByDbData row = query(byDataList.info.categoryId, byDataList.info.lineType)
                        .and("_time = ?", data.time).executeSingle();
                // Key columns are set only on new rows; existing rows keep theirs.
                if (row == null) {
                    row = new ByDbData();
                    row.sid = byDataList.info.categoryId;
                    row.lineType = byDataList.info.lineType;
                    row.time = data.time;
                }
                row.duo = data.duo;
                row.kong = data.kong;
                row.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static From query(String sid, String lineTypeValue) {
        return new Select().from(ByDbData.class).where("_sid = ?", sid).and("_line_type = ?", lineTypeValue);
    }
}
