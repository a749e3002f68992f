/*
 * Shares three pieces of login state between callers and the connection thread: lastLogin, saved
 * when send puts out a LOGIN; token, taken from a successful LOGIN reply and put on every later
 * request; and authed, which only setAuthed changes. connected reads authed and lastLogin to
 * decide on an automatic re-login, and signOut clears all three so none follows. Listeners run on
 * the read thread; bus events go through the main thread.
 */
package com.dx168.trade;

import android.os.Handler;
import android.os.Looper;

import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.event.TradeEvent;
import com.dx168.trade.listener.TradeListener;
import com.dx168.trade.model.LoginResult;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.QHDelegateCallbackInfo;
import com.dx168.trade.model.Result;
import com.dx168.trade.network.Command;
import com.nortevio.socketConnection.listener.ConnectionListener;
import com.nortevio.socketConnection.network.SocketConnection;
import com.nortevio.tools.BusProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 与交易服务器的长连接(单例)：发出请求包，把收到的包交给注册的监听器，并把连接状态、市场状态和
 * 报单回报(DelegateCallbackEvent)在主线程发到总线上。登录成功后记下口令，之后的请求都带上它；
 * 已登录时断线重连会自动重发登录
 */
public class TradeProxy implements SocketConnection.PacketHandler, ConnectionListener {
    // the TRADE production domain of DXDomainConfig
    private static final String HOST = "hdacs.tradedesk.example";
    private static final int PORT = 8899;

    /**
     * Created lazily under the class lock; the constructor starts connecting, so the first
     * getInstance call opens the socket.
     */
    private static TradeProxy instance;

    private final SocketConnection connection;
    /**
     * Copy-on-write, so the read thread can iterate while listeners are added or removed from
     * other threads.
     */
    private final List<TradeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean authed;
    /**
     * Set to true by an automatic re-login in connected, and back to false when send puts out the
     * next LOGIN; LoginListener reads it when the reply arrives.
     */
    private volatile boolean reLogin;
    /**
     * Null before a successful login and after signOut; requests sent then carry a null token.
     */
    private volatile String token;
    private volatile Parameter.LoginParamter lastLogin;

    public static synchronized TradeProxy getInstance() {
        if (instance == null) {
            instance = new TradeProxy();
        }
        return instance;
    }

    private TradeProxy() {
        connection = SocketConnection.create(2, HOST, PORT, this);
        connection.addConnectionListener(this);
        connection.connect();
    }

    public void addPacketListener(TradeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePacketListener(TradeListener listener) {
        listeners.remove(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connection.addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connection.removeConnectionListener(listener);
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public boolean isLogin() {
        return authed;
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * 最近一个登录应答是否来自自动重发的登录
     */
    public boolean isReLogin() {
        return reLogin;
    }

    /**
     * 最近一次登录的交易账号
     */
    public String getLoginAccount() {
        Parameter.LoginParamter login = lastLogin;
        return login == null ? null : login.traderId;
    }

    /**
     * 发出一个请求；未连接时告知等待其应答的监听器并返回 false
     */
    public boolean send(Command command, Command reply, Parameter parameter) {
        if (command == Command.LOGIN) {
            // The cast needs a LOGIN request to carry a Parameter.LoginParamter; it is kept so
            // connected can resend the same login after a reconnect.
            lastLogin = (Parameter.LoginParamter) parameter;
            reLogin = false;
        } else {
            // Every other request gets the current token, overwriting whatever the caller set.
            parameter.token = token;
        }
        if (connection.send(command.getId(), parameter.toJson())) {
            return true;
        }
        // Listeners are matched on the reply command: for example, TRANSFER_IN sent with reply
        // TRANSFER_IN_BACK fails the listener that accepts 6031.
        for (TradeListener listener : listeners) {
            if (listener.accept(reply.getId())) {
                listener.onFailure();
            }
        }
        return false;
    }

    /**
     * 退出交易登录：服务器端注销口令，本地不再自动重登
     */
    public void signOut() {
        if (token != null) {
            // Sent while token is still set, so the LOGOUT request carries it.
            send(Command.LOGOUT, Command.LOGOUT, new Parameter());
        }
        token = null;
        lastLogin = null;
        authed = false;
    }

    @Override
    public void onPacket(int id, String body) {
        Command command = Command.fromId(id);
        if (command == null) {
            return;
        }
        // Parsed into the command's own reply type, so each listener's cast matches.
        final Result result = TradeGsonHelper.getGson().fromJson(body, command.getResultType());
        // A failed login keeps the previous token, and authed is not touched here.
        if (command == Command.LOGIN && result.isSuccess()) {
            token = ((LoginResult) result).token;
        } else if (command == Command.MARKET_STATUS) {
            TradeHelper.setMarketStatus((MarketStatus) result);
            post(new Event.TradeMarketStatusChanged((MarketStatus) result));
        } else if (command == Command.ORDER_CALLBACK) {
            post(new TradeEvent.DelegateCallbackEvent((QHDelegateCallbackInfo) result));
        }
        // Listeners run after the token and market status are updated, so they see the new state.
        for (TradeListener listener : listeners) {
            if (listener.accept(id)) {
                listener.onProcess(id, result);
            }
        }
    }

    private void post(final Object event) {
        // Moves the bus post onto the main looper, so bus subscribers run on the main thread
        // rather than the read thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    @Override
    public void connected(SocketConnection socketConnection) {
        Parameter.LoginParamter login = lastLogin;
        // After signOut, both authed and lastLogin are cleared, so nothing is resent.
        if (authed && login != null) {
            reLogin = true;
            // Sent directly on the connection, not through send, so lastLogin is kept and reLogin
            // stays true for the reply.
            connection.send(Command.LOGIN.getId(), login.toJson());
        }
        post(new Event.TradeServeStatusChanged(true));
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void connectionClosed() {
        post(new Event.TradeServeStatusChanged(false));
    }

    @Override
    public void connectionError(Exception e) {
        post(new Event.TradeServeStatusChanged(false));
    }
}
