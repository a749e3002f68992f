/*
 * Sets up chart index permissions per sid. setUpOnCreate records the user name and server id in
 * the shared UserPermission, then setUpIndexPermissionConfig applies the rows last saved in the
 * "index_permission" preferences and asks the USER_PERMISSION service for fresh rows on an io
 * thread. A successful answer is saved under the sid key and applied again, so the saved rows
 * stand until it arrives; a failure only prints its stack trace. setUpIndexPermissionConfig reads
 * username and serverId from UserPermission, so they must be set before it is called.
 */
package com.dx168.efsmobile.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belromex.library.provider.serverConfig.ServerDomainType;
import com.google.gson.reflect.TypeToken;
import com.nortevio.chart.config.CustomIndexConfig;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexConfigHelper;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.chart.service.ServiceAdapter;
import com.nortevio.chart.util.GsonUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tools.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Sets the chart up for an instrument: whose permissions it shows, and the index permissions the
 * USER_PERMISSION service answers for that user and instrument. The last answer is kept in
 * preferences and stands until the new one comes.
 */
public class ChartFragmentConfigHelper {
    /**
     * Retrofit interface on the USER_PERMISSION domain; service() builds it anew through
     * ServiceAdapter on each call.
     */
    interface PermissionService {
        @GET("/api/index/permissions")
        Observable<PermissionResult> getIndexPermissions(@Query("username") String username, @Query("sid") String sid,
                                                         @Query("serverId") int serverId);
    }

    static class PermissionResult {
        String errorCode;
        List<Row> data;
    }

    /** A permission row; a custom index (TJ) may carry its parameters. */
    static class Row extends CustomIndexPermission {
        /**
         * Only rows that carry params lead to a CustomIndexConfig in apply.
         */
        int[] params;
    }

    public static void setUpOnCreate(Context context, String sid) {
        UserPermission.getInstance().username = UserHelper.getInstance(context).getUser().getUsername();
        UserPermission.getInstance().serverId = Util.getServer(context).serverId;
        setUpIndexPermissionConfig(context, sid);
    }

    public static void setUpIndexPermissionConfig(Context context, String sid) {
        final Context app = context.getApplicationContext();
        // Applying the saved rows first gives the chart permissions at once, before any answer and
        // even offline; with nothing saved yet this applies an empty list.
        apply(sid, readSaved(app, sid));
        service().getIndexPermissions(UserPermission.getInstance().username, sid, UserPermission.getInstance().serverId)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // Only errorCode "0" with a non-null data list counts as success; any other
                    // answer leaves the saved rows and the applied config as they were.
                    if ("0".equals(result.errorCode) && result.data != null) {
                        // Stored as JSON under the sid key, so it replaces only this sid's earlier
                        // answer.
                        prefs(app).edit().putString(sid, GsonUtil.getGson().toJson(result.data)).apply();
                        apply(sid, result.data);
                    }
                }, Throwable::printStackTrace);
    }

    private static void apply(String sid, List<Row> rows) {
        for (Row row : rows) {
            // Rows without params are not passed to IndexConfigHelper; rows with them are keyed by
            // sid and lineType.
            if (row.params != null) {
                CustomIndexConfig config = new CustomIndexConfig();
                config.indexType = row.indexType;
                config.params = row.params;
                IndexConfigHelper.setIndexConfig(sid, row.lineType, config);
            }
        }
        // Every row, with or without params, goes into the permission list, copied into a list of
        // the base type.
        IndexPermissionHelper.setIndexPermissions(sid, new ArrayList<CustomIndexPermission>(rows));
    }

    /**
     * IndexPermissionHelper in this package reads the same saved rows through this method.
     */
    static List<Row> readSaved(Context context, String sid) {
        String json = prefs(context).getString(sid, null);
        List<Row> rows = json == null ? null : GsonUtil.getGson().<List<Row>>fromJson(json, new TypeToken<List<Row>>() {
        }.getType());
        // Returns an empty list when nothing is saved for the sid or the JSON parses to null, so
        // callers can loop without a null check.
        return rows == null ? new ArrayList<>() : rows;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("index_permission", Context.MODE_PRIVATE);
    }

    private static PermissionService service() {
        return ServiceAdapter.create(ServerDomainType.USER_PERMISSION, PermissionService.class);
    }
}
