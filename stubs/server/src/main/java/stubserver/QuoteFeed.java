/*
 * Part of the stub servers (see StubServer): the quote feed socket that stands in for the maker's
 * quote server. Frames as SocketConnection: int command, int body length, UTF-8 JSON body. A
 * SUBSCRIBE packet ({"SubAry":"101,102","UnSubAry":"103"}) changes the connection's set of
 * instruments; each subscribed one gets its current quote at once and a QUOTE packet on every
 * Market tick, built from Market.State with the field names of the app's Quote model.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each accepted socket gets its own subscription set and a Market tick listener that writes a
 * QUOTE frame whenever a subscribed instrument ticks. The read loop skips any command but
 * SUBSCRIBE. It removes the UnSubAry ids before adding the SubAry ids, and it pushes the current
 * quote only for ids that are newly added and known to the market. The listener and the read loop
 * both lock the subscription set, so a tick cannot interleave with a subscription change. A failed
 * read, parse or write closes the socket, and the listener is then removed.
 */
public class QuoteFeed {
    static final int SUBSCRIBE = 1001;
    static final int QUOTE = 1002;
    private static final Pattern ID = Pattern.compile("\\d+");

    private final Market market;

    private QuoteFeed(Market market) {
        this.market = market;
    }

    static void start(StubServer server, int port) throws IOException {
        StubServer.listen(port, "quote-feed", new QuoteFeed(server.getMarket())::serve);
    }

    private void serve(Socket client) {
        Set<Integer> subscribed = new HashSet<>();
        Market.TickListener listener = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            listener = state -> {
                synchronized (subscribed) {
                    if (subscribed.contains(state.ei)) {
                        push(client, out, state);
                    }
                }
            };
            market.addListener(listener);
            while (true) {
                int command = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (command != SUBSCRIBE) {
                    continue;
                }
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (subscribed) {
                    for (int ei : ids(json, "UnSubAry")) {
                        subscribed.remove(ei);
                    }
                    for (int ei : ids(json, "SubAry")) {
                        Market.State state = market.get(ei);
                        if (state != null && subscribed.add(ei)) {
                            push(client, out, state);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what is not a subscription: the connection ends
        } finally {
            market.removeListener(listener);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Set<Integer> ids(JsonObject json, String key) {
        Set<Integer> ids = new HashSet<>();
        if (json.has(key) && !json.get(key).isJsonNull()) {
            Matcher m = ID.matcher(json.get(key).getAsString());
            while (m.find()) {
                ids.add(Integer.parseInt(m.group()));
            }
        }
        return ids;
    }

    private static void push(Socket client, DataOutputStream out, Market.State state) {
        try {
            StubServer.send(out, QUOTE, quote(state));
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    static JsonObject quote(Market.State s) {
        JsonObject q = new JsonObject();
        synchronized (s) {
            q.addProperty("Ei", s.ei);
            q.addProperty("QuoteId", s.inst);
            q.addProperty("QuoteName", s.record.get("InstNm").getAsString());
            q.addProperty("DecimalDigits", s.decimals);
            q.addProperty("LsPri", s.last);
            q.addProperty("PreSePri", s.preSettle);
            q.addProperty("PreClPri", s.preClose);
            q.addProperty("OpPri", s.open);
            q.addProperty("HiPri", s.high);
            q.addProperty("LoPri", s.low);
            q.addProperty("AvPri", s.average());
            // the day is not settled while the market ticks
            q.addProperty("SePri", 0);
            q.addProperty("UpLiPrice", s.upperLimit);
            q.addProperty("LoLiPrice", s.lowerLimit);
            JsonArray bp = new JsonArray();
            JsonArray sp = new JsonArray();
            JsonArray bv = new JsonArray();
            JsonArray sv = new JsonArray();
            for (int i = 0; i < 5; i++) {
                bp.add(s.bidPrices[i]);
                sp.add(s.askPrices[i]);
                bv.add(s.bidVolumes[i]);
                sv.add(s.askVolumes[i]);
            }
            q.add("BP", bp);
            q.add("SP", sp);
            q.add("BV", bv);
            q.add("SV", sv);
            q.addProperty("Vol", s.volume);
            q.addProperty("NowVol", s.lastVolume);
            q.addProperty("Tuov", s.turnover);
            q.addProperty("OpInt", s.openInterest);
            q.addProperty("PreOpInt", s.preOpenInterest);
            q.addProperty("UpdTm", s.updateTime / 1000);
        }
        return q;
    }
}
