/*
 * Turns millisecond timestamps and intervals into display strings. Each format comes from a string
 * resource, with a hard-coded pattern used when the lookup throws. The relative "ago" text divides
 * the elapsed seconds by year, month, day, hour and minute sizes in turn. The first nonzero
 * quotient chooses a singular or plural resource and the number shown in it. A Context is required
 * for all resource lookups.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * DateTime formatter functions.
 *
 */
public final class DateTimeUtils {
    public static final String TAG = DateTimeUtils.class.getSimpleName();

    private Context mContext;

    public DateTimeUtils(final Context context) {
        mContext = context;
    }

    public String getShortTimeFormat(final long tm) {
        String fmt;
        try {
            // If the resource lookup throws IllegalArgumentException, the fixed pattern below is
            // used instead.
            fmt = mContext.getString(R.string.short_time_format_no_trans);
        } catch (IllegalArgumentException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Invalid date format for short");
            }
            fmt = "h:mma"; // e.g. 1:52PM
        }

        // tm is milliseconds since the epoch, formatted in the device's default time zone.
        return DateFormat.format(fmt, tm).toString();
    }

    /**
     * Gets the duration between two times in hours, minutes, and seconds.
     *
     * @param startTm
     *            start time
     * @param endTm
     *            end time
     * @return the String with the display duration
     */
    public String getShortDurationFormat(final long startTm, final long endTm) {
        // The interval in milliseconds is formatted as if it were a date; for 90000 ms the minute
        // field reads 1 and the second field 30.
        final long diff = endTm - startTm;
        String fmt;
        try {
            fmt = mContext.getString(R.string.duration_format_seconds_no_trans);
        } catch (IllegalArgumentException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "Invalid date format for s");
            }
            fmt = "s 'sec'"; // e.g. "44 sec"
        }

        // 3600000 ms is one hour and 60000 ms one minute; these thresholds choose which resource
        // pattern is used.
        if (diff > 3600000L) {
            try {
                fmt = mContext.getString(R.string.duration_format_hours_no_trans);
            } catch (IllegalArgumentException e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "Invalid date format for m");
                }
                fmt = "m 'min,' s 'sec'"; // e.g. 21 min, 44 sec
            }
        }
        if (diff > 60000L) {
            try {
                fmt = mContext.getString(R.string.duration_format_minutes_no_trans);
            } catch (IllegalArgumentException e) {
                if (Log.sLogLevel <= Log.ERROR) {
                    Log.e(TAG, "Invalid date format for h");
                }
                fmt = "h 'hours,' m 'min,' s 'sec'"; // e.g. 3 hours, 21 min, 44 sec
            }
        }

        final SimpleDateFormat df = new SimpleDateFormat(fmt);
        // Formatting in GMT keeps the local offset out of the hour, minute and second fields of
        // the interval.
        final TimeZone tz = TimeZone.getTimeZone("GMT + 0");
        df.setTimeZone(tz);

        return df.format(diff);
    }

    public String getDeltaDisplayString(final long timestamp) {
        final DateTimeInfo dti = getDeltaDisplayInfo(timestamp);
        // The resource string holds a format specifier that receives the number, e.g. "%d days
        // ago" with 2 gives "2 days ago".
        return String.format(dti.formatString, dti.number);
    }

    /**
     * example string: "%d days ago"
     *        # = 2, units = days
     *
     * @param v
     * @param timestamp
     */
    public void formatTimestampIntoTextView(final TextView v, final long timestamp) {
        final DateTimeInfo dti = getDeltaDisplayInfo(timestamp);
        // The position of %d in the raw pattern is used as the span start in the formatted text,
        // which holds when nothing before it changes length.
        final int i = dti.formatString.indexOf("%d");
        final String numberAsString = "" + dti.number;
        if (i != -1) {
            String formatted = String.format(dti.formatString, dti.number);
            SpannableString ss = new SpannableString(formatted);
            // Enlarges only the number's characters by 1.2 times; for "2 days ago" the span covers
            // offsets 0 to 1.
            ss.setSpan( new RelativeSizeSpan(1.2f), i, i + numberAsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            // Patterns without %d, such as a singular wording, are shown as-is.
            v.setText(dti.formatString);
        }
    }

    public DateTimeInfo getDeltaDisplayInfo(final long timestamp) {
        // Elapsed whole seconds; a future timestamp gives a negative value, every quotient is at
        // most 0, and the seconds branch is used.
        long diff = (System.currentTimeMillis() - timestamp) / 1000;
        long val = 0;
        int id = 0;
        // A year counts as 365 days and a month as 30 days; 45 days elapsed gives 0 years, then 1
        // month, so month_1 is chosen.
        if ((val = diff / (60 * 60 * 24 * 365)) > 0) {
            if (val == 1) {
                id = R.string.year_1;
            } else {
                id = R.string.year_n;
            }
        } else if ((val = diff / (60 * 60 * 24 * 30)) > 0) {
            if (val == 1) {
                id = R.string.month_1;
            } else {
                id = R.string.month_n;
            }
        } else if ((val = diff / (60 * 60 * 24)) > 0) {
            if (val == 1) {
                id = R.string.day_1;
            } else {
                id = R.string.day_n;
            }
        } else if ((val = diff / (60 * 60)) > 0) {
            if (val == 1) {
                id = R.string.hr_1;
            } else {
                id = R.string.hr_n;
            }
        } else if ((val = diff / 60) > 0) {
            if (val == 1) {
                id = R.string.min_1;
            } else {
                id = R.string.min_n;
            }
        } else {
            val = diff;
            // Zero, negative or one second all use the singular resource.
            if (val <= 1) {
                id = R.string.sec_1;
            } else {
                id = R.string.sec_n;
            }
        }

        final DateTimeInfo dti = new DateTimeInfo();
        // Clamped so the displayed number is never below 1, e.g. a diff of 0 shows 1.
        dti.number = (val < 1) ? 1 : val;
        dti.formatString = mContext.getResources().getString(id);
        return dti;
    }

    /**
     * Carries the chosen count and its resource pattern from getDeltaDisplayInfo to the two
     * display methods.
     */
    public static class DateTimeInfo {
        public long number;
        public String formatString;
    }
}
