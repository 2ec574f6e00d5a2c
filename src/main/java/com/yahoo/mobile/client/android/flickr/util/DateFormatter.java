/*
 * Turns epoch milliseconds into display strings with SimpleDateFormat instances that are built
 * lazily and cached in static fields. Each public method first calls refreshLocale; when the
 * default locale changes, that call rebuilds both calendars and drops every cached format, so the
 * next format is created under the new locale. English locales get worded variants: a "Today"
 * prefix in formatRelative and "Sometime in" in formatMonthYear.
 */
package com.yahoo.mobile.client.android.flickr.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateFormatter {
    private static final TimeZone utc;
    private static boolean isEnglish;
    private static DateFormat longDateFormat;
    private static DateFormat monthYearFormat;
    private static DateFormat todayFormat;
    private static DateFormat weekdayFormat;
    private static Locale cachedLocale;
    private static Calendar dateCalendar;
    private static Calendar nowCalendar;
    
    static {
        utc = TimeZone.getTimeZone("UTC");
    }
    
    /**
     * Picks the "Today" form only for an English locale when the timestamp is under 24 hours old
     * and falls on the same local calendar day. Otherwise it uses a weekday form: 23:30 last night
     * seen at 00:30 is within 24 hours but on another day.
     */
    public static String formatRelative(final long millis) {
        refreshLocale();
        boolean isToday;
        // Older timestamps skip the calendar comparison entirely, since they cannot be today.
        if (System.currentTimeMillis() - millis < TimeUnit.DAYS.toMillis(1L)) {
            // The calendars are created in UTC by refreshLocale, so each call resets them to the
            // current default zone before comparing.
            DateFormatter.nowCalendar.setTimeZone(TimeZone.getDefault());
            DateFormatter.dateCalendar.setTimeZone(TimeZone.getDefault());
            DateFormatter.nowCalendar.setTimeInMillis(System.currentTimeMillis());
            DateFormatter.dateCalendar.setTimeInMillis(millis);
            // Fields 1 and 6 are YEAR and DAY_OF_YEAR; both calendars use the default time zone, as
            // the formats do, so today means the local date.
            if (DateFormatter.nowCalendar.get(Calendar.YEAR) == DateFormatter.dateCalendar.get(Calendar.YEAR) && DateFormatter.nowCalendar.get(Calendar.DAY_OF_YEAR) == DateFormatter.dateCalendar.get(Calendar.DAY_OF_YEAR)) {
                isToday = true;
            }
            else {
                isToday = false;
            }
        }
        else {
            isToday = false;
        }
        if (isToday && DateFormatter.isEnglish) {
            if (DateFormatter.todayFormat == null) {
                DateFormatter.todayFormat = new SimpleDateFormat("'Today \u2014 'MMM d, y");
            }
            return DateFormatter.todayFormat.format(new Date(millis));
        }
        if (DateFormatter.weekdayFormat == null) {
            DateFormatter.weekdayFormat = new SimpleDateFormat("EEEE \u2014 MMM d, y");
        }
        return DateFormatter.weekdayFormat.format(new Date(millis));
    }
    
    /**
     * Gives month and year only. English locales get a "Sometime in " prefix, and other languages
     * get the bare formatted text.
     */
    public static String formatMonthYear(final long millis) {
        refreshLocale();
        if (DateFormatter.monthYearFormat == null) {
            DateFormatter.monthYearFormat = new SimpleDateFormat("MMM, y");
        }
        final String format = DateFormatter.monthYearFormat.format(new Date(millis));
        if (DateFormatter.isEnglish) {
            return "Sometime in " + format;
        }
        return format;
    }
    
    /**
     * Full month name, day and year. There is no English-specific wording here.
     */
    public static String formatLongDate(final long millis) {
        refreshLocale();
        if (DateFormatter.longDateFormat == null) {
            DateFormatter.longDateFormat = new SimpleDateFormat("MMMM d, y");
        }
        return DateFormatter.longDateFormat.format(new Date(millis));
    }
    
    /**
     * A null cachedLocale on the first call forces initialization. Only the language code decides
     * isEnglish, so every "en" regional variant counts as English.
     */
    private static void refreshLocale() {
        final Locale locale = Locale.getDefault();
        if (DateFormatter.cachedLocale == null || !DateFormatter.cachedLocale.equals(locale)) {
            DateFormatter.cachedLocale = locale;
            DateFormatter.isEnglish = "en".equals(locale.getLanguage());
            DateFormatter.nowCalendar = Calendar.getInstance(DateFormatter.utc, locale);
            DateFormatter.dateCalendar = Calendar.getInstance(DateFormatter.utc, locale);
            DateFormatter.weekdayFormat = null;
            DateFormatter.todayFormat = null;
            DateFormatter.monthYearFormat = null;
            DateFormatter.longDateFormat = null;
        }
    }
}
