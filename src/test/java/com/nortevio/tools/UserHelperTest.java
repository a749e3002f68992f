/*
 * Checks that UserHelper keeps login state in storage tied to the context: a fresh instance built
 * on the same context sees the saved user info and flags, and logout clears them for every later
 * instance.
 */
package com.nortevio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortevio.data.GsonUtil;
import com.nortevio.data.qh.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    @Test
    public void loginStateOutlivesTheProcessUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // A new UserHelper starts logged out.
        UserHelper helper = new UserHelper(context);
        assertFalse(helper.isLogin());
        // The JSON carries a token, a phone and one trade account, and no weixin field.
        helper.saveUserInfo(GsonUtil.getGson().fromJson("{\"token\":\"t1\",\"username\":\"13800000001\","
                + "\"phone\":\"13800000001\",\"userType\":3,\"tradeAccountInfos\":[{\"accountType\":14,"
                + "\"account\":\"88000001\"}]}", UserInfo.class));
        helper.putBoolean(UserHelper.NEED_SHOW_SIGN, true);

        // A second instance on the same context stands for the next process and must read back
        // everything saved.
        UserHelper nextProcess = new UserHelper(context);
        assertTrue(nextProcess.isLogin());
        assertEquals("t1", nextProcess.getToken());
        assertEquals(3, nextProcess.getUser().getUserType());
        assertTrue(nextProcess.hasPhone() && nextProcess.hasTradeAccountInfo() && !nextProcess.hasWeixin());
        assertTrue(nextProcess.getBoolean(UserHelper.NEED_SHOW_SIGN, false));

        // After logout, a fresh instance is logged out, has no username and no trade account, and
        // the sign flag reads as false.
        nextProcess.logout();
        UserHelper afterLogout = new UserHelper(context);
        assertFalse(afterLogout.isLogin());
        assertNull(afterLogout.getUser().getUsername());
        assertFalse(afterLogout.hasTradeAccountInfo() || afterLogout.getBoolean(UserHelper.NEED_SHOW_SIGN, false));
    }
}
