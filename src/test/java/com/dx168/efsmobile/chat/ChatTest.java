package com.dx168.efsmobile.chat;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.Util;
import com.easemob.chat.ChatClient;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int errors;

    @Subscribe
    public void onChatConfigError(Event.GetEasychatErrorEvent event) {
        errors++;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
    }

    @After
    public void tearDown() {
        UserHelper.getInstance(app).logout();
        ChatHelper.getInstance(app).logout();
    }

    @Test
    public void chatConfigKeepsTheRepresentativeAndGoChatOpensTheConversation() throws Exception {
        UserHelper users = UserHelper.getInstance(app);
        users.saveUserInfo(ApiFactory.getQHUserCenterApi().login("13800000001", "abc12345", 7, "3000007", "10072")
                .toBlocking().single().data);
        Util.getChatConfig(app);
        await(() -> !TextUtils.isEmpty(users.getCsr().getHXID()));

        ChatHelper.getInstance(app).goChat();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatClient.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(users.getCsr().getHXID(), chat.getStringExtra(ChatClient.ChatActivity.EXTRA_TO));
        assertTrue(users.getCsr().getHXID().startsWith("kefu_"));
    }

    @Test
    public void withoutSignInThereIsNoRepresentative() throws Exception {
        BusProvider.getInstance().register(this);
        try {
            Util.getChatConfig(app);
            await(() -> errors == 1);
            assertNull(UserHelper.getInstance(app).getCsr().getHXID());
            ChatHelper.getInstance(app).goChat();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }
}
