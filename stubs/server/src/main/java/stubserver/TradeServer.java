/*
 * Part of the stub servers (see StubServer): the trade socket on port + 2, standing in for the
 * futures trading back end. Accounts come from data/trade_accounts.json. Frames as SocketConnection:
 * int command, int length, UTF-8 JSON; requests are the app's Parameter JSON (TOKEN from the login),
 * answers flat Result JSON (errorCode, errorMsg, IsLast and the row's fields), one packet per row
 * with IsLast 1 on the last. Limit orders fill when the Market's last price reaches them (checked at
 * entry and on each tick); order and cancel outcomes are also pushed as ORDER_CALLBACK.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TradeServer implements Market.TickListener {
    // the app's com.dx168.trade.network.Command ids
    static final int LOGIN = 6001, LOGOUT = 6002, MARKET_STATUS = 6003, QUERY_FUND = 6010, QUERY_HOLDING = 6011,
            QUERY_ORDER = 6012, QUERY_TRADE = 6013, QUERY_BANK = 6014, QUERY_TRANSFER_RECORD = 6015,
            CONFIRM_SETTLEMENT = 6016, ORDER_INSERT = 6020, ORDER_ACTION = 6021, ORDER_CALLBACK = 6022,
            TRANSFER_IN = 6030, TRANSFER_IN_BACK = 6031, TRANSFER_OUT = 6032, TRANSFER_OUT_BACK = 6033,
            MODIFY_PASSWORD = 6040, MODIFY_FUND_PASSWORD = 6041;
    // the app's StatusCode / Feedback codes
    static final int SUCCESS = 0, EMPTY = -6, FAILURE = 1, NO_ACCOUNT_OR_PASSWORD = 3, TOKEN_IS_EMPTY = 5,
            WRONG_PWD = 13, OLD_PWD_MISMATCH = 14, BANK_BALANCE = 3037;

    private final Market market;
    private final Map<String, TradeAccount> accounts = new LinkedHashMap<>();
    private final Map<String, TradeAccount> tokens = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private int sequence;

    private class Session {
        final DataOutputStream out;
        TradeAccount account;

        Session(Socket socket) throws IOException {
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(int command, JsonObject body) {
            try {
                StubServer.send(out, command, body);
            } catch (IOException e) {
                sessions.remove(this);
            }
        }
    }

    /**
     * Accounts, balances, orders and passwords exist only in memory after this file is read, so
     * changes such as a new password last only as long as the process.
     */
    private TradeServer(Market market, File data) throws IOException {
        this.market = market;
        List<TradeAccount> list = gson.fromJson(Http.read(data), new TypeToken<List<TradeAccount>>() { }.getType());
        for (TradeAccount account : list) {
            account.init(market);
            accounts.put(account.account, account);
        }
    }

    static void start(StubServer server, int port) throws IOException {
        TradeServer trade = new TradeServer(server.getMarket(), new File(server.getDataDir(), "trade_accounts.json"));
        server.getMarket().addListener(trade);
        StubServer.listen(port, "trade-server", trade::serve);
    }

    private void serve(Socket socket) {
        Session session = null;
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            session = new Session(s);
            sessions.add(session);
            while (true) {
                int command = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                handle(session, command, json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
            }
        } catch (IOException | RuntimeException e) {
            sessions.remove(session);
        }
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        o.addProperty("IsLast", 1);
        return o;
    }

    private JsonObject row(Object row) {
        JsonObject o = gson.toJsonTree(row).getAsJsonObject();
        o.addProperty("errorCode", SUCCESS);
        o.addProperty("errorMsg", "");
        o.addProperty("IsLast", 1);
        return o;
    }

    /** One packet per row, IsLast 0 but on the last; no rows is one EMPTY packet. */
    private void rows(Session session, int command, List<?> rows) {
        if (rows.isEmpty()) {
            session.send(command, answer(EMPTY, "没有相关数据"));
        }
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = rows.get(i) instanceof JsonObject ? (JsonObject) rows.get(i) : row(rows.get(i));
            o.addProperty("IsLast", i == rows.size() - 1 ? 1 : 0);
            session.send(command, o);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private synchronized void handle(Session session, int command, JsonObject p) {
        int reply = command == TRANSFER_IN ? TRANSFER_IN_BACK : command == TRANSFER_OUT ? TRANSFER_OUT_BACK : command;
        if (command == LOGIN) {
            login(session, p);
            return;
        }
        TradeAccount account = tokens.get(Http.str(p, "TOKEN"));
        if (account == null) {
            session.send(reply, answer(TOKEN_IS_EMPTY, "交易账号过期，请重新登录"));
            return;
        }
        session.account = account;
        try {
            switch (command) {
                case LOGOUT:
                    tokens.remove(Http.str(p, "TOKEN"));
                    session.account = null;
                    session.send(reply, answer(SUCCESS, "已退出"));
                    break;
                case QUERY_FUND:
                    session.send(reply, fund(account));
                    break;
                case QUERY_HOLDING:
                    List<TradeAccount.Position> held = new ArrayList<>();
                    for (TradeAccount.Position position : account.positions) {
                        if (position.Position > 0) {
                            held.add(position);
                        }
                    }
                    rows(session, reply, held);
                    break;
                case QUERY_ORDER:
                    rows(session, reply, account.orders);
                    break;
                case QUERY_TRADE:
                    String from = Http.str(p, "startDate");
                    String to = Http.str(p, "endDate");
                    List<TradeAccount.Trade> trades = new ArrayList<>();
                    for (TradeAccount.Trade trade : account.trades) {
                        if (trade.TradeTime.compareTo(from) >= 0 && (to.isEmpty() || trade.TradeTime.compareTo(to) <= 0)) {
                            trades.add(trade);
                        }
                    }
                    rows(session, reply, trades);
                    break;
                case QUERY_BANK:
                    JsonObject bank = answer(SUCCESS, "");
                    bank.addProperty("BankID", account.bank.BankID);
                    bank.addProperty("BankBranchID", account.bank.BankBranchID);
                    bank.addProperty("BankAccount", account.bank.BankAccount);
                    bank.addProperty("RegDate", account.bank.RegDate);
                    bank.addProperty("AccountID", account.account);
                    bank.addProperty("CustomerName", account.name);
                    bank.addProperty("CurrencyID", "CNY");
                    bank.addProperty("TradeDay", today());
                    session.send(reply, bank);
                    break;
                case QUERY_TRANSFER_RECORD:
                    rows(session, reply, account.transfers);
                    break;
                // Confirming the settlement always succeeds here, and no statement is produced or
                // checked.
                case CONFIRM_SETTLEMENT:
                    session.send(reply, answer(SUCCESS, "结算单已确认"));
                    break;
                case ORDER_INSERT:
                    insert(session, account, p);
                    break;
                case ORDER_ACTION:
                    cancel(session, account, p);
                    break;
                case TRANSFER_IN:
                case TRANSFER_OUT:
                    // No bank is contacted. The transfer is only recorded in the account and
                    // answered as a success, unless TradeAccount.transfer throws Refused.
                    account.transfer(command == TRANSFER_IN, p, today(), now());
                    session.send(reply, answer(SUCCESS, "转账成功"));
                    break;
                case MODIFY_PASSWORD:
                case MODIFY_FUND_PASSWORD:
                    boolean tradePassword = command == MODIFY_PASSWORD;
                    String newPassword = Http.str(p, "NewPassword");
                    if (!(tradePassword ? account.password : account.fundPassword).equals(Http.str(p, "OldPassword"))) {
                        throw new TradeAccount.Refused(OLD_PWD_MISMATCH, "原密码不正确");
                    }
                    if (newPassword.isEmpty()) {
                        throw new TradeAccount.Refused(FAILURE, "新密码不能为空");
                    }
                    if (tradePassword) {
                        account.password = newPassword;
                    } else {
                        account.fundPassword = newPassword;
                    }
                    session.send(reply, answer(SUCCESS, "密码修改成功"));
                    break;
                default:
                    session.send(reply, answer(FAILURE, "不支持的请求"));
            }
        } catch (TradeAccount.Refused refused) {
            session.send(reply, answer(refused.code, refused.getMessage()));
            if (command == ORDER_INSERT || command == ORDER_ACTION) {
                JsonObject callback = answer(refused.code, refused.getMessage());
                callback.addProperty("OrderStatus", "");
                session.send(ORDER_CALLBACK, callback);
            }
        }
    }

    private void login(Session session, JsonObject p) {
        String name = Http.str(p, "loginacc");
        String password = Http.str(p, "token");
        TradeAccount account = accounts.get(name);
        if (name.isEmpty() || password.isEmpty()) {
            session.send(LOGIN, answer(NO_ACCOUNT_OR_PASSWORD, "账号/密码不能为空"));
        } else if (account == null || !account.password.equals(password)) {
            session.send(LOGIN, answer(WRONG_PWD, "登录密码不正确"));
        } else {
            tokens.values().remove(account);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            session.account = account;
            JsonObject ok = answer(SUCCESS, "登录成功");
            ok.addProperty("token", token);
            session.send(LOGIN, ok);
            // The same market status is pushed after every successful login, whatever the time.
            // The simulated Market also keeps ticking at all hours, outside trading sessions too.
            JsonObject status = answer(SUCCESS, "");
            status.addProperty("status", 1);
            session.send(MARKET_STATUS, status);
        }
    }

    private JsonObject fund(TradeAccount a) {
        JsonObject o = answer(SUCCESS, "");
        o.addProperty("PreBalance", round(a.preBalance));
        o.addProperty("Deposit", round(a.deposit));
        o.addProperty("Withdraw", round(a.withdraw));
        o.addProperty("CloseProfit", round(a.closeProfit));
        o.addProperty("PositionProfit", round(a.positionProfit()));
        o.addProperty("Commission", round(a.commission));
        o.addProperty("CurrMargin", round(a.currMargin()));
        o.addProperty("FrozenMargin", round(a.frozenMargin()));
        o.addProperty("Balance", round(a.balance()));
        o.addProperty("Available", round(a.available()));
        o.addProperty("WithdrawQuota", round(a.withdrawQuota()));
        return o;
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    private void insert(Session session, TradeAccount account, JsonObject p) throws TradeAccount.Refused {
        Market.State state = market.byInstrument(Http.str(p, "InstrumentID"));
        TradeAccount.Order order = account.insert(p, state, String.valueOf(++sequence), today(), now());
        session.send(ORDER_INSERT, answer(SUCCESS, "报单已提交"));
        push(account, row(order));
        // Orders are never matched against other traders. Here and on each tick, an order can only
        // fill against the simulated last price of its instrument.
        if (account.crosses(order, state)) {
            fill(account, order, state);
        }
    }

    private void cancel(Session session, TradeAccount account, JsonObject p) throws TradeAccount.Refused {
        TradeAccount.Order order = account.order(Http.str(p, "OrderSysID"));
        if (order == null) {
            throw new TradeAccount.Refused(FAILURE, "找不到该报单");
        }
        account.cancel(order);
        session.send(ORDER_ACTION, answer(SUCCESS, "撤单成功"));
        push(account, row(order));
    }

    private void fill(TradeAccount account, TradeAccount.Order order, Market.State state) {
        account.fill(order, state, String.valueOf(++sequence), today(), now());
        push(account, row(order));
    }

    /** The order's state to every session logged in to its account. */
    private void push(TradeAccount account, JsonObject callback) {
        for (Session session : sessions) {
            if (session.account == account) {
                session.send(ORDER_CALLBACK, callback);
            }
        }
    }

    @Override
    public synchronized void onTick(Market.State state) {
        for (TradeAccount account : accounts.values()) {
            for (TradeAccount.Order order : account.orders) {
                // Every Market tick, for any instrument, scans every order of every account. Any
                // order that crosses is filled through the same path as a fill at entry, and its
                // new state is pushed to the account's sessions.
                if (account.crosses(order, state)) {
                    fill(account, order, state);
                }
            }
        }
    }
}
