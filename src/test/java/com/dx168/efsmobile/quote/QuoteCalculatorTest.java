/*
 * Subscribes to pushed quotes for Ei 104 through the QuoteProxy singleton after
 * StubServer.start(), waits up to 15 seconds for the first one, and checks each QuoteCalculator
 * result against values recomputed here with BigDecimal. It then parses quotes with Gson that lack
 * a last price, depth or previous close, and checks the value each computation returns for them.
 */
package com.dx168.efsmobile.quote;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.jxry.gbs.quote.QuotePackageBuilder;
import com.jxry.gbs.quote.QuoteProxy;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteCalculatorTest {

    @Test
    public void valuesOfAPushedQuoteAndTheirFallbacks() throws Exception {
        StubServer.start();
        // The polling loop reads this list while the listener adds to it, so a concurrent list is
        // used.
        List<Quote> received = new CopyOnWriteArrayList<>();
        QuoteListener listener = new QuoteListener() {
            @Override
            public void onProcess(Command command, Quote quote) {
                // Pushes for any other instrument are ignored.
                if (quote.getEi() == 104) {
                    received.add(quote);
                }
            }

            @Override
            public void onFailure() {
            }
        };
        QuoteProxy.getInstance().addPacketListener(listener);
        QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, "{\"SubAry\":\"104\"}"), null);
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms. On timeout the loop just ends and received.get(0) throws
        // IndexOutOfBoundsException, which fails the test.
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Unsubscribing and removing the listener before the assertions means later pushes cannot
        // change what is checked.
        QuoteProxy.getInstance().sendRequest(QuotePackageBuilder.buildPacket(Command.SUBSCRIBE_QUOTE, "{\"UnSubAry\":\"104\"}"), null);
        QuoteProxy.getInstance().removePacketListener(listener);
        Quote q = received.get(0);

        double updrop = q.getLsPri() - q.getPreSePri();
        assertEquals(updrop, QuoteCalculator.computeUpdrop(q), 1e-6);
        // Example: updrop 12.5 and PreSePri 3500 give 1250.000000 / 3500 = 0.36 at two places,
        // HALF_UP, so the expected text is "+0.36%".
        assertEquals(signed(percent(updrop, q.getPreSePri())), QuoteCalculator.computeUpdropPercent(q));
        int bv = q.getBV().get(0);
        int sv = q.getSV().get(0);
        assertEquals(bv - sv, QuoteCalculator.computeCommission(q));
        // Example: BV 30 and SV 10 give 20 / 40, so the expected text is "+50.00%".
        assertEquals(signed(percent(bv - sv, bv + sv)), QuoteCalculator.computeCommittee(q));
        // doubleValue drops trailing zeros and no plus sign is added, so 0.50 is expected as
        // "0.5%".
        assertEquals(percent(q.getHiPri() - q.getLoPri(), q.getPreClPri()).doubleValue() + "%", QuoteCalculator.computeAmplitude(q));

        // no trade yet, no depth
        Quote empty = new Gson().fromJson("{\"Ei\":104,\"PreSePri\":3500.5}", Quote.class);
        assertEquals("--", QuoteCalculator.computeUpdropPercent(empty));
        assertEquals("--", QuoteCalculator.computeAmplitude(empty));
        assertEquals("--", QuoteCalculator.computeCommittee(empty));
        assertEquals(0, QuoteCalculator.computeUpdrop(empty), 0);
        // An updrop with no last price is expected as Integer.MIN_VALUE rather than 0.
        assertEquals(Integer.MIN_VALUE, QuoteCalculator.computeUpdropWithoutPercent(empty), 0);
        // traded, but no previous close yet (a newly listed instrument)
        Quote listed = new Gson().fromJson("{\"Ei\":104,\"LsPri\":3500,\"HiPri\":3510,\"LoPri\":3490}", Quote.class);
        // High and low alone are not enough. Without PreClPri the amplitude stays "--".
        assertEquals("--", QuoteCalculator.computeAmplitude(listed));
    }

    /**
     * Formatting to six places with Locale.US keeps a dot as the decimal point and drops the
     * binary tail that new BigDecimal(double) would keep. A zero whole makes divide throw
     * ArithmeticException.
     */
    private static BigDecimal percent(double part, double whole) {
        return new BigDecimal(String.format(Locale.US, "%.6f", part)).movePointRight(2)
                .divide(BigDecimal.valueOf(whole), 2, RoundingMode.HALF_UP);
    }

    /**
     * Only positive values get a "+". Negative values keep the minus from toPlainString, and zero
     * gets no sign.
     */
    private static String signed(BigDecimal percent) {
        return (percent.signum() > 0 ? "+" : "") + percent.toPlainString() + "%";
    }
}
