/*
 * Holds one ByDataList for a k-line's bo-yi index and merges pages into it. preAppend puts older
 * values in front, append replaces or extends the tail, and the first/last getters give the time
 * range to page from. The merge methods are synchronized, while reads go through the volatile
 * field without the lock.
 */
package com.nortevio.chart.dataProvider;

import com.nortevio.chart.model.ByData;
import com.nortevio.chart.model.ByDataList;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The bo-yi values of a k-line (oldest first), merged by time without duplicates. */
public class ByDataProvider {
    private volatile ByDataList byDataList;

    ByDataProvider() {
    }

    public boolean isDataInitial() {
        return byDataList != null && !byDataList.data.isEmpty();
    }

    public void setDataList(ByDataList byDataList) {
        this.byDataList = byDataList;
    }

    public void clearData() {
        byDataList = null;
    }

    public DateTime getFirstDateTime() {
        return isDataInitial() ? byDataList.data.get(0).getDateTime() : null;
    }

    public DateTime getLastDateTime() {
        return isDataInitial() ? byDataList.data.get(byDataList.data.size() - 1).getDateTime() : null;
    }

    /** Adds the values older than the first one. */
    public synchronized void preAppend(ByDataList older) {
        if (!isDataInitial()) {
            return;
        }
        long first = byDataList.data.get(0).time;
        List<ByData> data = new ArrayList<>();
        for (ByData item : older.data) {
            // Keeps an item only if it is older than the held first value and newer than the last
            // one kept, so a page must come oldest first; e.g. held first 100 and page times 90,
            // 80, 95 keeps 90 and 95 and drops 80.
            if (item.time < first && (data.isEmpty() || item.time > data.get(data.size() - 1).time)) {
                data.add(item);
            }
        }
        data.addAll(byDataList.data);
        byDataList.data = data;
    }

    /** A value at the last one's time replaces it, later ones are added. */
    public synchronized void append(ByDataList newer) {
        // With nothing held, the answer becomes the whole list.
        if (!isDataInitial()) {
            setDataList(newer.copy());
            return;
        }
        List<ByData> data = new ArrayList<>(byDataList.data);
        for (ByData item : newer.data) {
            // Reread each pass, so a value just added is what later items compare to; e.g. held
            // last 200 and items 200, 260, 230 replace the 200 value, add 260 and drop 230.
            long last = data.get(data.size() - 1).time;
            if (item.time == last) {
                data.set(data.size() - 1, item);
            } else if (item.time > last) {
                data.add(item);
            }
        }
        byDataList.data = data;
    }

    public List<ByData> getByDatas() {
        ByDataList list = byDataList;
        // Returns a new list, so callers cannot change the held values through it.
        return list == null ? Collections.<ByData>emptyList() : new ArrayList<>(list.data);
    }
}
