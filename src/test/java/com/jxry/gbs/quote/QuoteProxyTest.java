/*
 * Checks the quote proxy's subscription packets against the stub server. Subscribing to one
 * instrument id yields only that instrument's quotes, a single packet can move the subscription to
 * another id, and an unsubscribe stops delivery. Quotes reach a listener that appends them to a
 * shared list, and the test polls that list with waits scaled by the server's tick interval. When
 * no stub server exists yet, the tick property is set to 50 ms before starting one; otherwise the
 * property is read as it is, defaulting to 1000 ms.
 */
package com.jxry.gbs.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.nortevio.data.GSubArray;
import com.nortevio.data.customequote.SubArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteProxyTest {
    /**
     * Written by the listener and read by the test thread while it polls, hence the copy-on-write
     * list.
     */
    private final List<Quote> received = new CopyOnWriteArrayList<>();
    private final QuoteListener listener = new QuoteListener() {
        @Override
        public void onProcess(Command command, Quote quote) {
            received.add(quote);
        }

        @Override
        public void onFailure() {
        }
    };

    @Test
    public void subscribedInstrumentsOnlyAndNothingAfterUnsubscribing() throws Exception {
        if (StubServer.get() == null) {
            System.setProperty("efs.server.tick", "50");
        }
        StubServer.start();
        long tick = Long.getLong("efs.server.tick", 1000L);
        QuoteProxy proxy = QuoteProxy.getInstance();
        proxy.addPacketListener(listener);

        SubArray sub = new SubArray();
        sub.SubAry = "101";
        proxy.sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, sub.toJson()), null);
        // At least three quotes within 20 ticks plus five seconds; with a 50 ms tick that is six
        // seconds.
        awaitQuotes(3, 20 * tick + 5000);
        for (Quote q : received) {
            assertEquals("101", q.getSid());
        }
        // The newest quote must have a last price within its limit prices, five bid levels, a
        // first ask above the first bid, and an update time in seconds within a minute of now.
        Quote q = received.get(received.size() - 1);
        assertEquals("沪铜1805", q.getQuoteName());
        assertTrue(q.getLsPri() >= q.getLoLiPrice() && q.getLsPri() <= q.getUpLiPrice());
        assertEquals(5, q.getBP().size());
        assertTrue(q.getSP().get(0) > q.getBP().get(0));
        assertTrue(Math.abs(q.getUpdTm() - System.currentTimeMillis() / 1000) < 60);

        // one packet moves the subscription from 101 to 102, as the order screen does
        GSubArray move = new GSubArray();
        move.SubAry = "102";
        move.UnSubAry = "101";
        proxy.sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, move.toJson()), null);
        // Waiting three ticks lets quotes for 101 that are already in flight arrive before the
        // clear, so only quotes after the move are checked.
        Thread.sleep(3 * tick);
        received.clear();
        awaitQuotes(2, 20 * tick + 5000);
        for (Quote quote : received) {
            assertEquals(102, quote.getEi());
        }

        sub.SubAry = "102";
        // The unsubscribe reuses the subscription JSON with its key renamed, so the packet carries
        // only an UnSubAry of 102.
        String unsub = sub.toJson().replace("SubAry", "UnSubAry");
        proxy.sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, unsub), null);
        Thread.sleep(3 * tick);
        received.clear();
        // Six ticks of silence after the clear must pass with no quote; with a 50 ms tick that is
        // 300 ms.
        Thread.sleep(6 * tick);
        proxy.removePacketListener(listener);
        assertTrue(received.isEmpty());
    }

    /**
     * Polls every 20 ms and fails with the number of quotes actually received.
     */
    private void awaitQuotes(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("quotes received: " + received.size(), received.size() >= count);
    }
}
