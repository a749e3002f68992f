/*
 * Part of the stub servers (see StubServer): the bars behind the chart endpoints. Each
 * instrument gets a seeded history (data/chart.json: minute bars of its trading times for the
 * last few trade days, day bars before them) that ends at its previous close, and today's bars
 * built from the Market's kept ticks.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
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

    private ChartBars(Market.State state, JsonObject config) {
        this.state = state;
        Random random = new Random(config.get("seed").getAsLong() * 31 + state.ei);
        List<Calendar> tradeDays = new ArrayList<>();
        Calendar day = startOfDay(System.currentTimeMillis());
        while (tradeDays.size() < config.get("days").getAsInt()) {
            day.add(Calendar.DATE, -1);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                tradeDays.add((Calendar) day.clone());
            }
        }
        double price = state.preClose;
        long oi = state.preOpenInterest;
        int minuteDays = config.get("minuteDays").getAsInt();
        for (int d = 0; d < tradeDays.size(); d++) {
            Calendar tradeDay = tradeDays.get(d);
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
                Bar dayBar = new Bar(tradeDay.getTimeInMillis() / 1000, bars.get(0).open);
                for (Bar bar : bars) {
                    dayBar.add(bar);
                }
                days.add(0, dayBar);
            } else {
                double open = state.roundToTick(price * (1 + random.nextGaussian() * 0.012));
                days.add(0, bar(tradeDay.getTimeInMillis() / 1000, open, price, 20000 + random.nextInt(20000), oi, random));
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

    /** The minutes (epoch s) of a trade day's sessions; a night session starts the evening before. */
    private List<Long> sessionMinutes(Calendar tradeDay) {
        List<Long> times = new ArrayList<>();
        long dayStart = tradeDay.getTimeInMillis() / 1000;
        for (String segment : state.record.get("TradeTimes").getAsString().split(";")) {
            int start = minuteOfDay(segment.split("-")[0]);
            int end = minuteOfDay(segment.split("-")[1]);
            int from = start >= 18 * 60 ? start - 1440 : start;
            int to = end <= start ? end + (from < 0 ? 0 : 1440) : end + (from < 0 ? -1440 : 0);
            for (int m = from; m < to; m++) {
                times.add(dayStart + m * 60L);
            }
        }
        times.sort(Long::compare);
        return times;
    }

    private static int minuteOfDay(String hhmm) {
        return Integer.parseInt(hhmm.split(":")[0]) * 60 + Integer.parseInt(hhmm.split(":")[1]);
    }

    /** Today's minute bars, built from the kept ticks. */
    List<Bar> todayMinutes() {
        List<Bar> bars = new ArrayList<>();
        long start = startOfDay(System.currentTimeMillis()).getTimeInMillis();
        long volumeBefore = 0;
        double turnoverBefore = 0;
        Bar bar = null;
        for (Market.Tick tick : state.ticksSince(start)) {
            long minute = tick.time / 60000 * 60;
            if (bar == null || bar.time != minute) {
                if (bar != null) {
                    volumeBefore += bar.volume;
                    turnoverBefore += bar.turnover;
                }
                bar = new Bar(minute, tick.price);
                bars.add(bar);
            }
            bar.high = Math.max(bar.high, tick.price);
            bar.low = Math.min(bar.low, tick.price);
            bar.close = tick.price;
            bar.volume = tick.volume - volumeBefore;
            bar.turnover = tick.turnover - turnoverBefore;
            bar.openInterest = tick.openInterest;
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
        List<Bar> today = todayMinutes();
        if (period < 1440) {
            source.addAll(today);
        } else if (!today.isEmpty()) {
            Bar todayBar = new Bar(startOfDay(System.currentTimeMillis()).getTimeInMillis() / 1000, today.get(0).open);
            for (Bar bar : today) {
                todayBar.add(bar);
            }
            source.add(todayBar);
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
