package com.dx168.efsmobile.checkUpdate;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void offersANewerVersionAndOpensItsDownload() throws Exception {
        new UpdateManager(activity, true);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("1.0.2"));

        dialog.findViewById(R.id.dialog_right).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("efs-1.0.2.apk"));
    }

    @Test
    public void saysSoWhenTheAppIsUpToDate() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        new UpdateManager(activity, true);
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
