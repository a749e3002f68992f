/*
 * Part of the stub servers (see StubServer): the instruments of data/instruments.json and their
 * prices, which move tick by tick within the limit prices. The quote feed pushes these ticks, the
 * trade server fills orders at them, and the chart endpoints build their bars from the kept ticks.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Market {
    /** Ticks kept per instrument. */
    static final int MAX_TICKS = 36000;

    public interface TickListener {
        void onTick(State state);
    }

    /** One price change: time in ms, cumulative volume and turnover of the day. */
    public static class Tick {
        public final long time;
        public final double price;
        public final long volume;
        public final double turnover;
        public final long openInterest;

        Tick(long time, double price, long volume, double turnover, long openInterest) {
            this.time = time;
            this.price = price;
            this.volume = volume;
            this.turnover = turnover;
            this.openInterest = openInterest;
        }
    }

    /** An instrument and its day so far. */
    public static class State {
        /** The instrument's record as data/instruments.json holds it (InstCode's field names). */
        public final JsonObject record;
        public final int ei;
        public final String inst;
        public final double tick;
        public final int decimals;
        public final int volMul;
        public final double preSettle;
        public final double preClose;
        public final long preOpenInterest;
        public final double upperLimit;
        public final double lowerLimit;
        public double last;
        public double open;
        public double high;
        public double low;
        public long volume;
        public long lastVolume;
        public double turnover;
        public long openInterest;
        public long updateTime;
        public final double[] bidPrices = new double[5];
        public final double[] askPrices = new double[5];
        public final int[] bidVolumes = new int[5];
        public final int[] askVolumes = new int[5];
        public final List<Tick> ticks = new ArrayList<>();

        State(JsonObject record) {
            this.record = record;
            ei = record.get("Ei").getAsInt();
            inst = record.get("Inst").getAsString();
            tick = record.get("PriTick").getAsDouble();
            decimals = record.get("DecimalNum").getAsInt();
            volMul = record.get("VolMul").getAsInt();
            preSettle = record.get("PreSePri").getAsDouble();
            preClose = record.has("PreClPri") ? record.get("PreClPri").getAsDouble() : preSettle;
            preOpenInterest = record.get("PreOpInt").getAsLong();
            double ratio = record.has("LimitRatio") ? record.get("LimitRatio").getAsDouble() : 0.05;
            upperLimit = roundToTick(preSettle * (1 + ratio));
            lowerLimit = roundToTick(preSettle * (1 - ratio));
            last = open = high = low = preSettle;
            openInterest = preOpenInterest;
        }

        double roundToTick(double price) {
            double rounded = Math.round(price / tick) * tick;
            return Math.round(rounded * 1e6) / 1e6;
        }

        public synchronized double average() {
            return volume == 0 ? last : roundToTick(turnover / volume / volMul);
        }

        public synchronized List<Tick> ticksSince(long time) {
            List<Tick> out = new ArrayList<>();
            for (Tick t : ticks) {
                if (t.time >= time) {
                    out.add(t);
                }
            }
            return out;
        }
    }

    private final Map<Integer, State> states = new LinkedHashMap<>();
    private final List<TickListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The generator has a fixed seed, so the sequence of random draws, and with it the price path,
     * is the same on every run; only the tick times differ, which no live market does.
     */
    private final Random random = new Random(20161201L);

    private Market() {
    }

    static Market load(File file) throws IOException {
        Market market = new Market();
        for (JsonElement element : Http.read(file).getAsJsonArray()) {
            State state = new State(element.getAsJsonObject());
            market.states.put(state.ei, state);
            // The first tick is the opening trade at the previous settlement.
            market.move(state, System.currentTimeMillis(), 0);
        }
        return market;
    }

    /** Ticks every efs.server.tick milliseconds (1000 unless set). */
    void start() {
        long interval = Long.getLong("efs.server.tick", 1000L);
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "market");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::tickAll, interval, interval, TimeUnit.MILLISECONDS);
    }

    public void addListener(TickListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    public Collection<State> all() {
        return states.values();
    }

    public State get(int ei) {
        return states.get(ei);
    }

    /** The instrument with this CTP instrument id (InstCode.Inst), or null. */
    public State byInstrument(String inst) {
        for (State state : states.values()) {
            if (state.inst.equals(inst)) {
                return state;
            }
        }
        return null;
    }

    void tickAll() {
        long now = System.currentTimeMillis();
        for (State state : states.values()) {
            int steps;
            synchronized (random) {
                // The price moves by a random, rounded Gaussian number of price ticks with
                // standard deviation 2, not by trades. For example, a draw of 0.8 gives round(1.6)
                // = 2 ticks up.
                steps = (int) Math.round(random.nextGaussian() * 2);
            }
            move(state, now, steps);
        }
    }

    /** Moves one instrument by a number of price ticks (kept within its limits) and trades. */
    void move(State s, long now, int steps) {
        synchronized (s) {
            double price = s.roundToTick(Math.max(s.lowerLimit, Math.min(s.upperLimit, s.last + steps * s.tick)));
            int lots;
            int oiChange;
            synchronized (random) {
                // Every tick also draws 1 to 40 lots and an open-interest change within plus or
                // minus that many lots, so day volume grows on each tick even when nobody has
                // traded.
                lots = 1 + random.nextInt(40);
                oiChange = random.nextInt(2 * lots + 1) - lots;
            }
            if (s.volume == 0) {
                s.open = s.high = s.low = price;
            }
            s.last = price;
            s.high = Math.max(s.high, price);
            s.low = Math.min(s.low, price);
            s.lastVolume = lots;
            s.volume += lots;
            s.turnover += price * lots * s.volMul;
            s.openInterest = Math.max(0, s.openInterest + oiChange);
            s.updateTime = now;
            for (int i = 0; i < 5; i++) {
                // The five book levels are not resting orders. They sit one price tick apart on
                // each side of the last price, clamped at the limit prices, with random sizes of 1
                // to 200 lots.
                s.bidPrices[i] = Math.max(s.lowerLimit, s.roundToTick(price - (i + 1) * s.tick));
                s.askPrices[i] = Math.min(s.upperLimit, s.roundToTick(price + (i + 1) * s.tick));
                synchronized (random) {
                    s.bidVolumes[i] = 1 + random.nextInt(200);
                    s.askVolumes[i] = 1 + random.nextInt(200);
                }
            }
            s.ticks.add(new Tick(now, price, s.volume, s.turnover, s.openInterest));
            if (s.ticks.size() > MAX_TICKS) {
                s.ticks.remove(0);
            }
        }
        for (TickListener listener : listeners) {
            listener.onTick(s);
        }
    }
}
