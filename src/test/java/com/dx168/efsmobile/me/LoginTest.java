/*
 * Tests the login screen, WeChat sign-in, registration, logout and the Me chat entry, and holds
 * the static helpers the other Me test classes import. The stub servers write to the "stubserver"
 * java.util.logging logger, and a handler installed in the static initializer copies every message
 * into LOG; smsCode and the feedback test scan that log. start brings the servers up, calls
 * ApiFactory.clear and resets ButterKnife's static debouncing flag, and each test class calls it
 * in setUp. Screens are built through Screens, taps go through tap so posted main-looper work
 * runs, and results that arrive later are waited for with await.
 */
package com.dx168.efsmobile.me;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.utils.Util;
import com.easemob.chat.ChatClient;
import com.dx168.trade.TradeHelper;
import com.nortevio.tools.UserHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Log in, WeChat sign-in, registration, log out and the Me chat entry; helpers for the Me tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** What the stub servers logged (SMS codes, feedback). */
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The UserHelper singleton; the tests check login state, the stored user info and the
     * customer-service chat id through it.
     */
    private final UserHelper users = UserHelper.getInstance(app);

    static {
        // The handler is added once, when the class loads, and stays on the logger. LOG therefore
        // keeps growing across all tests in the run. Its copy-on-write list lets messages be added
        // while another thread iterates it.
        Logger.getLogger("stubserver").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the raw message is kept; parameters of a LogRecord are not formatted into
                // it.
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** The last SMS code sent to the phone. */
    static String smsCode(String phone) {
        // Returns null when no SMS to this phone was logged.
        String code = null;
        for (String line : LOG) {
            // The phone is put into the regex as it is, and the first digit run after the marker
            // word is captured.
            Matcher m = Pattern.compile("SMS to " + phone + " .*验证码 (\\d+)").matcher(line);
            // Later matches overwrite earlier ones, so the last code wins. For example, two logged
            // SMS to the same phone with codes 1234 and then 5678 give "5678".
            code = m.find() ? m.group(1) : code;
        }
        return code;
    }

    static void signIn(String username, String password) {
        // Signs in without the login screen: the user-center login is called synchronously, and
        // its data goes straight to LoginActivity.loginSuccess.
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity.loginSuccess(app, ApiFactory.getQHUserCenterApi()
                .login(username, password, 7, "1", "1").toBlocking().single().data);
    }

    /** The Me tab of a new tab host. */
    static MeFragment openMe() {
        // Each call builds a new MainActivity, so repeated calls in one test give separate tab
        // hosts. The result is null if no fragment is tagged "me".
        MainActivity main = Screens.build(MainActivity.class, null).setup().get();
        main.switchTab(MainActivity.TAB_ME);
        return (MeFragment) main.getSupportFragmentManager().findFragmentByTag("me");
    }

    /** A tap; idling runs the re-enabling the injectors' debouncing click listeners post. */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the next activity started by the fragment's activity and removes it from
     * Robolectric's queue, or null when the tap started none, as in the chat-entry test.
     */
    static Intent click(Fragment fragment, int id) {
        tap(fragment.getView().findViewById(id));
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /** What the captcha image of the screen's token shows (the user reads it). */
    static String captcha(Object screen, String tokenField) throws Exception {
        // getDeclaredField only sees fields declared on the screen's own class, not inherited
        // ones; any other field name fails the test with NoSuchFieldException.
        Field field = screen.getClass().getDeclaredField(tokenField);
        field.setAccessible(true);
        // The token arrives asynchronously, so the helper waits until the field is non-empty
        // before asking the stub server for that captcha's text.
        await(() -> !TextUtils.isEmpty(value(field, screen)));
        return StubServer.get().getUsers().sms.captchaText(value(field, screen));
    }

    private static String value(Field field, Object screen) {
        try {
            return (String) field.get(screen);
        } catch (IllegalAccessException e) {
            // Wrapped in an unchecked AssertionError so the helper can be used inside the await
            // lambda.
            throw new AssertionError(e);
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text that is still the
        // latest from an earlier step satisfies the wait at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Servers up; clicks enabled again when a test ended before the debouncing re-enabled them. */
    static void start() throws Exception {
        // Order matters: servers first, then ApiFactory.clear, so no API built earlier carries
        // over into the test.
        StubServer.start();
        ApiFactory.clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // enabled is a static field shared by every debouncing listener, hence get and set with a
        // null target.
        enabled.set(null, true);
    }

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        MeFragment.logout(app);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsInAndReopensTheTabs() throws Exception {
        // The is_from_splash extra is set, and after a successful login the test expects
        // MainActivity to be the next started activity.
        LoginActivity login = Screens.build(LoginActivity.class,
                new Intent().putExtra("is_from_splash", true)).setup().get();
        // The confirm button stays disabled until both account and password are filled in.
        assertFalse(login.confirmBtn.isEnabled());
        login.account.setText("13800000001");
        login.passwordET.setText("abc00000");
        assertTrue(login.confirmBtn.isEnabled());
        assertEquals(View.VISIBLE, login.clearPassword.getVisibility());
        tap(login.confirmBtn);
        awaitToast("账号或密码错误");
        assertFalse(users.isLogin());
        // A refused login also empties the password field.
        assertEquals("", login.passwordET.getText().toString());

        login.passwordET.setText("abc12345");
        tap(login.confirmBtn);
        // The screen finishing marks success. The user info is then stored, and the
        // customer-service chat id is filled in later, hence the final await.
        await(login::isFinishing);
        assertEquals("期货达人", users.getUserInfo().getNickname());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        await(() -> !TextUtils.isEmpty(users.getCsr().getHXID()));
    }

    @Test
    public void aCancelledWeChatSignInLeavesTheUserOnTheLoginScreen() {
        LoginActivity login = Screens.build(LoginActivity.class, null).setup().get();
        tap(login.btnWxLogin);
        // The extra idle runs any work posted by the tap's handling before the cancel toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(users.isLogin());
    }

    @Test
    public void registrationByPhoneAndSmsCodeSignsTheNewAccountIn() throws Exception {
        LoginActivity login = Screens.build(LoginActivity.class, null).setup().get();
        tap(login.tvRegisterNow);
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Screens.build(RegisterActivity.class, intent).setup().get();
        // nanoTime % 9000 + 1000 is a four-digit value for a non-negative nanoTime, which varies
        // the number between runs. For example, 123456789 % 9000 = 3789, plus 1000 gives
        // "13700004789".
        String phone = "1370000" + (System.nanoTime() % 9000 + 1000);
        ((TextView) register.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) register.findViewById(R.id.et_img_captcha)).setText(captcha(register, "imgToken"));
        // Requesting the SMS code needs both the phone and the captcha text from the stub server.
        tap(register.findViewById(R.id.tv_get_verification_code));
        awaitToast("验证码已发送");
        ((TextView) register.findViewById(R.id.et_verification_code)).setText(smsCode(phone));
        ((TextView) register.findViewById(R.id.et_password)).setText("pass1234");
        tap(register.findViewById(R.id.btn_confirm));
        await(register::isFinishing);
        assertEquals(phone, users.getUser().getPhone());
        // The login screen that started registration for a result receives RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // A code of 1 from a fresh login with the new phone and password shows the account exists
        // on the server.
        assertEquals(1, ApiFactory.getQHUserCenterApi().login(phone, "pass1234", 7, "1", "1").toBlocking().single().code);
    }

    @Test
    public void logoutClearsTheUserAndTradeLoginAndOpensTheLoginScreen() {
        signIn("13800000001", "abc12345");
        // A saved trade account and login type are set up so the test can check that logout clears
        // them.
        TradeHelper.saveLoginAccount(app, "80001234");
        TradeHelper.setLoginType(app, 1);
        MeFragment me = openMe();
        Intent next = click(me, R.id.btn_logout);
        assertFalse(users.isLogin());
        assertEquals("", TradeHelper.getLoginAccount(app));
        // Logout must also empty the trade account and flag that the trade login is needed again.
        assertTrue(TradeHelper.isShouldGoToLogin(app));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_splash", false));
        assertTrue(me.getActivity().isFinishing());
    }

    @Test
    public void meChatEntryOpensTheConversationOrOffersPhoneBinding() throws Exception {
        signIn("13800000001", "abc12345");
        // Chat config loads in the background, and the chat entry is only checked once the chat id
        // has been filled in.
        Util.getChatConfig(app);
        await(() -> !TextUtils.isEmpty(users.getCsr().getHXID()));
        MeFragment me = openMe();
        assertEquals(View.VISIBLE, me.toolbarRightTextAction.getVisibility());
        tap(me.toolbarRightTextAction);
        // The chat screen is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        assertEquals(ChatClient.ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The chat session is ended so the second account starts without it.
        ChatHelper.getInstance(app).logout();

        users.logout();
        signIn("wx_user", "wx123456");
        me = openMe();
        Intent bind = click(me, R.id.toolbar_right_text_action);
        // For the second account, the tap starts no activity and instead shows a dialog whose
        // right button leads to BindPhoneActivity.
        assertNull(bind);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right));
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
