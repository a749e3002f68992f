package com.nortevio.chart.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The custom index parameters the permission service answered, per instrument and line type. */
public class IndexConfigHelper {
    private static final Map<String, CustomIndexConfig> CONFIGS = new ConcurrentHashMap<>();

    public static void setIndexConfig(String sid, String lineType, CustomIndexConfig config) {
        CONFIGS.put(sid + "_" + lineType + "_" + config.indexType, config);
    }

    /** The stored parameters, or a config without parameters (the index's defaults stand). */
    public static CustomIndexConfig getIndexConfig(String sid, String lineType, String index) {
        CustomIndexConfig config = CONFIGS.get(sid + "_" + lineType + "_" + index);
        if (config == null) {
            config = new CustomIndexConfig();
            config.indexType = index;
        }
        return config;
    }
}
