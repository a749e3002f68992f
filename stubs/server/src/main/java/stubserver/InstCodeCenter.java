/*
 * Part of the stub servers (see StubServer): the instrument service (INST_CODE). It answers the
 * quote feed's instruments (data/instruments.json, through Market) with their sessions as epoch
 * seconds of the current trade day (TradeTimeTs), and the quote tabs of data/quote_tags.json
 * (TagCode: the product type a tab lists; "自选" is the custom list). Each list's Ver is a digest
 * of its content, so it changes only when the list does; TrdDy is the current trade day.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

class InstCodeCenter extends Http.Handler {
    private final Market market;
    private final JsonArray tags;

    InstCodeCenter(StubServer server) throws IOException {
        market = server.getMarket();
        tags = Http.read(new File(server.getDataDir(), "quote_tags.json")).getAsJsonArray();
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        String path = Http.path(ex);
        LocalDate day = tradeDay(LocalDateTime.now());
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.addProperty("errorMsg", "");
        answer.addProperty("TrdDy", day.format(DateTimeFormatter.BASIC_ISO_DATE));
        if (path.equals("curqh/QueryInstCode")) {
            JsonArray list = new JsonArray();
            for (Market.State state : market.all()) {
                list.add(state.record.deepCopy());
            }
            answer.addProperty("Ver", Integer.toHexString(list.toString().hashCode()));
            for (JsonElement code : list) {
                JsonObject o = code.getAsJsonObject();
                o.addProperty("TradeTimeTs", tradeTimeTs(o.get("TradeTimes").getAsString(), day));
            }
            answer.add("data", list);
        } else if (path.equals("curqh/QueryQuoteTag")) {
            answer.addProperty("Ver", Integer.toHexString(tags.toString().hashCode()));
            answer.add("data", tags);
        } else {
            Http.notFound(ex);
            return;
        }
        Http.json(ex, answer);
    }

    /** The trade day of a moment: from 20:00 the next day; a weekend day gives the Monday after. */
    static LocalDate tradeDay(LocalDateTime time) {
        LocalDate day = time.getHour() >= 20 ? time.toLocalDate().plusDays(1) : time.toLocalDate();
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /**
     * TradeTimes ("21:00-01:00;09:00-10:15") as "start-end" epoch seconds of a trade day: night
     * sessions (from 20:00) on the weekday before it, a session over midnight split at midnight.
     */
    static String tradeTimeTs(String tradeTimes, LocalDate day) {
        LocalDate eve = day.minusDays(1);
        while (eve.getDayOfWeek() == DayOfWeek.SATURDAY || eve.getDayOfWeek() == DayOfWeek.SUNDAY) {
            eve = eve.minusDays(1);
        }
        StringBuilder out = new StringBuilder();
        for (String session : tradeTimes.split(";")) {
            String[] ends = session.split("-");
            LocalTime start = LocalTime.parse(ends[0].trim());
            LocalTime end = LocalTime.parse(ends[1].trim());
            LocalDateTime from = (start.getHour() >= 20 ? eve : day).atTime(start);
            if (!end.isAfter(start)) {
                LocalDateTime midnight = from.toLocalDate().plusDays(1).atStartOfDay();
                out.append(';').append(seconds(from)).append('-').append(seconds(midnight));
                from = midnight;
            }
            if (!end.equals(LocalTime.MIDNIGHT)) {
                out.append(';').append(seconds(from)).append('-').append(seconds(from.toLocalDate().atTime(end)));
            }
        }
        return out.substring(1);
    }

    private static long seconds(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
