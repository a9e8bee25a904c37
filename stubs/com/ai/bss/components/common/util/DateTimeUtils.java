/*
 * Stand-in for com.ai.bss.components.common (outside library): date and time formatting and arithmetic.
 */
package com.ai.bss.components.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDatePartString(Date date) {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    public static String getTimePartString(Date date) {
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null for null.
     */
    public static Date getDate(String dateString) throws ParseException {
        if (dateString == null) {
            return null;
        }
        String pattern = dateString.trim().length() > DATE_PATTERN.length() ? DATE_TIME_PATTERN : DATE_PATTERN;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(dateString.trim());
    }

    public static Date getDateWithoutTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Seconds from {@code from} to {@code to}: positive when {@code to} is later.
     */
    public static long getTimeDiff(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }
}
