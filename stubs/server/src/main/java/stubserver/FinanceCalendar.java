/*
 * Part of the stub servers (see StubServer): the financial calendar. data/calendar.json holds a
 * weekly schedule of economic releases (weekday 1 = Monday ... 7 = Sunday); a day's calendar is the
 * releases of its weekday at that date, in time order, each with its actual value only once its
 * time has passed. The app asks by the absolute path MobileServicePathname names
 * (/aggregate/financialcalendar?date=yyyy-MM-dd).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FinanceCalendar extends Http.Handler {
    private final JsonArray schedule;

    FinanceCalendar(File dataDir) throws IOException {
        schedule = Http.read(new File(dataDir, "calendar.json")).getAsJsonArray();
    }

    @Override
    void serve(HttpExchange ex) throws IOException {
        if (!Http.path(ex).equals("financialcalendar")) {
            Http.notFound(ex);
            return;
        }
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(Http.params(ex).get("date")));
        } catch (DateTimeParseException e) {
            Http.json(ex, Http.result(0, "日期格式应为yyyy-MM-dd", null));
            return;
        }
        List<JsonObject> day = new ArrayList<>();
        for (JsonElement element : schedule) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("weekday").getAsInt() == date.getDayOfWeek().getValue()) {
                String time = date + " " + release.get("time").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("time", time);
                for (String key : new String[]{"country", "title", "importance", "previous", "forecast"}) {
                    item.add(key, release.get(key));
                }
                boolean released = !LocalDateTime.parse(time.replace(' ', 'T')).isAfter(LocalDateTime.now());
                item.addProperty("actual", released ? release.get("actual").getAsString() : "");
                day.add(item);
            }
        }
        day.sort(Comparator.comparing(item -> item.get("time").getAsString()));
        Http.json(ex, Http.result(1, "", day));
    }
}
