/*
 * Picks the largest unit that fits the time between now and the given moment and turns the count
 * into a string resource. It uses the singular resource when the count is 1 and the plural pattern
 * otherwise.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.Date;

/**
 * Formats a moment as the time elapsed since then: "just now", "5 minutes ago", "2 weeks ago".
 */
public final class TimeFormatter {

    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;
    private static final long WEEK = 7L * DAY;
    /**
     * A month is a fixed 30 days, not a calendar month.
     */
    private static final long MONTH = 30L * DAY;

    private TimeFormatter() {
    }

    public static String format(Context context, Date date) {
        return date == null ? "" : format(context, date.getTime());
    }

    /**
     * @param millis the moment, in milliseconds since the epoch; a future moment reads "just now"
     */
    public static String format(Context context, long millis) {
        // A moment in the future gives a negative difference, which is under MINUTE.
        long elapsed = System.currentTimeMillis() - millis;
        if (elapsed < MINUTE) {
            return context.getString(R.string.time_eplapsed_in_moment);
        }
        if (elapsed < HOUR) {
            return count(context, elapsed / MINUTE, R.string.time_eplapsed_in_a_minute,
                    R.string.time_eplapsed_in_minutes);
        }
        if (elapsed < DAY) {
            return count(context, elapsed / HOUR, R.string.time_eplapsed_in_an_hour,
                    R.string.time_eplapsed_in_hours);
        }
        if (elapsed < WEEK) {
            return count(context, elapsed / DAY, R.string.time_eplapsed_in_a_day,
                    R.string.time_eplapsed_in_days);
        }
        // Counts are floored. 13 days gives 13/7 = 1 and the one-week string, 29 days gives 4
        // weeks, and 45 days falls through to 1 month.
        if (elapsed < MONTH) {
            return count(context, elapsed / WEEK, R.string.time_eplapsed_in_a_week,
                    R.string.time_eplapsed_in_weeks);
        }
        return count(context, elapsed / MONTH, R.string.time_eplapsed_in_a_month,
                R.string.time_eplapsed_in_months);
    }

    private static String count(Context context, long value, int oneId, int manyId) {
        if (value == 1) {
            return context.getString(oneId);
        }
        // The count is passed as a String into the plural resource's format pattern.
        return String.format(context.getString(manyId), String.valueOf(value));
    }
}
