package com.nortevio.chart.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The index permissions the permission service answered, per instrument. */
public class IndexPermissionHelper {
    private static final Map<String, List<CustomIndexPermission>> PERMISSIONS = new ConcurrentHashMap<>();

    public static void setIndexPermissions(String sid, List<CustomIndexPermission> permissions) {
        PERMISSIONS.put(sid, permissions == null ? Collections.<CustomIndexPermission>emptyList() : permissions);
    }

    /** The entries of the instrument for the line type; empty when none. */
    public static List<CustomIndexPermission> getIndexPermissions(String sid, String lineTypeValue) {
        List<CustomIndexPermission> result = new ArrayList<>();
        List<CustomIndexPermission> all = sid == null ? null : PERMISSIONS.get(sid);
        if (all != null) {
            for (CustomIndexPermission permission : all) {
                if (permission.lineType != null && permission.lineType.equals(lineTypeValue)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    /** The user's level on the index of the instrument and line type; 0 when not offered. */
    public static int queryPermissionOfUser(String sid, String lineTypeValue, String indexName) {
        for (CustomIndexPermission permission : getIndexPermissions(sid, lineTypeValue)) {
            if (permission.hasIndex && permission.indexType.equals(indexName)) {
                return permission.permissionOfUser;
            }
        }
        return 0;
    }
}
