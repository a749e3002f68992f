/*
 * Resolves the launcher activity from the manifest the way the system would, with an ACTION_MAIN
 * and CATEGORY_LAUNCHER intent limited to the app's package. It starts that activity through
 * Screens, so tearDown closes it, and checks that the tab bar holds five tabs, the last labelled
 * "我的".
 */
package com.dx168.efsmobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void launcherIntentOpensTheTabHostWithFiveTabs() throws Exception {
        // The home tab talks to the servers (and the quote feed's one connection keeps its host).
        StubServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Fails here if the manifest declares no launcher activity for the package.
        assertNotNull(info);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Screens.build(launcher, launch).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_bar);
        assertEquals(5, tabs.getTabCount());
        // Index 4 is the last of the five tabs.
        assertEquals("我的", tabs.getTabAt(4).getText().toString());
    }
}
