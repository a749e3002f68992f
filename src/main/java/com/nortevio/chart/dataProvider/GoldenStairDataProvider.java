/*
 * Holds the golden-stair signal series in ascending signalTime order, along with the colors and
 * labels used to draw it. Data is replaced whole, appended with de-duplication against the last
 * stored signalTime, or prepended, and readers get copies or time-bounded slices of it. The range
 * query first tries an exact binary search for each bound. If that misses, it falls back to a
 * linear scan for the nearest signal inside the range.
 */
package com.nortevio.chart.dataProvider;

import android.graphics.Color;
import android.util.Log;

import com.nortevio.chart.model.GoldenStairData;
import com.nortevio.chart.model.GoldenStairDataList;
import com.nortevio.chart.model.QkDirectionType;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class GoldenStairDataProvider {

    private static final String TAG = "GoldenStairDataProvider";

    /**
     * Each color map has entries for UP and DOWN only, so a lookup for any other key returns null.
     */
    public static final ImmutableMap<QkDirectionType, Integer> COLOR_OF_STAIR_BEGIN = new ImmutableMap.Builder<QkDirectionType, Integer>()
            .put(QkDirectionType.UP, Color.parseColor("#FFDC2424"))
            .put(QkDirectionType.DOWN, Color.parseColor("#FF1D976C"))
            .build();

    public static final ImmutableMap<QkDirectionType, Integer> COLOR_OF_STAIR_END = new ImmutableMap.Builder<QkDirectionType, Integer>()
            .put(QkDirectionType.UP, Color.parseColor("#00FFFFFF"))
            .put(QkDirectionType.DOWN, Color.parseColor("#00FFFFFF"))
            .build();

    public static final ImmutableMap<QkDirectionType, Integer> COLOR_OF_AREA_BEGIN = new ImmutableMap.Builder<QkDirectionType, Integer>()
            .put(QkDirectionType.UP, Color.parseColor("#FFEA7E7E"))
            .put(QkDirectionType.DOWN, Color.parseColor("#FF7AC1A9"))
            .build();

    public static final ImmutableMap<QkDirectionType, Integer> COLOR_OF_AREA_END = new ImmutableMap.Builder<QkDirectionType, Integer>()
            .put(QkDirectionType.UP, Color.parseColor("#00EA7E7E"))
            .put(QkDirectionType.DOWN, Color.parseColor("#007AC1A9"))
            .build();

    /**
     * Labels for indexes 0 to 4; indexes 1 and 3 map to the same text.
     */
    public static final ImmutableMap<Integer,String> TEXT_OF_INDICATE = new ImmutableMap.Builder<Integer, String>()
            .put(0,"高抛区")
            .put(1,"关注区")
            .put(2,"观察区")
            .put(3,"关注区")
            .put(4,"低吸区")
            .build();

    public static final int COLOR_OF_DIVIDER = Color.parseColor("#FFFFBB34");

    public static final int COLOR_OF_TEXT = Color.parseColor("#FF5F6767");

    /**
     * The reference is swapped whole by setDataList and clearData; volatile makes a new reference
     * visible to other threads, while append and preAppend change the list in place.
     */
    protected volatile GoldenStairDataList goldenStairDataList;

    GoldenStairDataProvider() {
    }

    public void clearData() {
        goldenStairDataList = null;
    }

    public boolean isDataInitial() {
        // A list with zero signals counts as not loaded, so the getters below return -1, null or
        // an empty list.
        return goldenStairDataList != null && !goldenStairDataList.data.isEmpty();
    }

    public void setDataList(GoldenStairDataList goldenStairDataList) {
        this.goldenStairDataList = goldenStairDataList;
    }

    /**
     * 最后一个数据的日期
     */
    public long getLastDateTime() {
        if (!isDataInitial()) {
            return -1;
        }
        List<GoldenStairData> data = goldenStairDataList.data;
        return data.get(data.size() - 1).signalTime;
    }

    //新的数据增加到现有的数据
    public void append(GoldenStairDataList goldenStairDataList) {
        // Scans the incoming signals from the end for one whose signalTime equals the last stored
        // one and appends only those after it. Example: stored 10, 20 and incoming 20, 30, 40
        // gives index 0 and appends 30, 40; if no time matches, index ends at -1 and every
        // incoming signal is appended.
        if (isDataInitial()) {
            int goldenStairEndIndex = this.goldenStairDataList.data.size() - 1;
            int index = goldenStairDataList.data.size() - 1;
            for (; index >= 0; index--) {
                GoldenStairData goldenStairData = goldenStairDataList.data.get(index);
                if (goldenStairData.signalTime == this.goldenStairDataList.data.get(goldenStairEndIndex).signalTime) {
                    break;
                }
            }
            this.goldenStairDataList.data.addAll(goldenStairDataList.data.subList(index + 1, goldenStairDataList.data.size()));
        } else {
            // With nothing loaded, the incoming list object itself becomes the stored list.
            setDataList(goldenStairDataList);
        }
    }

    public int getDataSize() {
        // Unlike the other getters this checks only for null, so an empty list gives 0.
        if (goldenStairDataList == null) {
            return 0;
        }
        return goldenStairDataList.data.size();
    }

    public List<GoldenStairData> getGoldenStairDatas() {
        if (!isDataInitial()) {
            return Collections.emptyList();
        }
        return Lists.newArrayList(goldenStairDataList.data);
    }

    public void preAppend(GoldenStairDataList goldenStairDataList) {
        if (isDataInitial()) {
            // Older signals go in front in their given order; when nothing is loaded the call is
            // ignored.
            this.goldenStairDataList.data.addAll(0, goldenStairDataList.data);
        }
    }

    public GoldenStairData getLastData() {
        if (!isDataInitial()) {
            return null;
        }
        List<GoldenStairData> data = this.goldenStairDataList.data;
        return data.get(data.size() - 1);
    }

    public long getFirstDateTime() {
        if (!isDataInitial()) {
            return -1;
        }
        return goldenStairDataList.data.get(0).signalTime;
    }

    public List<GoldenStairData> getGoldenStairDatas(long startTime, long endTime) {
        if (!isDataInitial()) {
            return Collections.emptyList();
        }
        Log.i(TAG, "startTime: " + startTime);
        Log.i(TAG, "endTime: " + endTime);
        List<GoldenStairData> goldenStairDatas = getGoldenStairDatas();
        // Exact matches are tried first, and a bound with no exact match falls back to the nearest
        // signal inside the range. Example: times 10, 20, 30 with start 15 and end 25 — both
        // binary searches miss, start falls back to index 1 and end to index 1, giving only the
        // signal at 20. A start after 30 gives -1 and an empty result.
        int startIndex = findDataByTradeDate(startTime, goldenStairDatas);
        int endIndex = findDataByTradeDate(endTime, goldenStairDatas);
        if (startIndex == -1) {
            startIndex = findDataByTradeDate(true, startTime, goldenStairDatas);
        }
        if (endIndex == -1) {
            endIndex = findDataByTradeDate(false, endTime, goldenStairDatas);
        }
        if (startIndex == -1 || endIndex == -1 || startIndex > endIndex) {
            return Collections.emptyList();
        }
        // The slice is a view of the fresh copy, so the stored list is not affected.
        return goldenStairDatas.subList(startIndex, endIndex + 1);
    }

    /**
     * @return -1 代表没有找到
     */
    private int findDataByTradeDate(boolean isStartTime, long dateTime, List<GoldenStairData> goldenStairDatas) {
        // For the start bound, this finds the first signal at or after dateTime; for the end
        // bound, the last signal at or before it.
        if (isStartTime) {
            int i = 0;
            for (; i < goldenStairDatas.size(); i++) {
                GoldenStairData goldenStairData = goldenStairDatas.get(i);
                if (goldenStairData.signalTime >= dateTime) {
                    return i;
                }
            }
            return -1;
        } else {
            int i = goldenStairDatas.size() - 1;
            for (; i >= 0; i--) {
                GoldenStairData goldenStairData = goldenStairDatas.get(i);
                if (goldenStairData.signalTime <= dateTime) {
                    return i;
                }
            }
            return -1;
        }
    }

    private int findDataByTradeDate(long dateTime, List<GoldenStairData> goldenStairDatas) {
        // Binary search that needs the list sorted ascending by signalTime; it returns the index
        // of an equal signalTime or -1, and with duplicate times any one of them may be returned.
        int start = 0;
        int end = goldenStairDatas.size() - 1;
        while (end >= start) {
            int middle = (start + end) / 2;
            GoldenStairData goldenStairData = goldenStairDatas.get(middle);
            if (goldenStairData.signalTime == dateTime) {
                return middle;
            }
            if (goldenStairData.signalTime < dateTime) {
                start = middle + 1;
            }
            if (goldenStairData.signalTime > dateTime) {
                end = middle - 1;
            }
        }
        return -1;
    }

}
