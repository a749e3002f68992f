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

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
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
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    private StubServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        this.market = Market.load(new File(dataDir, "instruments.json"));
    }

    /**
     * Starts the servers once per process (on DEFAULT_PORT unless the setting names another) and
     * points the setting at them.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            int port = DEFAULT_PORT;
            String setting = System.getProperty(SETTING);
            if (setting != null && setting.contains(":")) {
                port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
            }
            StubServer server = new StubServer(port, dataDir());
            server.startAll();
            running = server;
            System.setProperty(SETTING, "127.0.0.1:" + port);
        }
        return running;
    }

    public static synchronized StubServer get() {
        return running;
    }

    static File dataDir() {
        String dir = System.getProperty("efs.server.data");
        if (dir != null) {
            return new File(dir);
        }
        File here = new File("stubs/server/data");
        return here.isDirectory() ? here : new File("../stubs/server/data");
    }

    private void startAll() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        register();
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            http.createContext(route.getKey(), route.getValue());
        }
        http.start();
        market.start();
        LOG.info("stub servers on 127.0.0.1:" + port + " (http), " + (port + 1) + " (quotes), "
                + (port + 2) + " (trade)");
    }

    /**
     * Each area registers its HTTP handlers and starts its socket here, one line each.
     */
    private void register() throws IOException {
        QuoteFeed.start(this, port + 1);
        TradeServer.start(this, port + 2);
    }

    void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    public int getPort() {
        return port;
    }

    public File getDataDir() {
        return dataDir;
    }

    public Market getMarket() {
        return market;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty(SETTING, "127.0.0.1:" + args[0]);
        }
        start();
        Thread.currentThread().join();
    }
}
