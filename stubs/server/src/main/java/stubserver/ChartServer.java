/*
 * Part of the stub servers (see StubServer): the chart's endpoints, answered from ChartBars.
 * QUOTES: time-sharing of the trade day (mtdata3, QueryFutureTodayKline: ChartBars.lineDay) and of
 * it and the day before (hismtdata2), minute and day k-lines (mkdata, dkdata: sort 0 latest, 1
 * before tradedate, 2 from it on; a minute bar's volume is its trade day's running total),
 * history pages (queryHisKline), qian-kun (QK, QKT), bo-yi (BY) and the long/short proportion
 * (LSP). INST_CODE: golden-stair signals (indexplatform; its Sort 1 is from QueryTime on, 2
 * before it). USER_PERMISSION: the indices each instrument offers (data/chart.json) with the
 * user's level, which only grant() (called by tests) raises. GOLDEN_STAIR_PRESELL: refuses every
 * application and invite code.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChartServer extends Http.Handler {
    private static final Map<String, Integer> GRANTS = new ConcurrentHashMap<>();

    private final Market market;
    private final JsonObject config;

    private ChartServer(StubServer server) throws IOException {
        market = server.getMarket();
        config = Http.read(new File(server.getDataDir(), "chart.json")).getAsJsonObject();
    }

    static void register(StubServer server) throws IOException {
        ChartServer chart = new ChartServer(server);
        server.route("/QUOTES/api/hq/", chart);
        server.route("/QUOTES/curqh/", chart);
        server.route("/QUOTES/ctp/", chart);
        server.route("/INST_CODE/indexplatform/", chart);
        server.route("/USER_PERMISSION/api/index/", chart);
        server.route("/GOLDEN_STAIR_PRESELL/hjjt/", chart);
    }

    /** Gives the user a level on an index of an instrument (for tests: the service grants nothing). */
    public static void grant(String username, String sid, String index, int level) {
        GRANTS.put(username + "/" + sid + "/" + index, level);
    }

    private static int level(String username, String sid, String index) {
        return GRANTS.getOrDefault(username + "/" + sid + "/" + index, 0);
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = Http.params(ex);
        if (name.equals("QueryFutureTodayKline") || name.equals("queryHisKline")) {
            JsonObject body = JsonParser.parseString(new String(Http.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
            p.put("sid", p.get("Ei"));
        }
        if (path.startsWith("/USER_PERMISSION/")) {
            Http.json(ex, permissions(p.get("username"), p.get("sid")));
            return;
        }
        if (path.startsWith("/GOLDEN_STAIR_PRESELL/")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 1);
            answer.put("message", name.equals("verifyCode") ? "邀请码无效" : "暂不接受申请");
            Http.json(ex, answer);
            return;
        }
        String sid = p.containsKey("Instrument") ? p.get("Instrument") : p.get("sid");
        Market.State state = sid == null || !sid.matches("\\d+") ? null : market.get(Integer.parseInt(sid));
        if (state == null) {
            Http.notFound(ex);
            return;
        }
        ChartBars bars = ChartBars.of(state, config);
        LocalDate lineDay = bars.lineDay();
        switch (name) {
            case "mtdata3.do":
                Http.json(ex, list(state, timeSharing(bars, bars.minutesOf(lineDay), seconds(p.get("updatetime")) + 1)));
                break;
            case "QueryFutureTodayKline": {
                List<Map<String, Object>> points = timeSharing(bars, bars.minutesOf(lineDay), 0);
                Http.json(ex, list(state, select(points, p.get("Sort"), Long.parseLong(p.get("QryTm")), Integer.parseInt(p.get("Lmt")))));
                break;
            }
            case "hismtdata2.do": {
                List<Map<String, Object>> points = timeSharing(bars, bars.minutesOf(ChartBars.previous(lineDay)), 0);
                points.addAll(timeSharing(bars, bars.minutesOf(lineDay), 0));
                Http.json(ex, list(state, points));
                break;
            }
            case "mkdata.do":
            case "dkdata.do":
                Http.json(ex, list(state, select(bars(bars, p), p.get("sort"), seconds(p.get("tradedate")), limit(p, 300))));
                break;
            case "queryHisKline": {
                List<Map<String, Object>> all = bars(bars, p);
                long end = Long.parseLong(p.get("QryEndTm"));
                List<Map<String, Object>> from = new ArrayList<>();
                for (Map<String, Object> bar : all) {
                    if ((Long) bar.get("KlTm") >= end) {
                        from.add(bar);
                    }
                }
                long before = Long.parseLong(p.get("QryTm"));
                Http.json(ex, list(state, select(from, before > 0 ? "1" : "0", before, Integer.parseInt(p.get("Lmt")))));
                break;
            }
            case "qiankundata.do":
            case "qiankuntudata.do":
                Http.json(ex, dataOf(select(qk(bars, p, name.startsWith("qiankuntu") ? 20 : 10), "2", seconds(p.get("tradedate")), 300)));
                break;
            case "byjz.do":
                Http.json(ex, dataOf(select(by(bars, p), p.get("sort"), seconds(p.get("tradedate")), limit(p, 310))));
                break;
            case "query":
                Http.json(ex, goldenStair(bars, p));
                break;
            case "lsp.do":
                if (level(p.get("username"), sid, "LSP") > 0) {
                    Map<String, Object> lsp = new LinkedHashMap<>();
                    synchronized (state) {
                        long bid = 0;
                        long ask = 0;
                        for (int i = 0; i < 5; i++) {
                            bid += state.bidVolumes[i];
                            ask += state.askVolumes[i];
                        }
                        lsp.put("buyRatio", String.format("%.3f", bid / (double) Math.max(1, bid + ask)));
                        lsp.put("updatetime", String.valueOf(state.updateTime / 1000));
                    }
                    Http.json(ex, lsp);
                } else {
                    Http.send(ex, 403, "text/plain", "no permission".getBytes(StandardCharsets.UTF_8));
                }
                break;
            default:
                Http.notFound(ex);
        }
    }

    private Map<String, Object> permissions(String username, String sid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (sid != null && sid.matches("\\d+") && market.get(Integer.parseInt(sid)) != null) {
            for (Map.Entry<String, JsonElement> offer : config.getAsJsonObject("offers").entrySet()) {
                for (JsonElement lineType : offer.getValue().getAsJsonArray()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("lineType", lineType.getAsString());
                    row.put("indexType", offer.getKey());
                    row.put("hasIndex", true);
                    row.put("permissionOfUser", level(username, sid, offer.getKey()));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", "0");
        answer.put("data", rows);
        return answer;
    }

    private static int limit(Map<String, String> p, int otherwise) {
        return p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : otherwise;
    }

    /** Epoch seconds of "yyyyMMddHHmmss" (or of a number of seconds); 0 without a time. */
    private static long seconds(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        if (text.length() != 14) {
            return Long.parseLong(text);
        }
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(text).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyyMMdd").format(seconds * 1000);
    }

    /** Sort "1": the last `limit` items before `time`; "2": the first from `time` on; else the last. */
    private static <T extends Map<String, Object>> List<T> select(List<T> items, String sort, long time, int limit) {
        List<T> out = new ArrayList<>();
        boolean from = "2".equals(sort) && time > 0;
        for (T item : items) {
            long at = (Long) item.get("KlTm");
            if (from ? at >= time : !"1".equals(sort) || at < time) {
                out.add(item);
            }
        }
        if (limit > 0 && out.size() > limit) {
            out = from ? new ArrayList<>(out.subList(0, limit)) : new ArrayList<>(out.subList(out.size() - limit, out.size()));
        }
        return out;
    }

    private static Map<String, Object> dataOf(List<?> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> list(Market.State state, List<Map<String, Object>> data) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("PreClPri", state.preClose);
        info.put("TrdDy", day(System.currentTimeMillis() / 1000));
        info.put("name", state.record.get("InstNm").getAsString());
        info.put("nickname", state.inst);
        info.put("id", state.ei);
        info.put("updatetime", state.updateTime / 1000);
        Map<String, Object> answer = dataOf(data);
        answer.put("info", info);
        return answer;
    }

    private static Map<String, Object> quote(ChartBars.Bar bar) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("KlTm", bar.time);
        q.put("OpPri", bar.open);
        q.put("HiPri", bar.high);
        q.put("LoPri", bar.low);
        q.put("ClPri", bar.close);
        q.put("Vol", bar.volume);
        q.put("Tuov", bar.turnover);
        q.put("OpInt", bar.openInterest);
        q.put("TrdDy", InstCodeCenter.tradeDay(LocalDateTime.ofInstant(Instant.ofEpochSecond(bar.time), ZoneId.systemDefault()))
                .format(DateTimeFormatter.BASIC_ISO_DATE));
        return q;
    }

    /** Minute points of a trade day from `after` on, with the day's cumulative volume, turnover and average price. */
    private static List<Map<String, Object>> timeSharing(ChartBars bars, List<ChartBars.Bar> minutes, long after) {
        List<Map<String, Object>> points = new ArrayList<>();
        long volume = 0;
        double turnover = 0;
        for (ChartBars.Bar bar : minutes) {
            volume += bar.volume;
            turnover += bar.turnover;
            if (bar.time >= after) {
                Map<String, Object> q = quote(bar);
                q.put("Vol", volume);
                q.put("Tuov", turnover);
                q.put("AvPri", volume == 0 ? bar.close : bars.state.roundToTick(turnover / volume / bars.state.volMul));
                points.add(q);
            }
        }
        return points;
    }

    private static int period(Map<String, String> p) {
        String period = p.containsKey("quotationType") ? p.get("quotationType") : p.containsKey("Period") ? p.get("Period") : "1";
        return Math.max(1, Integer.parseInt(period));
    }

    /** The bars of the period; a minute k-line's volume is the running total of its trade day. */
    private static List<Map<String, Object>> bars(ChartBars bars, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        long dayVolume = 0;
        for (ChartBars.Bar bar : bars.bars(period(p))) {
            Map<String, Object> q = quote(bar);
            if (period(p) < 1440) {
                boolean sameDay = !out.isEmpty() && out.get(out.size() - 1).get("TrdDy").equals(q.get("TrdDy"));
                dayVolume = (sameDay ? dayVolume : 0) + bar.volume;
                q.put("Vol", dayVolume);
            }
            out.add(q);
        }
        return out;
    }

    /** Per bar: the n-bar exponential average of the close, and whether the close is above it. */
    private static List<Map<String, Object>> qk(ChartBars bars, Map<String, String> p, int n) {
        List<Map<String, Object>> out = new ArrayList<>();
        double ema = Double.NaN;
        for (ChartBars.Bar bar : bars.bars(period(p))) {
            ema = Double.isNaN(ema) ? bar.close : (2 * bar.close + (n - 1) * ema) / (n + 1);
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("KlTm", bar.time);
            q.put("Direction", bar.close >= ema ? 1 : -1);
            q.put("Value", ema);
            out.add(q);
        }
        return out;
    }

    /** Per bar: the share (%) of the last 10 bars' volume traded in rising (Duo) and falling bars. */
    private static List<Map<String, Object>> by(ChartBars bars, Map<String, String> p) {
        List<ChartBars.Bar> all = bars.bars(period(p));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            double up = 0;
            double total = 0;
            for (int j = Math.max(0, i - 9); j <= i; j++) {
                total += all.get(j).volume;
                up += all.get(j).close >= all.get(j).open ? all.get(j).volume : 0;
            }
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("KlTm", all.get(i).time);
            q.put("Duo", total == 0 ? 50 : up / total * 100);
            q.put("Kong", total == 0 ? 50 : 100 - up / total * 100);
            out.add(q);
        }
        return out;
    }

    /** Per bar: the levels of the last 20 bars' range (top, 80, 60, 40, 20 %, bottom) and where the close lies. */
    private Map<String, Object> goldenStair(ChartBars bars, Map<String, String> p) {
        List<ChartBars.Bar> all = bars.bars(period(p));
        List<Map<String, Object>> signals = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            double high = Double.NEGATIVE_INFINITY;
            double low = Double.POSITIVE_INFINITY;
            for (int j = Math.max(0, i - 19); j <= i; j++) {
                high = Math.max(high, all.get(j).high);
                low = Math.min(low, all.get(j).low);
            }
            double range = Math.max(high - low, bars.state.tick);
            ChartBars.Bar bar = all.get(i);
            double level = (bar.close - low) / range;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("KlTm", bar.time);
            s.put("SignalTime", bar.time);
            s.put("BeginPrice", all.get(Math.max(0, i - 19)).open);
            s.put("EndPrice", bar.close);
            s.put("UpLine", high);
            s.put("SUpLine", low + 0.8 * range);
            s.put("UpMid", low + 0.6 * range);
            s.put("DownMid", low + 0.4 * range);
            s.put("SBottom", low + 0.2 * range);
            s.put("Bottom", low);
            s.put("Temper", (int) Math.round(level * 100));
            s.put("Position", Math.min(4, (int) ((1 - level) * 5)));
            s.put("Trend", level >= 0.5 ? 1 : -1);
            s.put("TradingDay", Integer.parseInt(day(bar.time + 6 * 3600)));
            signals.add(s);
        }
        String sort = p.get("Sort");
        long time = Long.parseLong(p.get("QueryTime"));
        signals = select(signals, "1".equals(sort) ? "2" : "2".equals(sort) ? "1" : "0", time, Integer.parseInt(p.get("Limit")));
        for (Map<String, Object> s : signals) {
            s.remove("KlTm");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Ret", 0);
        answer.put("Msg", "");
        answer.put("IdxAlgoId", Integer.parseInt(p.get("IdxAlgoId")));
        answer.put("Market", p.get("Market"));
        answer.put("Instrument", p.get("Instrument"));
        answer.put("Period", period(p));
        answer.put("SignalData", signals);
        return answer;
    }
}
