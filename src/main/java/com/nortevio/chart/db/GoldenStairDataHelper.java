/*
 * Stores and reads golden stair data series in a local database through ActiveAndroid. Each series
 * is keyed by market, instrument and period, and has one info row whose id is the foreign key of
 * its data rows. A category id is split at its first dot into market and instrument, and the
 * LineType's minutesOfAdjacentData is used as the period, so reads find rows only when they were
 * saved with that same period. saveOrUpdate replaces all data rows of a series inside one
 * transaction. add writes rows without deleting any first.
 */
package com.nortevio.chart.db;

import com.activeandroid.ActiveAndroid;
import com.nortevio.chart.db.dao.GoldenStairDbDataDao;
import com.nortevio.chart.db.dao.GoldenStairDbInfoDao;
import com.nortevio.chart.db.model.GoldenStairDbData;
import com.nortevio.chart.db.model.GoldenStairDbInfo;
import com.nortevio.chart.model.GoldenStairData;
import com.nortevio.chart.model.GoldenStairDataList;
import com.nortevio.chart.model.LineType;

import java.util.List;

public class GoldenStairDataHelper {
    private static volatile GoldenStairDataHelper instance = null;

    private GoldenStairDbInfoDao goldenStairDbInfoDao;
    private GoldenStairDbDataDao goldenStairDbDataDao;

    /**
     * Creates the single shared instance on the first call and returns it afterwards.
     */
    public static GoldenStairDataHelper getInstance() {
        if (instance == null) {
            instance = new GoldenStairDataHelper();
        }
        return instance;
    }

    private GoldenStairDataHelper() {
        goldenStairDbInfoDao = new GoldenStairDbInfoDao();
        goldenStairDbDataDao = new GoldenStairDbDataDao();
    }

    /** Market and instrument of a category id; an id without a dot (an Ei) has market "". */
    public static String[] split(String categoryId) {
        // Only the first dot splits, so "a.b.c" gives market "a" and instrument "b.c".
        int dot = categoryId.indexOf('.');
        return dot < 0 ? new String[]{"", categoryId}
                : new String[]{categoryId.substring(0, dot), categoryId.substring(dot + 1)};
    }

    public int count(String categoryId, LineType lineType) {
        // "abc.xyz" gives market "abc" and instrument "xyz" (see split).
        String[] categoryIdSplit = split(categoryId);
        String market = categoryIdSplit[0];
        String instrument = categoryIdSplit[1];
        int count = 0;
        // With no stored info row for this key the result stays 0.
        GoldenStairDbInfo goldenStairDbInfo = goldenStairDbInfoDao.getInfo(market, instrument, lineType.minutesOfAdjacentData);
        if (goldenStairDbInfo != null) {
            count = goldenStairDbDataDao.getCount(goldenStairDbInfo.getId());
        }
        return count;
    }

    public void saveOrUpdate(GoldenStairDataList goldenStairDataList) {
        // A null list does nothing and opens no transaction.
        if (goldenStairDataList != null) {
            try {
                ActiveAndroid.beginTransaction();
                // Removes only the old data rows; the info row stays and is found again by
                // saveOrUpdate on the next line, so its id is reused.
                delete(goldenStairDataList.market, goldenStairDataList.instrument, goldenStairDataList.period);
                // The returned row supplies the id each data row is linked to, so it must be saved
                // before any data row.
                GoldenStairDbInfo goldenStairDbInfo = goldenStairDbInfoDao.saveOrUpdate(goldenStairDataList.toInfo());
                for (GoldenStairData data : goldenStairDataList.data) {
                    goldenStairDbDataDao.save(data, goldenStairDbInfo);
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // Always runs. If an exception is thrown before setTransactionSuccessful, the
                // deletes and inserts made since beginTransaction are rolled back.
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Nothing is deleted first: rows go through the data DAO's saveOrUpdate, so rows stored
     * earlier for the series are kept unless that call replaces them.
     */
    public void add(GoldenStairDataList goldenStairDataList) {
        try {
            ActiveAndroid.beginTransaction();
            GoldenStairDbInfo goldenStairDbInfo = goldenStairDbInfoDao.saveOrUpdate(goldenStairDataList.toInfo());
            for (GoldenStairData data : goldenStairDataList.data) {
                goldenStairDbDataDao.saveOrUpdate(data, goldenStairDbInfo);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Opens no transaction of its own, so when called from saveOrUpdate its deletes join that
     * transaction and roll back with it.
     */
    public void delete(String market, String instrument, int period) {
        GoldenStairDbInfo goldenStairDbInfo = goldenStairDbInfoDao.getInfo(market, instrument, period);
        if (goldenStairDbInfo != null) {
            //删除数据
            goldenStairDbDataDao.deleteGoldenStairFk(goldenStairDbInfo.getId());
        }
    }

    public GoldenStairDataList getDataList(String categoryId, LineType lineType) {
        String[] categoryIdSplit = split(categoryId);
        String market = categoryIdSplit[0];
        String instrument = categoryIdSplit[1];
        GoldenStairDataList dataList = null;
        GoldenStairDbInfo goldenStairDbInfo = goldenStairDbInfoDao.getInfo(market, instrument,
                lineType.minutesOfAdjacentData);
        // Returns null, not an empty list, when the key has no info row.
        if (goldenStairDbInfo != null) {
            dataList = new GoldenStairDataList();
            // Market, instrument and period come from the stored row, not from the categoryId
            // argument.
            dataList.fromInfo(goldenStairDbInfo.toGoldenStairInfo());
            List<GoldenStairDbData> dbDatas = goldenStairDbDataDao.getDatas(goldenStairDbInfo.getId());
            dataList.data = GoldenStairDbData.toGoldenStairDatas(dbDatas);
        }
        return dataList;
    }
}
