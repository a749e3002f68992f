/*
 * Drives the Me screen under Robolectric for one signed-in account and checks each account change
 * both in the UI and on the stub user-center server. setUp starts the stub servers and signs in
 * through LoginTest's helpers. Each test then goes from a tap on Me into the screen it opens,
 * built by Screens from the captured intent, and finally reads the stored state back through the
 * API or UserHelper. tearDown closes every built screen and logs out, so the next test starts
 * signed out.
 */
package com.dx168.efsmobile.me;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static com.dx168.efsmobile.me.LoginTest.awaitToast;
import static com.dx168.efsmobile.me.LoginTest.tap;
import static com.dx168.efsmobile.me.LoginTest.captcha;
import static com.dx168.efsmobile.me.LoginTest.click;
import static com.dx168.efsmobile.me.LoginTest.openMe;
import static com.dx168.efsmobile.me.LoginTest.signIn;
import static com.dx168.efsmobile.me.LoginTest.smsCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.widgets.AvatarSelectWindow;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The Me screen's account jobs for user 13800000003: nickname, avatar, replacing the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The UserHelper singleton; the tests read the session token, the stored user and the user
     * info from it after each change.
     */
    private final UserHelper users = UserHelper.getInstance(app);

    @Before
    public void setUp() throws Exception {
        // The servers must be up and ApiFactory cleared before signIn, because signIn calls the
        // user-center login API at once.
        LoginTest.start();
        signIn("13800000003", "abc12345");
    }

    @After
    public void tearDown() {
        // Screens are closed before logging out, so no open screen is left running against a
        // session that is being cleared.
        Screens.closeAll();
        MeFragment.logout(app);
    }

    @Test
    public void aNewNicknameIsStoredAndShownOnMe() throws Exception {
        MeFragment me = openMe();
        tap(me.nickname);
        // The nickname tap starts ChangeNicknameActivity for a result. The same request intent is
        // used to build that screen and, later, to hand the result back to Me.
        ShadowActivity.IntentForResult request = shadowOf(me.getActivity()).getNextStartedActivityForResult();
        ChangeNicknameActivity change = Screens.build(ChangeNicknameActivity.class, request.intent).setup().get();
        ((TextView) change.findViewById(R.id.et_nickname)).setText("  ");
        // A nickname of only spaces is expected to count as empty, so saving is refused with a
        // toast and the screen stays open.
        tap(change.findViewById(R.id.btn_save));
        awaitToast("昵称不能为空");
        ((TextView) change.findViewById(R.id.et_nickname)).setText("新手上路");
        tap(change.findViewById(R.id.btn_save));
        // The screen finishing is the sign that the save went through.
        await(change::isFinishing);
        // Robolectric does not route results between built activities, so the test delivers
        // RESULT_OK to Me's activity itself; the next assertion expects Me to show the new name
        // after it.
        shadowOf(me.getActivity()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("新手上路", me.nickname.getText().toString());
        // The name is checked on the server too, with a fresh getUserInfo call using the stored
        // token.
        assertEquals("新手上路", ApiFactory.getQHUserCenterApi().getUserInfo(users.getToken()).toBlocking().single().data.nickname);
    }

    @Test
    public void aPickedAvatarIsUploadedAndItsUrlKept() throws Exception {
        MeFragment me = openMe();
        // The temp file holds a few arbitrary bytes. The same bytes must come back when the
        // uploaded image's URL is downloaded, so the upload must keep the content unchanged.
        File image = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        tap(me.avatar);
        // The avatar tap opens a popup window, and its album entry starts
        // AvatarSelectWindow.PickActivity.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_album));
        Intent pickIntent = shadowOf(me.getActivity()).getNextStartedActivity();
        Activity pick = Screens.build(AvatarSelectWindow.PickActivity.class, pickIntent).setup().get();
        // PickActivity in turn starts an ACTION_PICK request for a result, which the test answers
        // with the temp file's Uri.
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The loading view is visible right after the pick, while the upload runs, and is awaited
        // until it is gone.
        assertEquals(View.VISIBLE, me.loading.getVisibility());
        await(() -> me.loading.getVisibility() == View.GONE);
        String url = users.getUserInfo().getHeadImage();
        // The stored head-image URL is expected to contain the user-center path followed by the
        // user's phone and a dash.
        assertTrue(url, url.contains("/QH_USER_CENTER/api/1/user/head-image/13800000003-"));
        assertTrue(me.avatar.isEnabled());
        // A plain OkHttpClient fetches the URL outside the app, so the comparison shows what the
        // server actually serves.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }

    @Test
    public void thePhoneIsReplacedWithTheSmsCodeSentToTheNewNumber() throws Exception {
        // click taps the bind-phone row and returns the intent Me's activity started.
        Intent intent = click(openMe(), R.id.rl_bind_phone);
        ActivityController<BindPhoneActivity> controller = Screens.build(BindPhoneActivity.class, intent).setup();
        BindPhoneActivity activity = controller.get();
        BindPhoneFragment bind = (BindPhoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_host);
        // leaving the app while a new captcha loads: back in it, the inputs work again
        await(bind.mEtNewNum::isEnabled);
        // Clicking the captcha image starts loading a new captcha, and the pause and resume happen
        // while that load is still pending.
        bind.mIvCaptcha.performClick();
        controller.pause().resume();
        await(bind.mEtNewNum::isEnabled);
        // The old-number field is prefilled with the signed-in phone.
        assertEquals("13800000003", bind.mEtOldNum.getText().toString());
        String phone = "13900000003";
        bind.mEtNewNum.setText(phone);
        // captcha waits for the fragment's mImgToken field to be filled and asks the stub server
        // for that captcha's text.
        bind.mEtImgCaptcha.setText(captcha(bind, "mImgToken"));
        tap(bind.mTvGetVerify);
        awaitToast("验证码已发送");
        // After the code is sent, the get-code button stays disabled.
        assertTrue(!bind.mTvGetVerify.isEnabled());
        // A surely wrong code is chosen: if the real code is "000000" the test types "111111",
        // otherwise it types "000000".
        bind.mEtVerifyCode.setText("000000".equals(smsCode(phone)) ? "111111" : "000000");
        tap(bind.mBtnConfirm);
        awaitToast("验证码错误");
        // The real code is the last one the stub SMS service logged for the new number.
        bind.mEtVerifyCode.setText(smsCode(phone));
        tap(bind.mBtnConfirm);
        await(activity::isFinishing);
        assertEquals(phone, users.getUser().getPhone());
        // Logging in with the new number and the unchanged password must return a non-empty token,
        // which shows the server moved the account.
        assertTrue(!TextUtils.isEmpty(ApiFactory.getQHUserCenterApi().login(phone, "abc12345", 7, "1", "1")
                .toBlocking().single().data.token));
    }
}
