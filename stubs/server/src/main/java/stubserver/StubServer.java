/*
 * The stub servers the app talks to under Robolectric (README "Server setting"): one HTTP server
 * for every Retrofit domain, plus the quote feed and trade sockets. It stands in for the maker's
 * back ends, which can't be had; each answer is computed from what it stores and is sent.
 *
 * Routing: with the setting efs.server=host:port the app sends domain D (a ServerDomainType name)
 * to http://host:port/D/... and page P (a PageDomainType name) to http://host:port/page/P/...;
 * the quote feed listens on port + 1 and the trade socket on port + 2.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Logger;

public class StubServer {
    public static final String SETTING = "efs.server";
    public static final int DEFAULT_PORT = 18080;
    static final Logger LOG = Logger.getLogger("stubserver");

    private static StubServer running;

    private final int port;
    private final File dataDir;
    private final Market market;
    private HttpServer http;
    private UserCenter users;

    private StubServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        this.market = Market.load(new File(dataDir, "instruments.json"));
    }

    /**
     * Starts the servers once per class loader (on DEFAULT_PORT unless the setting names another)
     * and points the setting at them. Without a setting of the user's, a base port whose three
     * ports are taken (by another process, or by the servers of another Robolectric sandbox in
     * this one) is passed over for the next free one.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            int port = DEFAULT_PORT;
            String setting = System.getProperty(SETTING);
            boolean setByUser = setting != null && !setting.equals(System.getProperty(SETTING + ".started"));
            if (setByUser && setting.contains(":")) {
                port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
            } else {
                while (!free(port) || !free(port + 1) || !free(port + 2)) {
                    port += 10;
                }
            }
            StubServer server = new StubServer(port, new File("stubs/server/data"));
            server.startAll();
            running = server;
            System.setProperty(SETTING, "127.0.0.1:" + port);
            System.setProperty(SETTING + ".started", "127.0.0.1:" + port);
        }
        return running;
    }

    public static synchronized StubServer get() {
        return running;
    }

    private static boolean free(int port) {
        try (ServerSocket socket = new ServerSocket()) {
            socket.bind(new InetSocketAddress("127.0.0.1", port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void startAll() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        register();
        http.start();
        market.start();
        LOG.info("stub servers on 127.0.0.1:" + port + " (http), " + (port + 1) + " (quotes), "
                + (port + 2) + " (trade)");
    }

    /**
     * Each area registers its HTTP handlers and starts its socket here, one line each.
     */
    private void register() throws IOException {
        route("/QH_USER_CENTER/", users = new UserCenter(dataDir, new SmsCenter()));
        route("/GO_SMS_SERVER/", users.sms);
        route("/YGJRY/futures-jry-device/", new PushSettings(users));
        ContentCenter content = new ContentCenter(dataDir, users);
        route("/ACTIVITY/", content);
        route("/MOBILESERVICE/", content);
        route("/MOBILESERVICE/api/1/news/android/", new NewsCenter(dataDir));
        route("/INST_CODE/", new InstCodeCenter(this));
        route("/EASECHAT/", new ChatCenter(dataDir, users));
        Pages pages = new Pages(users);
        route("/page/", pages);
        route("/NEW_UPLOAD/", pages);
        route("/aggregate/", new FinanceCalendar(dataDir));
        ChartServer.register(this);
        QuoteFeed.start(this, port + 1);
        TradeServer.start(this, port + 2);
    }

    /** The user centre: accounts, sessions (token -> account) and its SMS server. */
    public UserCenter getUsers() {
        return users;
    }

    void route(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Accepts connections on a loopback port (the quote feed, the trade socket), each served on its own thread. */
    static void listen(int port, String name, Consumer<Socket> serve) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(name, () -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(name, () -> serve.accept(client));
                } catch (IOException e) {
                    LOG.warning(name + ": " + e);
                    return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Writes one frame as SocketConnection reads it: int command, int body length, UTF-8 JSON body. */
    static void send(DataOutputStream out, int command, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(command);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    public File getDataDir() {
        return dataDir;
    }

    public Market getMarket() {
        return market;
    }
}
