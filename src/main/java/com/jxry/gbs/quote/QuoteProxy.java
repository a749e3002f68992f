package com.jxry.gbs.quote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jxry.gbs.quote.listener.QuoteListener;
import com.jxry.gbs.quote.model.Quote;
import com.jxry.gbs.quote.network.Command;
import com.nortevio.data.GSubArray;
import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.network.SocketConnection;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one connection to the quote feed (the QUOTES host; with the setting efs.server, its
 * port + 1). It connects on first use and counts the subscriptions of each instrument sent through
 * it, so that a screen's unsubscribe lets an instrument go at the feed only when no other screen's
 * subscription of it is left; it sends the subscribed ones again after every reconnect, and hands
 * each pushed quote to every listener (each its own copy, on the connection's thread).
 */
public class QuoteProxy implements SocketConnection.PacketHandler, ConnectionListener {
    static final String HOST = "hq.futuresapp.example";
    static final int PORT = 18001;

    private static QuoteProxy instance;

    private final List<QuoteListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> subscribed = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private SocketConnection connection;

    public static synchronized QuoteProxy getInstance() {
        if (instance == null) {
            instance = new QuoteProxy();
        }
        return instance;
    }

    private synchronized SocketConnection connection() {
        if (connection == null) {
            connection = SocketConnection.create(1, HOST, PORT, this);
            connection.addConnectionListener(this);
            connection.connect();
        }
        return connection;
    }

    public void addPacketListener(QuoteListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        connection();
    }

    public void removePacketListener(QuoteListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a packet; a given callback hears the feed from then on like an added listener. A
     * subscription change is kept, so it holds across reconnects even when sent while down; its
     * unsubscribe names only the instruments whose last subscription it ends.
     */
    public synchronized void sendRequest(QuotePackageBuilder.Packet packet, QuoteListener callback) {
        addPacketListener(callback);
        String body = packet.body;
        if (packet.command == Command.SUBSCRIBE_QUOTE) {
            GSubArray change = gson.fromJson(packet.body, GSubArray.class);
            if (change != null) {
                for (String id : split(change.SubAry)) {
                    Integer count = subscribed.get(id);
                    subscribed.put(id, count == null ? 1 : count + 1);
                }
                Set<String> released = new LinkedHashSet<>();
                for (String id : split(change.UnSubAry)) {
                    Integer count = subscribed.remove(id);
                    if (count != null && count > 1) {
                        subscribed.put(id, count - 1);
                    } else {
                        released.add(id);
                    }
                }
                change.UnSubAry = TextUtils.join(",", released);
                body = change.toJson();
            }
        }
        connection().send(packet.command.id, body);
    }

    private static Set<String> split(String ids) {
        Set<String> set = new LinkedHashSet<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    set.add(id.trim());
                }
            }
        }
        return set;
    }

    @Override
    public void onPacket(int command, String body) {
        if (command != Command.QUOTE.id) {
            return;
        }
        Quote quote = gson.fromJson(body, Quote.class);
        for (QuoteListener listener : listeners) {
            listener.onProcess(Command.QUOTE, quote.clone());
        }
    }

    @Override
    public synchronized void connected(SocketConnection socketConnection) {
        if (!subscribed.isEmpty()) {
            GSubArray all = new GSubArray();
            all.SubAry = TextUtils.join(",", subscribed.keySet());
            socketConnection.send(Command.SUBSCRIBE_QUOTE.id, all.toJson());
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void connectionClosed() {
        for (QuoteListener listener : listeners) {
            listener.onFailure();
        }
    }

    @Override
    public void connectionError(Exception e) {
        connectionClosed();
    }
}
