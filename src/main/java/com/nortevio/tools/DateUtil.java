package com.nortevio.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * A time in ms in the pattern, in the device's time zone.
     */
    public static String format(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }
}
