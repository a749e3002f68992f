package com.dx168.efsmobile.config;

import android.content.Context;

import com.dx168.chart.IndexPermission;
import com.nortevio.chart.config.CustomIndexPermission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The indices of an instrument from the permission service's last answer (ChartFragmentConfigHelper). */
public class IndexPermissionHelper {
    /** One entry per index, offered when it is offered on any line type. */
    public static List<IndexPermission> getIndexPermissionsOfSid(Context context, String sid) {
        Map<String, IndexPermission> byName = new LinkedHashMap<>();
        for (CustomIndexPermission permission : ChartFragmentConfigHelper.readSaved(context, sid)) {
            IndexPermission indexPermission = byName.get(permission.indexType);
            if (indexPermission == null) {
                indexPermission = new IndexPermission();
                indexPermission.indexName = permission.indexType;
                byName.put(permission.indexType, indexPermission);
            }
            indexPermission.hasIndex |= permission.hasIndex;
        }
        return new ArrayList<>(byName.values());
    }
}
