package com.ems.competency.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between server dates ("yyyy-MM-dd'T'HH:mm:ss", UTC) and app dates ("MM/dd/yyyy").
 * Date-only conversions keep the calendar date as written: both sides are read and printed in
 * UTC, so no zone shift moves a date by a day. Text that cannot be read is returned unchanged
 * ("" for null), never an exception.
 */
public class DateFactory {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String APP_FORMAT = "MM/dd/yyyy";

    private static DateFactory instance;

    public static synchronized DateFactory getInstance() {
        if (instance == null) instance = new DateFactory();
        return instance;
    }

    /**
     * Now, as a server timestamp (the same as TimeUtils.getWebDate()).
     */
    public String getWebDate() {
        return format(new Date(System.currentTimeMillis()), SERVER_FORMAT);
    }

    /**
     * "05/01/2024" gives "2024-05-01T00:00:00"; a server date (with "T") is returned in the
     * server format, e.g. "2024-05-01T10:20:30.123Z" gives "2024-05-01T10:20:30".
     */
    public String appFormatDateServer(String appDate) {
        if (appDate == null) return "";
        String value = appDate.trim();
        Date date = value.contains("T") ? parse(value, SERVER_FORMAT) : parse(value, APP_FORMAT);
        if (date == null) return appDate;
        return format(date, SERVER_FORMAT);
    }

    /**
     * Server date-time to the display date, e.g. "2024-05-01T10:20:30" gives "05/01/2024".
     */
    public String getConvertedDate4(String serverDate) {
        return toAppDate(serverDate);
    }

    /**
     * Server date to the app date, e.g. "2024-05-01T00:00:00" gives "05/01/2024"; the result is
     * accepted back by appFormatDateServer.
     */
    public String getConvertedDateOnly(String serverDate) {
        return toAppDate(serverDate);
    }

    private String toAppDate(String serverDate) {
        if (serverDate == null) return "";
        String value = serverDate.trim();
        Date date = value.contains("T") ? parse(value, SERVER_FORMAT) : parse(value, SERVER_DATE_FORMAT);
        if (date == null) return serverDate;
        return format(date, APP_FORMAT);
    }

    // Null when the text does not start with the pattern.
    private Date parse(String value, String pattern) {
        if (value.isEmpty()) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
