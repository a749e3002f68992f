/*
 * Lays out a trading-day time axis from a session string and maps bar timestamps onto it.
 * buildFromBondCategory turns each epoch-second session range into minutes of day and anchors them
 * to today, rolling sessions that restart after a drop to the next day. It records the open, the
 * close and the gaps between sessions, and picks a type code from typeMapping. A parallel open
 * time and gap list, moved back a day when isTD is set, is what getStartTime and fixTime use to
 * count trading minutes from the open with gaps removed. That lets bars of a given length line up
 * with session time.
 */
package com.nortevio.chart.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class TimerAxis {
    /**
     * Display-axis open and close; endTime falls on the next calendar day when sessions cross
     * midnight.
     */
    private final DateTime openTime;
    private final DateTime endTime;
    private List<RestTime> restTimeList;
    private String timeType;
    /**
     * Two-day axis built on first call to returnOrCreateAvg2d and reused after that.
     */
    private TimerAxis avg2d;

    /**
     * Data-time counterparts of openTime and the gap list, equal to them unless built with isTD,
     * which puts them a day earlier; getStartTime and fixTime read only these.
     */
    private DateTime openTimeOfData;
    private DateTime endTimeOfData;
    private List<RestTime> restTimeListOfData;

    private static final String TIME_PATTERN = "HH:mm:ss";
    private static final String START_TIME_OF_DAY = "00:00:00";
    private static final String TAG = "TimerAxis";
    private static final int MINUTES_OF_ONE_DAY = 24 * 60;
    /**
     * Keys are session lists in minutes of day exactly as buildFromBondCategory writes them, such
     * as 540-1440;0-180; any layout not listed gets the type 100.
     */
    private static ImmutableMap<String, String> typeMapping = new ImmutableMap.Builder<String, String>()
            .put("360-1440;0-240","0")
            .put("360-1440;0-360","1")
            .put("1260-1440;0-150;540-690;810-930","2")
            .put("540-1440;0-180","3")
            .put("1260-1440;0-150;540-690;810-900","4")
            .put("1200-1440;0-150;540-690;810-930","5")
            .put("480-1440;0-120","6")
            .put("360-1440;0-315","7")
            .put("420-1440;0-375","8")
            .put("420-1440;0-315","9")
            .put("480-1440;0-375","10")
            .build();

    public DateTime getOpenTime() {
        return openTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public DateTime getEndTimeOfData() {
        return endTimeOfData;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setRestTimeList(List<RestTime> restTimeList) {
        this.restTimeList = restTimeList;
    }

    public List<RestTime> getRestTimeList() {
        return restTimeList;
    }

    /**
     * Starts with empty mutable gap lists that buildFromBondCategory fills; the data-time fields
     * stay null until it sets them.
     */
    public TimerAxis(DateTime openTime, DateTime endTime, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = new ArrayList<>();
        this.timeType = timeType;
        this.restTimeListOfData = new ArrayList<>();
    }

    public TimerAxis(DateTime openTime, DateTime endTime, List<RestTime> restTimeList, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = restTimeList;
        this.timeType = timeType;
    }

    /**
     * Returns null for a null or empty bond; otherwise expects semicolon-separated start-end pairs
     * in epoch seconds, each reduced to a minute of day in the default time zone.
     */
    public static TimerAxis buildFromBondCategory(String bond, boolean isTD) {
        Log.d(TAG, "===buildTimerAxis before, time:" + System.currentTimeMillis());

        TimerAxis timerAxis = null;
        if (bond != null && !bond.isEmpty()) {

            String[] bondSplits = bond.split(";");
            List<DateTime> timePoints = new ArrayList<>();
            boolean isYesterday = false;
            DateTime startOfToday = DateTime.now().withTimeAtStartOfDay();
            int lastEndTime = 0;
            // The session in minutes of day, as typeMapping keys it.
            StringBuilder minutesOfDay = new StringBuilder();
            for (int i = 0; i < bondSplits.length; i++) {
                String[] singleBondSplits = bondSplits[i].split("-");
                singleBondSplits[0] = "" + new DateTime(Long.parseLong(singleBondSplits[0]) * 1000).getSecondOfDay() / 60;
                singleBondSplits[1] = "" + new DateTime(Long.parseLong(singleBondSplits[1]) * 1000).getSecondOfDay() / 60;
                // An end at midnight becomes 1440, so a session running to midnight reads as
                // 1260-1440 rather than 1260-0.
                if (TextUtils.equals(singleBondSplits[1], "0")) {
                    singleBondSplits[1] = "" + 24 * 60;
                }
                minutesOfDay.append(i == 0 ? "" : ";").append(singleBondSplits[0]).append("-").append(singleBondSplits[1]);
                Log.i(TAG, "timePoints[0]: " + singleBondSplits[0]);
                Log.i(TAG, "timePoints[1]: " + singleBondSplits[1]);
                // Once a session starts before the previous one ended, it and every later session
                // go on the next day, since the flag never resets; 1260-1440 then 0-150 puts the
                // second session at tomorrow 00:00-02:30.
                if (Integer.valueOf(singleBondSplits[0].trim()) < lastEndTime) {
                    isYesterday = true;
                }
                lastEndTime = Integer.valueOf(singleBondSplits[1].trim());
                timePoints.add(startOfToday.plusMinutes((isYesterday ? MINUTES_OF_ONE_DAY : 0) + Integer.valueOf(singleBondSplits[0].trim())));
                timePoints.add(startOfToday.plusMinutes((isYesterday ? MINUTES_OF_ONE_DAY : 0) + Integer.valueOf(singleBondSplits[1].trim())));
            }
            DateTime openTime = timePoints.get(0);
            DateTime endTime = timePoints.get(timePoints.size() - 1);
            timerAxis = new TimerAxis(openTime, endTime, typeMapping.containsKey(minutesOfDay.toString()) ? typeMapping.get(minutesOfDay.toString()) : "100");
            DateTime openTimeOfData = openTime;
            DateTime endTimeOfData = endTime;
            if (isTD) {
                openTimeOfData = minusOneDay(openTimeOfData);
                endTimeOfData = minusOneDay(endTimeOfData);
            }
            timerAxis.openTimeOfData = openTimeOfData;
            timerAxis.endTimeOfData = endTimeOfData;
            List<DateTime> restTimeList = new ArrayList<>();
            // Inner points form the gaps, and skipping midnight points joins a session ending at
            // 1440 to one starting at 0; 1260-1440;0-150;540-690;810-930 leaves 02:30-09:00 and
            // 11:30-13:30.
            for (int i = 1; i < timePoints.size() - 1; i++) {
                if (isStartOfDay(timePoints.get(i))) {
                    continue;
                }
                restTimeList.add(timePoints.get(i));
            }

            // Takes points in start-end pairs, so it relies on an even count after the midnight
            // skip.
            for (int i = 0; i < restTimeList.size(); i += 2) {
                DateTime start = restTimeList.get(i);
                DateTime end = restTimeList.get(i + 1);
                timerAxis.getRestTimeList().add(new RestTime(start, end));
                DateTime startOfData = start;
                DateTime endOfData = end;
                if (isTD) {
                    startOfData = minusOneDay(startOfData);
                    endOfData = minusOneDay(endOfData);
                }
                timerAxis.restTimeListOfData.add(new RestTime(startOfData, endOfData));
            }

            Log.d(TAG, "===buildTimerAxis  after, time:" + System.currentTimeMillis());
        }
        return timerAxis;
    }

    public static DateTime minusOneDay(DateTime dateTime) {
        return dateTime.plusDays(-1);
    }

    private static boolean isStartOfDay(DateTime dateTime) {
        // Matches only a time that is exactly midnight to the second.
        return dateTime.toString(TIME_PATTERN).equals(START_TIME_OF_DAY);
    }

    /**
     * Builds the two-day axis once: it opens a day earlier and ends at today's close, and its gaps
     * are yesterday's gaps, the overnight break from yesterday's close to today's open, then
     * today's gaps. Only the display fields are set, so its data-time open stays null and its data
     * gap list stays empty.
     */
    public TimerAxis returnOrCreateAvg2d() {
        if (avg2d == null) {
            TimerAxis timerAxisOfAvg2d = new TimerAxis(getOpenTime().plusDays(-1), getEndTime(), getTimeType());
            List<RestTime> restTimeList = new ArrayList<>();

            for (RestTime restTime : getRestTimeList()) {
                restTimeList.add(new RestTime(restTime.getStartTime().plusDays(-1), restTime.getEndTime().plusDays(-1)));
            }
            restTimeList.add(new RestTime(getEndTime().plusDays(-1), getOpenTime()));
            for (RestTime restTime : getRestTimeList()) {
                restTimeList.add(restTime);
            }
            timerAxisOfAvg2d.setRestTimeList(restTimeList);
            avg2d = timerAxisOfAvg2d;
        }
        return avg2d;
    }

    /**
     * Returns the start of the period-minute bar holding tradeDate. Gaps are taken out so minutes
     * count trading time from the open, the remainder modulo period is subtracted, and a start
     * that falls after a gap's start and no later than its end moves back by that gap. With open
     * 09:00, gap 11:30-13:30, period 15 and tradeDate 13:40, that gives 160 minutes, remainder 10,
     * 13:30, then 11:30.
     */
    public DateTime getStartTime(DateTime tradeDate, Integer period) {
        DateTime dateTime = tradeDate;
        DateTime startTime = openTimeOfData;
        List<RestTime> copyRestTimeList = restTimeListOfData;
        // A time before the data open belongs to the session that opened the day before, so both
        // the open and the gaps move back a day.
        if (tradeDate.isBefore(startTime)) {
            startTime = minusOneDay(startTime);
            copyRestTimeList = minusOneDay(copyRestTimeList);
        }

        for (RestTime restTime : copyRestTimeList) {
            // Skips a gap that lies wholly ahead or whose end the time sits exactly on; a time
            // inside or past a gap loses the whole gap length, and each test uses the time as
            // already shifted by earlier gaps.
            if (!dateTime.isAfter(restTime.getEndTime())
                    && (!dateTime.isAfter(restTime.getStartTime()) || !dateTime.isBefore(restTime.getEndTime()))) {
                continue;
            }
            dateTime = dateTime.plusMinutes(-Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
        }
        int minus = Minutes.minutesBetween(startTime, dateTime).getMinutes() % period;
        DateTime needStartTime = tradeDate.withSecondOfMinute(0).withMillisOfSecond(0).plusMinutes(-minus);
        for (RestTime restTime : copyRestTimeList) {
            if (!restTime.getStartTime().isBefore(needStartTime)) {
                continue;
            }
            if (restTime.getEndTime().isBefore(needStartTime)) {
                continue;
            }
            needStartTime = needStartTime.plusMinutes(-Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
        }
        return needStartTime;
    }

    /**
     * Returns new RestTime objects one day earlier and leaves the stored list untouched.
     */
    private List<RestTime> minusOneDay(List<RestTime> restTimeListOfData) {
        List<RestTime> ret = new ArrayList<>();
        for (RestTime restTime : restTimeListOfData) {
            ret.add(new RestTime(minusOneDay(restTime.getStartTime()), minusOneDay(restTime.getEndTime())));
        }
        return ret;
    }

    /**
     * Returns the end of the minute-length bar holding a millisecond timestamp. It counts trading
     * minutes as getStartTime does, then adds one bar length past the bar's start, and an end
     * falling after a gap's start and no later than its end is pushed forward by that gap. With
     * open 09:00, gap 11:30-13:30, minute 60 and time 11:10, that gives 130 minutes, remainder 10,
     * 12:00, then 14:00.
     */
    public DateTime fixTime(long timestamp, int minute) {
        DateTime dateTime = new DateTime(timestamp).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime copyDateTime = dateTime;
        DateTime startTime = openTimeOfData;
        List<RestTime> copyRestTimeList = restTimeListOfData;
        if (dateTime.isBefore(startTime)) {
            startTime = minusOneDay(startTime);
            copyRestTimeList = minusOneDay(copyRestTimeList);
        }

        for (RestTime restTime : copyRestTimeList) {
            if (!copyDateTime.isAfter(restTime.getEndTime())
                    && (!copyDateTime.isAfter(restTime.getStartTime()) || !copyDateTime.isBefore(restTime.getEndTime()))) {
                continue;
            }
            copyDateTime = copyDateTime.plusMinutes(-Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
        }
        int minus = Minutes.minutesBetween(startTime, copyDateTime).getMinutes() % minute;
        DateTime needStartTime = dateTime.plusMinutes(-minus + minute);
        for (RestTime restTime : copyRestTimeList) {
            if (!restTime.getStartTime().isBefore(needStartTime)) {
                continue;
            }
            if (restTime.getEndTime().isBefore(needStartTime)) {
                continue;
            }
            needStartTime = needStartTime.plusMinutes(Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes());
        }
        return needStartTime;
    }

    /**
     * One break between sessions from startTime to endTime, with no setters after construction.
     */
    public static class RestTime {
        private DateTime startTime;
        private DateTime endTime;
        public RestTime(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }


}
