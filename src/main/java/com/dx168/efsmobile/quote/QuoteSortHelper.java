package com.dx168.efsmobile.quote;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The sort of each quote tab (by tag name) while the app runs: one column in one direction.
 */
public class QuoteSortHelper {
    public enum DirectionType {
        DEFAULT, UP, DOWN
    }

    public enum SortColumn {
        NEW_PRICE, PROFIT_RANGE, NEW_VOL
    }

    private static QuoteSortHelper instance;
    private final Map<String, Map<SortColumn, DirectionType>> directions = new HashMap<>();

    public static synchronized QuoteSortHelper getInstance() {
        if (instance == null) {
            instance = new QuoteSortHelper();
        }
        return instance;
    }

    /** Sorts a tag by one column; its other columns go back to DEFAULT. */
    public synchronized void setDirection(String tag, SortColumn column, DirectionType direction) {
        Map<SortColumn, DirectionType> map = new EnumMap<>(SortColumn.class);
        map.put(column, direction);
        directions.put(tag, map);
    }

    public DirectionType getNewPriceDirection(String tag) {
        return get(tag, SortColumn.NEW_PRICE);
    }

    public DirectionType getProfitRangeDirection(String tag) {
        return get(tag, SortColumn.PROFIT_RANGE);
    }

    public DirectionType getNewVolDirection(String tag) {
        return get(tag, SortColumn.NEW_VOL);
    }

    private synchronized DirectionType get(String tag, SortColumn column) {
        Map<SortColumn, DirectionType> map = directions.get(tag);
        DirectionType direction = map == null ? null : map.get(column);
        return direction == null ? DirectionType.DEFAULT : direction;
    }
}
