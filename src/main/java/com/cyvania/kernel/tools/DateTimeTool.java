/*
 * Converts epoch-millisecond timestamps into display strings and snaps them to day or minute
 * boundaries in the default time zone. Date text is assembled from SimpleDateFormat and DateFormat
 * pieces. When the year should be hidden, the year is formatted on its own and then deleted from
 * the full string. Same-day tests compare getDayCommon's yyyy-MM-dd keys, not millisecond ranges.
 * The Context constructor loads localized yesterday/today/tomorrow labels for getSmartDT, and
 * getSmartT needs its ctx; with the no-arg constructor those labels stay empty and ctx stays null,
 * so both need the Context constructor.
 */
package com.cyvania.kernel.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvania.kernel.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateTimeTool {

    /**
     * Millisecond durations built from one another; a day comes out as 86,400,000.
     */
    public final static long LONG_VALUE_SECOND = 1000;
    public final static long LONG_VALUE_MINUTE = 60 * LONG_VALUE_SECOND;
    public final static long LONG_VALUE_HOUR = 60 * LONG_VALUE_MINUTE;
    public final static long LONG_VALUE_DAY = 24 * LONG_VALUE_HOUR;

    /**
     * Group 2 captures the hour and group 3 the minutes; the 12-hour pattern also captures a
     * lowercase am or pm in group 5, after optional spaces.
     */
    public static String REGEX_24_HOUR = "([^0-9])*([0-9]+):([0-9]+)(.)*";
    public static String REGEX_12_HOUR =
            "([^0-9])*([0-9]+):([0-9]+)([ ]*)(am|pm)(.)*";

    /**
     * Localized relative-day labels; they are set only by the Context constructor, and getSmartDT
     * is the only reader.
     */
    String yesterday = "", today = "", tomorrow = "";
    Context ctx = null;

    public DateTimeTool() {
    }

    public DateTimeTool(Context ctx) {
        this.ctx = ctx;
        yesterday = ctx.getResources().getString(R.string.yesterday);
        today = ctx.getResources().getString(R.string.today);
        tomorrow = ctx.getResources().getString(R.string.tomorrow);
    }

    public String getTwoDigits(int n) {
        if (n < 10)
            return "0" + n;
        return "" + n;
    }

    /**
     * Splits a duration into days, hours, minutes and seconds, ignoring sign and omitting zero
     * units. For example, 90,061,000 ms gives 1 day, then (90,061,000 / 3,600,000) % 24 = 1 hour,
     * 1 minute and 1 second, returned as "1d1h1m1s". Anything under one second gives "".
     */
    public String getDiff(long l) {
        long lDays, lHours, lMins, lSecs;
        String s = "";

        l = Math.abs(l);

        lDays = l / LONG_VALUE_DAY;
        lHours = (l / LONG_VALUE_HOUR) % 24;
        lMins = (l / LONG_VALUE_MINUTE) % 60;
        lSecs = (l / LONG_VALUE_SECOND) % 60;

        s = (lDays > 0 ? lDays + "d" : "") +
            (lHours > 0 ? lHours + "h" : "") +
            (lMins > 0 ? lMins + "m" : "") +
            (lSecs > 0 ? lSecs + "s" : "");

        return s;
    }

    //	Maps a Calendar day-of-week value to its day name resource, 0 if unknown.
    public int getDayNameRes(int iDay) {
        int res;

        switch (iDay) {
            case(Calendar.SUNDAY): res = R.string.sunday; break;
            case(Calendar.MONDAY): res = R.string.monday; break;
            case(Calendar.TUESDAY): res = R.string.tuesday; break;
            case(Calendar.WEDNESDAY): res = R.string.wednesday; break;
            case(Calendar.THURSDAY): res = R.string.thursday; break;
            case(Calendar.FRIDAY): res = R.string.friday; break;
            case(Calendar.SATURDAY): res = R.string.saturday; break;
            default: res = 0; break;
        }

        return res;
    }

    /**
     * Epoch milliseconds do not depend on the time zone, so the raw system clock is returned.
     */
    public long getUTCCurTime() {
        return System.currentTimeMillis();
    }

    public String getDT(long millis) {
        return getDT(millis, false);
    }

    /**
     * Uses a full date with a short time in the default locale; when year is false, the first
     * space plus the year string is removed.
     */
    public String getDT(long millis, boolean year) {
        String t = "";
        DateFormat df = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.FULL,
                SimpleDateFormat.SHORT,
                Locale.getDefault());

        // DateFormat.format accepts the boxed long as a millisecond instant.
        t = df.format(millis);

        if (!year) {
            SimpleDateFormat sdf = new SimpleDateFormat("y", Locale.getDefault());
            String y = sdf.format(millis);
            t = t.replaceAll(" " + y, "");
        }

        return t;
    }

    /**
     * Joins the abbreviated day name, a medium date and the time with ", " separators; is24h picks
     * "14:07" style or "2:07 PM" style.
     */
    public String getDT(long millis, boolean is24h, boolean year) {
        String t = "";

        SimpleDateFormat sdfDay = new SimpleDateFormat("E");
        t += sdfDay.format(millis);

        DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        t += ", " + dfDate.format(millis);

        SimpleDateFormat sdfHour = new SimpleDateFormat(is24h ? "H:mm" : "h:mm a");
        t += ", " + sdfHour.format(millis);

        if (!year) {
            SimpleDateFormat sdf = new SimpleDateFormat("y", Locale.getDefault());
            String y = sdf.format(millis);
            // The pattern "[,]* " also removes any commas just before the year, so a trailing ",
            // <year>" goes away as a whole.
            t = t.replaceAll("[,]* " + y, "");
        }

        return t;
    }

    /**
     * Same assembly as the three-argument getDT, but with no time part.
     */
    public String getD(long millis, boolean year) {
        String t = "";

        SimpleDateFormat sdfDay = new SimpleDateFormat("E");
        t += sdfDay.format(millis);

        DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        t += ", " + dfDate.format(millis);

        if (!year) {
            SimpleDateFormat sdf = new SimpleDateFormat("y", Locale.getDefault());
            String y = sdf.format(millis);
            t = t.replaceAll("[,]* " + y, "");
        }

        return t;
    }

    public String getT(long millis, boolean is24h) {
        String t = "";

        SimpleDateFormat sdfHour = new SimpleDateFormat(is24h ? "H:mm" : "h:mm a");
        t += sdfHour.format(millis);

        return t;
    }

    /**
     * "H:m" does no padding, so 9:05 is shown as "9:5".
     */
    public String getSimplestT(long millis) {
        String t = "";

        SimpleDateFormat sdfHour = new SimpleDateFormat("H:m");
        t += sdfHour.format(millis);

        return t;
    }

    /**
     * Makes raw hour and minute values consistent by parsing them and formatting them again. For
     * example, h=14 and m=5 give the text "14:5", which then becomes "14:05" or "2:05 PM". If
     * parsing throws, the unformatted "h:m" text is returned.
     */
    public String getT(int h, int m, boolean is24h) {
        String s = "";

        try {
            String _24HourTime = h + ":" + m;
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");

            Date _24HourDt = _24HourSDF.parse(_24HourTime);

            if (is24h)
                s = _24HourSDF.format(_24HourDt);
            else {
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a");
                s = _12HourSDF.format(_24HourDt);

            }
        }
        catch (Exception e) {
            s = h + ":" + m;
        }

        return s;
    }

    /**
     * Uses the caller's today or tomorrow label when the date matches; otherwise it builds a day
     * name plus a medium date, with the year only when it differs from the current year. When time
     * is true, the time is appended in either case.
     */
    public String getWidgetDT(long millis, String today, String tomorrow, boolean is24h, boolean time) {
        String t = "";
        long curTime = System.currentTimeMillis();
        // "Tomorrow" means the calendar date of now plus 24 hours, compared as a yyyy-MM-dd key.
        long tomorrowTime = curTime + DateTimeTool.LONG_VALUE_DAY;

        String strTime = getDayCommon(millis);
        String strToday = getDayCommon(curTime);
        String strTomorrow = getDayCommon(tomorrowTime);

        if (strTime.equalsIgnoreCase(strToday))
            t = today ;
        else if (strTime.equalsIgnoreCase(strTomorrow))
            t = tomorrow ;
        else {

            SimpleDateFormat sdfDay = new SimpleDateFormat("E");
            t += sdfDay.format(millis);

            DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            t += ", " + dfDate.format(millis);

            GregorianCalendar calNow = new GregorianCalendar();
            GregorianCalendar calTask = new GregorianCalendar();
            calTask.setTimeInMillis(millis);

            // the year is shown only when it differs from the current one
            boolean year = calNow.get(Calendar.YEAR) != calTask.get(Calendar.YEAR);
            if (!year) {
                SimpleDateFormat sdf = new SimpleDateFormat("y", Locale.getDefault());
                String y = sdf.format(millis);
                t = t.replaceAll("[,]* " + y, "");
            }

        }

        if (time)
            t += ", " + getT(millis, is24h);

        return t;
    }

    /**
     * Like getWidgetDT but with a full-style date, no time, and a year shown according to the
     * caller's flag rather than the current year.
     */
    public String getD(long millis, boolean year, String today, String tomorrow) {
        long curTime = System.currentTimeMillis();
        long tomorrowTime = curTime + DateTimeTool.LONG_VALUE_DAY;

        String strTime = getDayCommon(millis);
        String strToday = getDayCommon(curTime);
        String strTomorrow = getDayCommon(tomorrowTime);

        // Day
        if (strTime.equalsIgnoreCase(strToday))
            return today;
        else if (strTime.equalsIgnoreCase(strTomorrow))
            return tomorrow;

        else {
            DateFormat df = SimpleDateFormat.getDateInstance(
                    SimpleDateFormat.FULL,
                    Locale.getDefault());

            String t = df.format(millis);

            if (!year) {
                SimpleDateFormat sdf = new SimpleDateFormat("y", Locale.getDefault());
                String y = sdf.format(millis);
                t = t.replaceAll(" " + y, "");
            }

            return t;
        }
    }

    /**
     * Two instants count as the same day when their local calendar dates match, even if they are
     * in different UTC days.
     */
    public boolean sameDay(long t1, long t2) {
        String s1 = getDayCommon(t1);
        String s2 = getDayCommon(t2);

        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Both sides of every day comparison go through this same format, so only equality of the keys
     * matters.
     */
    public String getDayCommon(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(timeMillis);
    }

    /**
     * Clears the hour, minute, second and millisecond fields, which gives local midnight at the
     * start of that day.
     */
    public long getDayStart(long timeMillis) {
        GregorianCalendar calCur = new GregorianCalendar();
        calCur.setTimeInMillis(timeMillis);
        calCur.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calCur.set(GregorianCalendar.MINUTE, 0);
        calCur.set(GregorianCalendar.SECOND, 0);
        calCur.set(GregorianCalendar.MILLISECOND, 0);

        return calCur.getTimeInMillis();
    }

    /**
     * Sets each field to its calendar maximum (23, 59, 59, 999), which gives the last millisecond
     * of the local day.
     */
    public long getDayEnd(long timeMillis) {
        GregorianCalendar calCur = new GregorianCalendar();
        calCur.setTimeInMillis(timeMillis);
        calCur.set(GregorianCalendar.HOUR_OF_DAY, calCur.getMaximum(Calendar.HOUR_OF_DAY));
        calCur.set(GregorianCalendar.MINUTE, calCur.getMaximum(Calendar.MINUTE));
        calCur.set(GregorianCalendar.SECOND, calCur.getMaximum(Calendar.SECOND));
        calCur.set(GregorianCalendar.MILLISECOND, calCur.getMaximum(Calendar.MILLISECOND));

        return calCur.getTimeInMillis();
    }

    /**
     * Integer division by 86,400,000 counts UTC days rather than local ones; for example,
     * 172,800,000 ms gives 2.
     */
    public int getDaysSinceEpoch(long timeMillis) {
        return (int) (timeMillis / LONG_VALUE_DAY);
    }


    public long getMinuteStart(long timeMillis) {
        GregorianCalendar calCur = new GregorianCalendar();
        calCur.setTimeInMillis(timeMillis);
        calCur.set(GregorianCalendar.SECOND, 0);
        calCur.set(GregorianCalendar.MILLISECOND, 0);
        return calCur.getTimeInMillis();
    }

    /**
     * Gives the last millisecond of the minute, that is :59.999.
     */
    public long getMinuteEnd(long timeMillis) {
        GregorianCalendar calCur = new GregorianCalendar();
        calCur.setTimeInMillis(timeMillis);
        calCur.set(GregorianCalendar.SECOND, calCur.getMaximum(Calendar.SECOND));
        calCur.set(GregorianCalendar.MILLISECOND, calCur.getMaximum(Calendar.MILLISECOND));
        return calCur.getTimeInMillis();
    }

    /**
     * Follows the device's 12/24-hour setting through ctx, so this needs an instance built with a
     * Context.
     */
    public String getSmartT(long millis) {
        String t = "";
        SimpleDateFormat sdfHour = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(ctx) ? "H:mm" : "h:mm a");
        t += sdfHour.format(millis);
        return t;
    }

    public String getSmartDT(long millis, boolean time) {
        return getSmartDT(millis, time, true);
    }

    /**
     * Like getWidgetDT, but also recognises yesterday, takes its labels from resources, uses the
     * device hour format and never hides the year. With dayname false, the day abbreviation and
     * its comma are left out.
     */
    public String getSmartDT(long millis, boolean time, boolean dayname) {
        String t = "";
        long curTime = System.currentTimeMillis();
        long tomorrowTime = curTime + DateTimeTool.LONG_VALUE_DAY;
        // "Yesterday" means the calendar date of now minus 24 hours.
        long yesterdayTime = curTime - DateTimeTool.LONG_VALUE_DAY;

        String strTime = getDayCommon(millis);
        String strYesterday = getDayCommon(yesterdayTime);
        String strToday = getDayCommon(curTime);
        String strTomorrow = getDayCommon(tomorrowTime);

        if (strTime.equalsIgnoreCase(strYesterday)) {
            t = yesterday ;
        } else if (strTime.equalsIgnoreCase(strToday))
            t = today;
        else if (strTime.equalsIgnoreCase(strTomorrow))
            t = tomorrow;

        else {
            if (dayname) {
                SimpleDateFormat sdfDay = new SimpleDateFormat("E");
                t += sdfDay.format(millis);
                t += ", ";
            }

            DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            t += dfDate.format(millis);
        }

        // The time is appended to relative labels too, which gives text such as "Today, 14:07".
        if (time) t += ", " + getSmartT(millis);

        return t;
    }
}
