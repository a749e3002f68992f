package com.nortevio.chart.model.parameter;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.Map;

/** Request bodies as maps, with the keys of Parameter's bodies. */
public class ParamBuilder {
    /**
     * The body of today's time-sharing query: instrument (Ei), bars after/before qryTm (epoch
     * seconds, 0 without a time), sort (QueryType.value), limit (0 for all) and period in minutes.
     */
    public static Map<String, Object> buildTodayKlineParam(String ei, DateTime qryTm, String sort, int limit, long period) {
        Map<String, Object> map = new HashMap<>();
        map.put("Ei", Long.parseLong(ei));
        map.put("Period", period);
        map.put("QryTm", qryTm == null ? 0L : qryTm.getMillis() / 1000);
        map.put("Lmt", limit);
        map.put("Sort", sort);
        return map;
    }
}
