/*
 * Covers the Me settings entries: push switches saved on the stub setting server, the environment
 * switch, the about screen, feedback and the update check. The failure cases point the setting
 * server's system property at a local port, then call ApiFactory.clear before the next request,
 * and restore both in a finally block. The class registers itself on the event bus only around the
 * environment switch, to count ChangeHostEvents. tearDown logs out, sets Domain back to non-debug
 * and clears ApiFactory, so later tests see the default environment.
 */
package com.dx168.efsmobile.me;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static com.dx168.efsmobile.me.LoginTest.awaitToast;
import static com.dx168.efsmobile.me.LoginTest.tap;
import static com.dx168.efsmobile.me.LoginTest.click;
import static com.dx168.efsmobile.me.LoginTest.openMe;
import static com.dx168.efsmobile.me.LoginTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.webview.SimpleWebViewActivity;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.nortevio.data.customequote.CustomeQuote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Push settings, the environment switch, the about screen, feedback and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the bus events received while this instance is registered.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Otto calls this for each ChangeHostEvent posted while the instance is registered.
     */
    @Subscribe
    public void onChangeHost(Event.ChangeHostEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        LoginTest.start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        MeFragment.logout(app);
        // Debug mode is reset here, because the environment test can leave it switched on if an
        // assertion fails between its two clicks.
        Domain.setIsDebug(false);
        ApiFactory.clear();
    }

    /**
     * Asks the setting server directly and returns the flag of the first entry for the given type;
     * an empty answer fails on get(0).
     */
    private String serverFlag(String type) {
        return ApiFactory.getYgJryApi().getPushSettings(7, type).toBlocking().single().get(0).flag;
    }

    @Test
    public void aPushSwitchIsStoredByTheServerAndRevertsWhenTheRequestFails() throws Exception {
        signIn("13800000001", "abc12345");
        Intent opened = click(openMe(), R.id.rl_push_setting);
        assertEquals(PushSettingActivity.class.getName(), opened.getComponent().getClassName());
        PushSettingActivity activity = Screens.build(PushSettingActivity.class, opened).setup().get();
        PushSettingFragment push = (PushSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_host);
        // The switches are enabled only once the current settings have loaded, and the quote
        // switch is expected to start on.
        await(push.quoteSwitch::isEnabled);
        assertTrue(push.quoteSwitch.isChecked());
        push.quoteSwitch.setChecked(false);
        // Toggling disables the switch until the server answers, so waiting for it to be enabled
        // again means the request has finished.
        await(push.quoteSwitch::isEnabled);
        assertEquals("0", serverFlag(PushSettingFragment.TYPE_QUOTE));

        String server = System.getProperty(Domain.SETTING);
        // ServerSocket(0) takes a free port and closes at the end of the try, so nothing listens
        // there when the request is made.
        try (ServerSocket unused = new ServerSocket(0)) {
            System.setProperty(Domain.SETTING, "127.0.0.1:" + unused.getLocalPort());
        }
        // The clear comes after the property change, so the next request is made against the dead
        // address.
        ApiFactory.clear();
        try {
            push.newsSwitch.setChecked(false);
            awaitToast("推送设置失败");
            // A failed request must put the switch back to checked, enable it again and hide the
            // loading view.
            assertTrue(push.newsSwitch.isChecked());
            assertTrue(push.newsSwitch.isEnabled());
            assertEquals(View.GONE, push.loading.getVisibility());
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests pointing at
            // the dead port.
            System.setProperty(Domain.SETTING, server);
            ApiFactory.clear();
        }
        // The info flag is still "1" on the real server, because the failed request never reached
        // it.
        assertEquals("1", serverFlag(PushSettingFragment.TYPE_INFO));
    }

    @Test
    public void aPushSwitchAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        signIn("13800000001", "abc12345");
        ActivityController<PushSettingActivity> controller = Screens.build(PushSettingActivity.class, null).setup();
        PushSettingFragment push = (PushSettingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_host);
        await(push.newsSwitch::isEnabled);
        String server = System.getProperty(Domain.SETTING);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught exceptions on the test thread are collected instead of ending the run, so a
        // callback that throws after the screen is destroyed shows up in crashes.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // a server that takes the request and fails it only after the screen is gone
        try (ServerSocket silent = new ServerSocket(0)) {
            // silent stays bound while the toggle is sent and the screen is destroyed, then
            // closes, so the request fails only after destroy.
            System.setProperty(Domain.SETTING, "127.0.0.1:" + silent.getLocalPort());
            ApiFactory.clear();
            push.newsSwitch.setChecked(!push.newsSwitch.isChecked());
            controller.pause().stop().destroy();
        } finally {
            System.setProperty(Domain.SETTING, server);
            ApiFactory.clear();
        }
        try {
            // 25 rounds of a 20 ms looper idle plus a 20 ms sleep, about one second in all, give
            // the late failure time to arrive and its callbacks time to run.
            for (int i = 0; i < 25; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } finally {
            // The original handler is put back even if the wait is interrupted.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void switchingTheEnvironmentLogsOutAndWipesTheCustomQuotes() {
        signIn("13800000001", "abc12345");
        // A saved custom quote lets the test check that the environment switch wipes the table.
        new CustomeQuote(1, "cu1805", "沪铜1805", 0, 0).save();
        MeFragment me = openMe();
        BusProvider.getInstance().register(this);
        try {
            // Unregistering in finally keeps the bus from holding this instance if the click
            // throws.
            click(me, R.id.rl_changeHost);
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertTrue(Domain.isDebug());
        assertTrue(SharedPreferenceUtil.getBoolean(app, "key_saveDebug", false));
        assertFalse(UserHelper.getInstance(app).isLogin());
        assertEquals(0, new Select().from(CustomeQuote.class).execute().size());
        // Exactly one ChangeHostEvent must be posted per switch.
        assertEquals(1, events.size());
        assertTrue(me.getActivity().isFinishing());

        me = openMe();
        // On a fresh Me, the second child of the environment row names the current environment.
        assertEquals("当前环境：测试环境", ((TextView) ((ViewGroup) me.rlChangeHost).getChildAt(1)).getText().toString());
        click(me, R.id.rl_changeHost);
        // A second click switches back out of debug mode.
        assertFalse(Domain.isDebug());
    }

    @Test
    public void aboutShowsTheVersionTermsAndHotline() {
        Intent intent = click(openMe(), R.id.rl_about);
        ExpiredAboutActivity about = Screens.build(ExpiredAboutActivity.class, intent).setup().get();
        assertEquals("1.0.1", about.appVersion.getText().toString());
        tap(about.findViewById(R.id.rl_usage));
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms page is opened in SimpleWebViewActivity, with a URL that ends in the
        // usage-terms path.
        assertTrue(terms.getStringExtra("url").endsWith("/page/APP_USAGE/hd/tos/ryqhService.html"));
        tap(about.findViewById(R.id.rl_call));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline row opens the dialer with the number filled in, not a direct call.
        assertEquals("tel:400-820-0000", dial.getDataString());
    }

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        Intent intent = click(openMe(), R.id.rl_feedback);
        FeedbackActivity feedback = Screens.build(FeedbackActivity.class, intent).setup().get();
        ((TextView) feedback.findViewById(R.id.et_feedback_content)).setText("K线加载太慢");
        ((TextView) feedback.findViewById(R.id.et_feedback_contact)).setText("13800000009");
        tap(feedback.findViewById(R.id.btn_feedback_submit));
        await(feedback::isFinishing);
        // No one is signed in, so the last server log line must be the feedback from a guest with
        // the given contact and text.
        assertTrue(LoginTest.LOG.get(LoginTest.LOG.size() - 1)
                .matches("feedback #\\d+ from guest \\(contact 13800000009.*: K线加载太慢"));
    }

    @Test
    public void theUpdateCheckFromMeOffersTheNewerVersionOrSaysTheAppIsUpToDate() throws Exception {
        MeFragment me = openMe();
        click(me, R.id.rl_update);
        // The update check answers asynchronously, so the test waits until the latest dialog is a
        // BaseMessageDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseMessageDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.dialog_content)).getText().toString().contains("1.0.2"));
        // The dialog's right button is expected to start an ACTION_VIEW for the newer APK.
        offer.findViewById(R.id.dialog_right).performClick();
        Intent download = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("efs-1.0.2.apk"));

        // After the installed package's versionCode is set to 2, the same check is expected to
        // report the app up to date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        click(me, R.id.rl_update);
        awaitToast("当前已是最新版本");
    }
}
