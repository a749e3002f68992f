/*
 * Part of the stub servers (see StubServer): the bars behind the chart endpoints. Each
 * instrument gets a seeded history (data/chart.json: minute bars of its trading times for the
 * last few trade days that ended before the Market's first tick, day bars before them) that ends
 * at its previous close, and the trade days since then (up to the one the instrument list gives)
 * get a bar for each minute of their sessions (TradeTimeTs) up to now, built from the Market's
 * kept ticks.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ChartBars {
    /** A bar from time (epoch s, its start) on; volume and turnover are its own. */
    static final class Bar {
        final long time;
        double open;
        double high;
        double low;
        double close;
        long volume;
        double turnover;
        long openInterest;

        Bar(long time, double open) {
            this.time = time;
            this.open = this.high = this.low = this.close = open;
        }

        void add(Bar b) {
            high = Math.max(high, b.high);
            low = Math.min(low, b.low);
            close = b.close;
            volume += b.volume;
            turnover += b.turnover;
            openInterest = b.openInterest;
        }
    }

    private static final Map<Integer, ChartBars> ALL = new ConcurrentHashMap<>();

    final Market.State state;
    /** Seeded history, oldest first: day bars before the minute days, then their minute bars. */
    final List<Bar> days = new ArrayList<>();
    final List<Bar> minutes = new ArrayList<>();
    /** The newest trade day of the seeded history. */
    private final LocalDate seededUntil;

    private ChartBars(Market.State state, JsonObject config) {
        this.state = state;
        Random random = new Random(config.get("seed").getAsLong() * 31 + state.ei);
        // the trade days whose sessions ended before the Market's first tick, newest first
        List<Market.Tick> ticks = state.ticksSince(0);
        long firstTick = ticks.isEmpty() ? System.currentTimeMillis() / 1000 : ticks.get(0).time / 1000;
        List<LocalDate> tradeDays = new ArrayList<>();
        for (LocalDate day = InstCodeCenter.tradeDay(LocalDateTime.now()); tradeDays.size() < config.get("days").getAsInt(); day = previous(day)) {
            List<Long> times = sessionMinutes(day);
            if (times.get(times.size() - 1) + 60 <= firstTick) {
                tradeDays.add(day);
            }
        }
        seededUntil = tradeDays.get(0);
        double price = state.preClose;
        long oi = state.preOpenInterest;
        int minuteDays = config.get("minuteDays").getAsInt();
        for (int d = 0; d < tradeDays.size(); d++) {
            LocalDate tradeDay = tradeDays.get(d);
            if (d < minuteDays) {
                List<Long> times = sessionMinutes(tradeDay);
                List<Bar> bars = new ArrayList<>();
                for (int i = times.size() - 1; i >= 0; i--) {
                    double open = state.roundToTick(price - state.tick * Math.round(random.nextGaussian() * 1.5));
                    Bar bar = bar(times.get(i), open, price, 1 + random.nextInt(60), oi, random);
                    oi -= random.nextInt(41) - 20;
                    price = open;
                    bars.add(0, bar);
                }
                minutes.addAll(0, bars);
                Bar dayBar = new Bar(epoch(tradeDay), bars.get(0).open);
                for (Bar bar : bars) {
                    dayBar.add(bar);
                }
                days.add(0, dayBar);
            } else {
                double open = state.roundToTick(price * (1 + random.nextGaussian() * 0.012));
                days.add(0, bar(epoch(tradeDay), open, price, 20000 + random.nextInt(20000), oi, random));
                oi -= random.nextInt(4001) - 2000;
                price = open;
            }
        }
    }

    static ChartBars of(Market.State state, JsonObject config) {
        return ALL.computeIfAbsent(state.ei, ei -> new ChartBars(state, config));
    }

    private Bar bar(long time, double open, double close, int volume, long oi, Random random) {
        Bar bar = new Bar(time, open);
        bar.close = close;
        bar.high = Math.max(open, close) + state.tick * random.nextInt(3);
        bar.low = Math.min(open, close) - state.tick * random.nextInt(3);
        bar.volume = volume;
        bar.turnover = (open + close) / 2 * volume * state.volMul;
        bar.openInterest = oi;
        return bar;
    }

    static Calendar startOfDay(long ms) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(ms);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** The weekday before a day. */
    static LocalDate previous(LocalDate day) {
        do {
            day = day.minusDays(1);
        } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        return day;
    }

    private static long epoch(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The minutes (epoch s) of a trade day's sessions, as the instrument list gives them (TradeTimeTs). */
    private List<Long> sessionMinutes(LocalDate tradeDay) {
        List<Long> times = new ArrayList<>();
        for (String session : InstCodeCenter.tradeTimeTs(state.record.get("TradeTimes").getAsString(), tradeDay).split(";")) {
            long end = Long.parseLong(session.split("-")[1]);
            for (long m = Long.parseLong(session.split("-")[0]); m < end; m += 60) {
                times.add(m);
            }
        }
        return times;
    }

    /** The trade days after the seeded history up to the one the instrument list gives now, oldest first. */
    private List<LocalDate> recentDays() {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate day = InstCodeCenter.tradeDay(LocalDateTime.now()); day.isAfter(seededUntil); day = previous(day)) {
            out.add(0, day);
        }
        return out;
    }

    /**
     * The trade day of the time-sharing: the one the instrument list gives, or before its first
     * minute the one before it while that one ended today.
     */
    LocalDate lineDay() {
        LocalDate current = InstCodeCenter.tradeDay(LocalDateTime.now());
        List<Long> before = sessionMinutes(previous(current));
        boolean endedToday = Instant.ofEpochSecond(before.get(before.size() - 1)).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
        return minutesOf(current).isEmpty() && endedToday ? previous(current) : current;
    }

    /**
     * The minute bars of a trade day's sessions up to now: the seeded ones of a history day, else
     * from the kept ticks (the day counts from the last tick before its first minute; a minute
     * without ticks holds the price before it, ticks between sessions count in the next minute).
     */
    List<Bar> minutesOf(LocalDate tradeDay) {
        List<Long> times = sessionMinutes(tradeDay);
        List<Bar> bars = new ArrayList<>();
        if (!tradeDay.isAfter(seededUntil)) {
            Set<Long> session = new HashSet<>(times);
            for (Bar bar : minutes) {
                if (session.contains(bar.time)) {
                    bars.add(bar);
                }
            }
            return bars;
        }
        List<Market.Tick> ticks = state.ticksSince(0);
        int t = 0;
        Market.Tick before = null;
        while (t < ticks.size() && !times.isEmpty() && ticks.get(t).time < times.get(0) * 1000) {
            before = ticks.get(t++);
        }
        long dayVolume = before == null ? 0 : before.volume;
        double dayTurnover = before == null ? 0 : before.turnover;
        long now = System.currentTimeMillis();
        for (long minute : times) {
            if (minute * 1000 > now) {
                break;
            }
            Market.Tick last = before;
            Bar bar = new Bar(minute, before == null ? state.preSettle : before.price);
            bar.openInterest = state.preOpenInterest;
            for (; t < ticks.size() && ticks.get(t).time < (minute + 60) * 1000; t++) {
                last = ticks.get(t);
                bar.high = Math.max(bar.high, last.price);
                bar.low = Math.min(bar.low, last.price);
                bar.close = last.price;
            }
            if (last != null) {
                bar.volume = last.volume - dayVolume;
                bar.turnover = last.turnover - dayTurnover;
                bar.openInterest = last.openInterest;
                dayVolume = last.volume;
                dayTurnover = last.turnover;
            }
            before = last;
            bars.add(bar);
        }
        return bars;
    }

    /**
     * The bars of a period in minutes, oldest first: below a day from the minute bars (starting at
     * whole multiples of the period within the day), else from the day bars by day, week (from
     * Monday) or month.
     */
    List<Bar> bars(int period) {
        List<Bar> source = new ArrayList<>(period < 1440 ? minutes : days);
        for (LocalDate day : recentDays()) {
            List<Bar> recent = minutesOf(day);
            if (period < 1440) {
                source.addAll(recent);
            } else if (!recent.isEmpty()) {
                Bar dayBar = new Bar(epoch(day), recent.get(0).open);
                for (Bar bar : recent) {
                    dayBar.add(bar);
                }
                source.add(dayBar);
            }
        }
        List<Bar> out = new ArrayList<>();
        for (Bar bar : source) {
            long start = bucket(bar.time, period);
            Bar last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last == null || last.time != start) {
                last = new Bar(start, bar.open);
                last.high = bar.high;
                last.low = bar.low;
                out.add(last);
            }
            last.add(bar);
        }
        return out;
    }

    private static long bucket(long time, int period) {
        Calendar c = startOfDay(time * 1000);
        if (period < 1440) {
            long dayStart = c.getTimeInMillis() / 1000;
            return dayStart + (time - dayStart) / (period * 60L) * period * 60L;
        }
        if (period == 7 * 1440) {
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                c.add(Calendar.DATE, -1);
            }
        } else if (period > 7 * 1440) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis() / 1000;
    }
}
