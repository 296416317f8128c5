/*
 * Turns epoch-millisecond timestamps into display text relative to the current day. The
 * constructor reads the localised yesterday, today and tomorrow labels from resources once.
 * formatRelativeDateTime compares the yyyy-MM-dd form of the target with the same form of now and
 * of now shifted one day each way. If none match, it falls back to an optional weekday plus a
 * medium-style date, and times follow the device's 12- or 24-hour setting.
 */
package app.format;

import android.content.Context;

import app.licensing.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RelativeDateFormatter {

    String yesterdayLabel = "";
    String todayLabel = "";
    String tomorrowLabel = "";

    Context context;

    public RelativeDateFormatter(Context context) {

        this.context = context;

        yesterdayLabel = context.getResources().getString(R.string.yesterday);
        todayLabel = this.context.getResources().getString(R.string.today);
        tomorrowLabel = this.context.getResources().getString(R.string.tomorrow);
    }

    public String formatDate(long dateMillis) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(dateMillis);
    }

    public String formatRelativeDate(long dateMillis, boolean includeTime) {

        return formatRelativeDateTime(dateMillis, includeTime, true);
    }

    public String formatRelativeDateTime(long dateMillis, boolean includeTime, boolean includeDayOfTheWeek) {

        long nowMillis = System.currentTimeMillis();
        // Calendar days, which are 23 or 25 hours long when daylight saving time starts or ends.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayMillis = calendar.getTimeInMillis();
        // Adding 2 to yesterday lands on tomorrow, so one Calendar gives both: day 10 yields day
        // 9, then day 11.
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        long tomorrowMillis = calendar.getTimeInMillis();

        // Comparing formatted day strings rather than millisecond gaps makes any time on a
        // calendar day count as that day. For example, 00:05 tomorrow is labelled tomorrow even if
        // it is only minutes away.
        String dateString = formatDate(dateMillis);
        String nowString = formatDate(nowMillis);
        String yesterdayString = formatDate(yesterdayMillis);
        String tomorrowString = formatDate(tomorrowMillis);

        String dateDescription;

        if (dateString.equalsIgnoreCase(yesterdayString)) {

            dateDescription = yesterdayLabel;

        } else if (dateString.equalsIgnoreCase(nowString)) {

            dateDescription = todayLabel;

        } else if (dateString.equalsIgnoreCase(tomorrowString)) {

            dateDescription = tomorrowLabel;

        } else {

            dateDescription = "";

            if (includeDayOfTheWeek) {
                // Day name of the week
                SimpleDateFormat dayOfTheWeekFormat = new SimpleDateFormat("E");
                // The weekday is the default locale's short name, such as "Mon", followed by a
                // comma.
                dateDescription = dateDescription + dayOfTheWeekFormat.format(dateMillis);
                dateDescription = dateDescription + ", ";
            }

            // Medium style is locale-dependent, typically an abbreviated month with the day and
            // year.
            dateDescription = dateDescription + DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateMillis);
        }

        if (includeTime) {
            // The time is appended after a comma in every branch, so a time today reads as the
            // today label, a comma, then e.g. "14:05".
            dateDescription = dateDescription + ", " + formatTime(dateMillis);
        }

        return dateDescription;
    }

    public String formatTime(long dateMillis) {

        SimpleDateFormat dateFormat;

        // The 24-hour preference is read on each call, so a setting change applies to the next
        // format.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            dateFormat = new SimpleDateFormat("H:mm");

        } else {
            dateFormat = new SimpleDateFormat("h:mm a");
        }

        return "" + dateFormat.format(dateMillis);
    }

    /**
     * Pads only values below 10: 7 gives "07" and 12 stays "12".
     */
    public String formatTwoDigits(int value) {

        return (value < 10 ? "0" : "") + value;
    }
}
