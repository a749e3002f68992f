package com.dx168.efsmobile.checkUpdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.nortevio.data.AppVersion;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Checks for an update as soon as it is made: asks the mobile service for the latest version and,
 * when it is newer than the app's, offers it in a dialog whose confirm button opens the download.
 * When the user asked (byUser), says so also when the app is up to date or the check failed.
 */
public class UpdateManager {
    private final Activity activity;
    private final boolean byUser;

    public UpdateManager(Activity activity, boolean byUser) {
        this.activity = activity;
        this.byUser = byUser;
        ApiFactory.getMobileServiceApi().getLatestVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLatestVersion, e -> tell("检查更新失败，请稍后再试"));
    }

    private void onLatestVersion(AppVersion latest) {
        if (activity.isFinishing()) {
            return;
        }
        if (latest.versionCode <= currentVersionCode()) {
            tell("当前已是最新版本");
            return;
        }
        final BaseMessageDialog dialog = new BaseMessageDialog(activity);
        dialog.setMessage("发现新版本 " + latest.versionName + "\n" + (latest.description == null ? "" : latest.description));
        dialog.setCancelMessage("以后再说");
        dialog.initConfirmButton("立即更新", v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.url)));
        });
        dialog.show();
    }

    private int currentVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void tell(String text) {
        if (byUser) {
            ToastUtil.getInstance().showToast(text);
        }
    }
}
