/*
 * Captures the activity's whole window as a PNG in the app cache and opens the share panel with
 * that file's path.
 */
package com.dx168.efsmobile.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dx168.efsmobile.config.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares a screenshot of the activity: draws its window into a PNG in the cache and hands that to
 * the share panel.
 */
public class ShareScreenShot {

    public static void share(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so the share is quietly skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The same file name is used every time, so each share overwrites the previous screenshot.
        File file = new File(activity.getCacheDir(), "share_screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.getInstance().showToast("截图失败");
            return;
        } finally {
            // The bitmap is recycled whether or not writing succeeded; only the file on disk goes
            // to the share panel.
            bitmap.recycle();
        }
        OnekeyShare share = new OnekeyShare();
        share.setImagePath(file.getAbsolutePath());
        share.show(activity);
    }
}
