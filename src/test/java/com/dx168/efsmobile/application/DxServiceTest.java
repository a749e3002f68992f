/*
 * Checks two things about DxService. First, the application starts DxService and restores the
 * debug environment from preferences at launch. Second, the service fetches the published
 * activities for the current user type, caches them where Util.getPublishedActivities reads them,
 * and posts a PublishedActivitiesEvent on the bus. The test registers itself as a bus subscriber
 * and counts those events. await, which other test classes also import, idles the main looper
 * until a condition holds.
 */
package com.dx168.efsmobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.data.DxActivity;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.qh.UserInfo;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DxServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts events received only while the test is registered on the bus.
     */
    private int events;

    @Subscribe
    public void onPublishedActivities(DxService.PublishedActivitiesEvent event) {
        events++;
    }

    /** Idles the main looper (its clock too) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 20 seconds of wall time. Each pass advances the looper
        // clock 20 ms and sleeps 20 ms, so work on other threads can post its results back to the
        // main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private List<Integer> cachedIds() {
        List<Integer> ids = new ArrayList<>();
        for (DxActivity activity : Util.getPublishedActivities(app)) {
            ids.add(activity.id);
        }
        return ids;
    }

    @Test
    public void appStartStartsTheServiceAndRestoresTheChosenEnvironment() {
        // The service was already started when Robolectric created the application, before this
        // test body ran.
        assertEquals(DxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Saved before onCreate runs again so that onCreate reads it and switches to the debug
        // domain. The finally block switches back so later tests see the default.
        SharedPreferenceUtil.saveBoolean(app, "key_saveDebug", true);
        try {
            app.onCreate();
            assertTrue(Domain.isDebug());
        } finally {
            Domain.setIsDebug(false);
        }
    }

    @Test
    public void fetchesCachesAndPostsThePublishedActivitiesOfTheUserType() throws Exception {
        StubServer.start();
        ApiFactory.clear();
        BusProvider.getInstance().register(this);
        ServiceController<DxService> service = Robolectric.buildService(DxService.class).create().startCommand(0, 1);
        try {
            // The first fetch, with no one signed in, caches only activity 1.
            await(() -> events == 1);
            assertEquals(Arrays.asList(1), cachedIds());

            // A type-3 user plus a LoginEvent makes the service fetch again. The second event
            // brings activities 1 and 2.
            UserHelper.getInstance(app).saveUserInfo(GsonUtil.getGson().fromJson("{\"userType\":3}", UserInfo.class));
            BusProvider.getInstance().post(new Event.LoginEvent(true));
            await(() -> events == 2);
            assertEquals(Arrays.asList(1, 2), cachedIds());
        } finally {
            // Destroying the service, unregistering and logging out keep the service, the
            // subscriber and the session out of later tests.
            service.destroy();
            BusProvider.getInstance().unregister(this);
            UserHelper.getInstance(app).logout();
        }
    }
}
