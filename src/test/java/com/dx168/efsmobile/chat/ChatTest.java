/*
 * Checks the chat path with no one signed in. Fetching the chat configuration must end in a
 * GetEasychatErrorEvent, the representative must have no HX id, and goChat must start no activity.
 * Error events are counted through the bus while the test is registered.
 */
package com.dx168.efsmobile.chat;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts GetEasychatErrorEvents received while this test is registered on the bus.
     */
    private int errors;

    @Subscribe
    public void onChatConfigError(Event.GetEasychatErrorEvent event) {
        errors++;
    }

    @Test
    public void withoutSignInThereIsNoRepresentative() throws Exception {
        StubServer.start();
        ApiFactory.clear();
        BusProvider.getInstance().register(this);
        try {
            Util.getChatConfig(app);
            // The configuration result arrives later, through the bus, so the checks below wait
            // for the error event first.
            await(() -> errors == 1);
            assertNull(UserHelper.getInstance(app).getCsr().getHXID());
            ChatHelper.getInstance(app).goChat();
            // With no representative id, goChat starts nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }
}
