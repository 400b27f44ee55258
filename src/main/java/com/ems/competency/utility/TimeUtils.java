/*
 * Static helpers that format durations and timestamps as strings and convert between time units.
 * Duration formatters split seconds or milliseconds with integer division and remainders,
 * zero-padding each field, and use the default locale unless one is passed in. getWebDate and
 * getConvertedDate3 share the pattern yyyy-MM-dd'T'HH:mm:ss in UTC. getWebDate produces it for the
 * current moment, and getConvertedDate3 parses it back into a readable local date.
 */
package com.ems.competency.utility;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {


    public static final long NANO_SECONDS_IN_MILLI_SECONDS = 1000000;
    /**
     * Two-digit year through seconds, with only one underscore between the date and time parts.
     */
    private static final String DATE_TIME_FORMAT_ONE = "yyMMdd_HHmmss";
    /**
     * Returns whole minutes from oldTime to currentTime, truncated toward zero. Times 90,000 ms
     * apart give 1, and an oldTime later than currentTime gives a negative count.
     */
    public static long compareTwoTimeStamps(java.sql.Timestamp currentTime, java.sql.Timestamp oldTime)

    {
        long milliseconds1 = oldTime.getTime();
        long milliseconds2 = currentTime.getTime();

        long diff = milliseconds2 - milliseconds1;
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        return diffMinutes;
    }
    public static String getCurrentTimeStringForFileName() {
        return new SimpleDateFormat(DATE_TIME_FORMAT_ONE, Locale.getDefault()).format(Calendar.getInstance().getTime());

    }
    /**
     * Example: 3725 seconds gives 1 hour and a remainder of 125, which splits into 2 minutes and 5
     * seconds, formatted "01:02:05". Hours are not capped at 24, so 90000 gives "25:00:00".
     */
    public static String formatTimeToHHMMSS(Locale locale,int secs) {
        int hours = secs / 3600, remainder = secs % 3600, minutes = remainder / 60, seconds = remainder % 60;
        return String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Same split as the overload above, with the default locale choosing the digit characters.
     */
    public static String formatTimeToHHMMSS(int secs) {
        int hours = secs / 3600, remainder = secs % 3600, minutes = remainder / 60, seconds = remainder % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
    /**
     * Milliseconds are split off first. For example, 3,725,042 ms gives MS 42 and 3725 seconds,
     * formatted "01:02:05:042", with the last field zero-padded to three digits.
     */
    public static String formatMSTimeToHHMMSSMS(long ms) {
        int MS = (int) (ms % 1000);
        int sec = (int) (ms / 1000);
        int hours = sec / 3600, remainder = sec % 3600, minutes = remainder / 60, seconds = remainder % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d:%03d", hours, minutes, seconds,MS);
    }

    public static String getWebDate() {
        // No Locale is passed, so the default locale formats the fields, and the output has no
        // zone suffix even though it is UTC time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time=formatter.format(new Date(System.currentTimeMillis()));

        return time;
    }
    /**
     * Parses a UTC string in the getWebDate pattern and reformats it in the default time zone and
     * locale as full month name, day, year, and 12-hour time with an AM/PM marker. Returns an
     * empty string when parsing fails.
     */
    public static String getConvertedDate3(String date) {
        String time = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date1 = format.parse(date);

            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy hh:mm aa");
            time = formatter.format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return time;


    }
    /**
     * Sets the time on the Calendar passed in, so the caller's Calendar is left at the given
     * milliseconds.
     */
    public static String getDate(final Calendar c, long milliseconds) {
        c.setTimeInMillis(milliseconds);
        // Formats with the default locale's default date style.
        return SimpleDateFormat.getDateInstance().format(c.getTime());
    }// getDate
    public static String getDateTime(long milliseconds) {
        DateFormat df = SimpleDateFormat.getDateTimeInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return df.format(c.getTime());
    }// getDateTime

    /**
     * Converts whole days to milliseconds; an int count fits in a long here, for example 2 days
     * gives 172,800,000.
     */
    public static long getMillisecondsInDays(final int days) {
        return TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
    }// getMillsecondsInDays

    public static long getMillisecondsInHours(final int hours) {
        return TimeUnit.MILLISECONDS.convert(hours, TimeUnit.HOURS);
    }// getMillsecondsInHours

    // Minutes wrap at the hour; hours are not shown
    public static String getTimeDuration(final long timeInMillis) {
        // Example: 3,725,000 ms is 3725 seconds with a remainder of 125, giving "02:05" with the
        // hour dropped. Leftover milliseconds are truncated.
        int sec = (int) (timeInMillis / 1000), remainder = sec % 3600, mins = remainder / 60, seconds = remainder % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", mins, seconds);
    }// getTimeDuration

    public static String getTimeDurationWithMillis(final long timeInMillis) {

        int MS = (int) (timeInMillis % 1000);
        int sec = (int) (timeInMillis / 1000);
        int hours = sec / 3600, remainder = sec % 3600, minutes = remainder / 60, seconds = remainder % 60;
        // %3d pads the millisecond count with spaces, not zeros, so 3,725,042 ms formats as
        // "01:02:05  42".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d %3d", hours, minutes, seconds,MS);
    }// getTimeDurationWithMillis

    public static int getTimeInSeconds(final long milliseconds) {
        // Truncates toward zero, so 1999 ms gives 1.
        return (int) (milliseconds / 1000);
    }// getTimeInSeconds
}
