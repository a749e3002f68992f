package com.nortevio.chart.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;

import com.nortevio.chart.R;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.tools.UserHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides the banner over the k-line: a paid main index the user has no permission on gets one,
 * its action by what the user lacks first (login, a bound phone, a trade account) or else the
 * index's own way to get permission. Observers hear of every change.
 */
public class IndexBannerAdapter {
    private static final List<String> PAID_INDEXES = Arrays.asList("TJ", "QK", "QKT", "BY", "GOLDEN_STAIR");
    private final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    private String lineType;
    private String currentIndex;
    private PermissionType permissionType;
    private Map<String, Integer> resMap;

    public IndexBannerAdapter(Context context) {
        this.context = context;
    }

    public void registerObserver(IndexBannerObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(IndexBannerObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void setOnLineTypeChanged(String sid, String lineType, String currentIndex) {
        this.lineType = lineType;
        this.currentIndex = currentIndex;
        permissionType = permissionType(currentIndex);
        resMap = null;
        if (PAID_INDEXES.contains(currentIndex) && IndexPermissionHelper.queryPermissionOfUser(sid, lineType, currentIndex) <= 0) {
            resMap = new HashMap<>();
            resMap.put("background_res", R.drawable.chart_banner_bg);
            resMap.put("action1_res", ACTION_RES[permissionType.ordinal()]);
        }
        observable.notifyChanged();
    }

    private PermissionType permissionType(String index) {
        UserHelper user = UserHelper.getInstance(context);
        if (!user.isLogin()) {
            return PermissionType.LOGIN;
        } else if (!user.hasPhone()) {
            return PermissionType.BIND_PHONE;
        } else if (TextUtils.isEmpty(user.getUser().getTradeAccount())) {
            return PermissionType.OPEN_ACCOUNT;
        } else if ("QK".equals(index)) {
            return PermissionType.QK_PERMISSION;
        } else if ("QKT".equals(index)) {
            return PermissionType.QKT_PERMISSION;
        } else if ("BY".equals(index)) {
            return PermissionType.BY_PERMISSION;
        }
        return PermissionType.APPLY_ALL_TJ_PERMISSION;
    }

    /** The banner's images ("background_res", "action1_res"), or null when no banner shows. */
    public Map<String, Integer> getIndexBannerResMap() {
        return resMap;
    }

    public String getLineType() {
        return lineType;
    }

    public String getCurrentIndex() {
        return currentIndex;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    /** By PermissionType order: apply, apply, open an account, log in, bind the phone, call, call. */
    private static final int[] ACTION_RES = {R.drawable.chart_banner_apply, R.drawable.chart_banner_apply,
            R.drawable.chart_banner_open, R.drawable.chart_banner_login, R.drawable.chart_banner_bind,
            R.drawable.chart_banner_call, R.drawable.chart_banner_call};

    public enum PermissionType {
        QK_PERMISSION, QKT_PERMISSION, OPEN_ACCOUNT, LOGIN, BIND_PHONE, BY_PERMISSION, APPLY_ALL_TJ_PERMISSION
    }

    public abstract static class IndexBannerObserver extends DataSetObserver {
    }
}
