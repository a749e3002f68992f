/*
 * Builds one shared Gson whose DateTime adapter writes epoch seconds. On reading, it accepts
 * numbers, null, empty text, compact digit forms or ISO text; callers reach it through getGson.
 */
package com.nortevio.chart.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.IOException;

/** Gson with joda DateTime read from epoch seconds, "yyyyMMdd", "yyyyMMddHHmmss" or ISO text. */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
        @Override
        public void write(JsonWriter out, DateTime value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Dividing millis by 1000 drops sub-second precision, so a write and read round
                // trip truncates: 1500 ms comes back as 1000 ms.
                out.value(value.getMillis() / 1000);
            }
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (in.peek() == JsonToken.NUMBER) {
                return new DateTime(in.nextLong() * 1000);
            }
            String text = in.nextString();
            // Empty text is treated like null instead of reaching the parsers below.
            if (text.isEmpty()) {
                return null;
            }
            // The compact forms are matched by exact digit count and parsed in the default time
            // zone, so an eight-digit date gives midnight of that day.
            if (text.matches("\\d{8}")) {
                return DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(text);
            }
            if (text.matches("\\d{14}")) {
                return DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime(text);
            }
            // Any other text goes to joda's ISO parser, which throws IllegalArgumentException on
            // text it cannot read.
            return DateTime.parse(text);
        }
    }).create();

    public static Gson getGson() {
        return GSON;
    }
}
