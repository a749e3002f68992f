/*
 * Tests the futures-account management screen and its trade- and fund-password reset flows against
 * the stub trade server. setUp starts the servers and waits for the trade connection. tradeLogin
 * signs the demo account in through TradeApi and marks the proxy authed, without the login screen.
 * open taps a manage-screen button, checks the started reset screen and builds it, and change
 * drives that screen's two steps. Each password the UI changes is set back through TradeApi at the
 * end of the test, and tearDown signs out of trading and clears the saved account.
 */
package com.dx168.efsmobile.me;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static com.dx168.efsmobile.me.LoginTest.awaitToast;
import static com.dx168.efsmobile.me.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.dx168.trade.model.Parameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Trading-account management and the trade/fund password changes on the trade server (demo
 * account 80001234: trade password 111111, fund password 222222).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LoginTest.start();
        // The trade connection comes up asynchronously, and the tests need it before logging in or
        // opening trade screens.
        await(TradeHelper::isConnected);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        // Signing out and clearing the saved account keeps one test's trade login out of the next.
        TradeHelper.tradeSignOut(app);
        TradeHelper.clearLoginAccount(app);
    }

    private void tradeLogin() {
        Parameter.LoginParamter login = new Parameter.LoginParamter();
        login.traderId = "80001234";
        login.tradePassword = "111111";
        login.brokerId = "2016";
        login.usertype = 1;
        // Only the token is saved and the proxy marked authed, which is the state the manage
        // screen reads as logged in.
        TradeHelper.saveLoginToken(app, TradeApi.login(login).toBlocking().first().token);
        TradeProxy.getInstance().setAuthed(true);
    }

    /** Changes the password on a reset screen: old, then the new one twice. */
    private void change(ResetPwdActivity screen, String oldPwd, String newPwd, String again) {
        screen.mEtOldPwd.setText(oldPwd);
        // Next checks the old password field and shows step two; the new password and its repeat
        // are only typed once step two is visible.
        tap(screen.mBtnNext);
        assertEquals(View.VISIBLE, screen.mLlStep2.getVisibility());
        screen.mEtNewPwd.setText(newPwd);
        screen.mEtNewAgainPwd.setText(again);
        tap(screen.findViewById(R.id.btn_finish));
    }

    /**
     * The generic type lets the caller get the concrete reset screen, trade or fund, without a
     * cast.
     */
    private <T extends ResetPwdActivity> T open(FutureAccountManageActivity manage, int button, Class<T> type) {
        tap(manage.findViewById(button));
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.build(type, intent).setup().get();
    }

    @Test
    public void withoutTradeLoginTheScreenOffersIt() {
        FutureAccountManageActivity manage = Screens.build(FutureAccountManageActivity.class, null).setup().get();
        // Without a trade login, the empty layout with its login button is shown instead of the
        // account list.
        assertEquals(View.VISIBLE, manage.mEmptySwipeRefreshLayout.getVisibility());
        assertEquals(View.GONE, manage.mSwipeRefreshLayout.getVisibility());
        tap(manage.mBtnLogin);
        assertEquals(TradeLoginActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTradeAndFundPasswordsChangeOnTheTradeServer() throws Exception {
        tradeLogin();
        FutureAccountManageActivity manage = Screens.build(FutureAccountManageActivity.class, null).setup().visible().get();
        // visible() is needed for this test, which reads the account label on the laid-out screen.
        assertEquals("交易账号：80001234", ((TextView) manage.findViewById(R.id.tv_trade_account)).getText().toString());

        ResetTradePwdActivity trade = open(manage, R.id.btn_modify_trade_pwd, ResetTradePwdActivity.class);
        change(trade, "000000", "123456", "123457");
        // A repeat that differs from the new password is refused locally with a toast.
        awaitToast("两次输入的新密码不一致");
        trade.mEtNewAgainPwd.setText("123456");
        tap(trade.findViewById(R.id.btn_finish));
        // A wrong old password is refused by the server only at finish, and the screen returns to
        // step one.
        awaitToast("原密码不正确");
        assertEquals(View.VISIBLE, trade.mLlStep1.getVisibility());
        change(trade, "111111", "123456", "123456");
        await(trade::isFinishing);
        // The trade password is set back to 111111 so later tests and the documented demo account
        // keep working.
        TradeApi.modifyPassword(modify(new Parameter.ModifyPasswordParameter(), "123456", "111111")).toBlocking().first();

        ResetFundPwdActivity fund = open(manage, R.id.btn_modify_fund_pwd, ResetFundPwdActivity.class);
        change(fund, "222222", "654321", "654321");
        await(fund::isFinishing);
        Parameter.ModifyFundPwdParameter back = new Parameter.ModifyFundPwdParameter();
        back.oldPwd = "654321";
        back.newPwd = "222222";
        // The fund password is set back to 222222 the same way.
        TradeApi.modifyFundPassword(back).toBlocking().first();
    }

    /**
     * Fills in the given parameter object and returns that same object, so it can be built inline
     * in the call.
     */
    private static Parameter.ModifyPasswordParameter modify(Parameter.ModifyPasswordParameter p, String oldPwd, String newPwd) {
        p.oldPwd = oldPwd;
        p.newPwd = newPwd;
        return p;
    }
}
