/*
 * Represents a year, month and day where 0 marks an inexact part, validated so that an exact part
 * never sits under an inexact one. Keys compare field by field, print as text that parse reads
 * back, and convert through a caller-supplied Calendar to the first day they can denote.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

/** A date key of year, month and day, where 0 marks an inexact part. */
public final class DateSectionKey implements Comparable {
    
    public final int year;

    /** 0 means any month, 1 - 12 = jan - dec */
    public final int month;

    /** 0 means any day, 1 - 31 = 1'st - 31'st */
    public final int day;

    public static String INEXACT_TEXT = "inexact";

    @Override
    public final int compareTo(@NonNull Object another) {
        return this.compareDates((DateSectionKey) another);
    }

    /**
     * Rejects negatives and exact parts under an inexact one: (2010, 0, 5) throws, while (2010, 0,
     * 0) and (0, 0, 0) are accepted.
     */
    public DateSectionKey(int year, int month, int day) {
        if (year < 0) {
            throw new IllegalArgumentException("Year must be positive");
        }
        if (year == 0 && !(month == 0 && day == 0)) {
            throw new IllegalArgumentException("Inexact year requires month and day to be inexact also.");
        }
        if (month < 0) {
            throw new IllegalArgumentException("Month must be positive");
        }
        if (month == 0 && !(day == 0)) {
            throw new IllegalArgumentException("Inexact month requires day to be inexact.");
        }
        if (day < 0) {
            throw new IllegalArgumentException("Day must be positive");
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Inexact boundaries are converted to the first-possible-date, i.e. the border of day boundaries */
    public final Date toDate(Calendar calendar) {
        int yearArg = year;
        // Calendar months count from 0, so month 5 becomes 4 and an inexact month becomes January;
        // an inexact day becomes the 1st, so 2010-5-inexact gives May 1, 2010.
        int monthArg = month == 0 ? 0 : month - 1;
        int dayArg = day == 0 ? 1 : day;

        // Clearing first drops the time of day, so the result is midnight of that date in the
        // calendar's time zone.
        calendar.clear();

        calendar.set(yearArg, monthArg, dayArg);
        return calendar.getTime();
    }

    /**
     * Returns the difference of the first unequal field among year, month and day, so inexact
     * parts sort first: 2011-3-inexact against 2011-3-15 gives -15.
     */
    public final int compareDates(@NonNull DateSectionKey other) {
        if (this.year == other.year) {
            if (this.month == other.month) {
                if (this.day == other.day) {
                    return 0;
                }
                return this.day - other.day;
            }
            return this.month - other.month;
        }
        return this.year - other.year;
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateSectionKey that = (DateSectionKey) o;

        if (year != that.year) return false;
        if (month != that.month) return false;
        return day == that.day;
    }

    @Override public final int hashCode() {
        int result = year;
        result = 31 * result + month;
        result = 31 * result + day;
        return result;
    }

    /** Print this key in the same format that parse reads. */
    @Override public final String toString() {
        // Month 0 implies day 0 under the constructor's rules, so the year plus the inexact text
        // is enough.
        if (month == 0) {
            return year + "-" + DateSectionKey.INEXACT_TEXT;
        }
        if (day == 0) {
            return year + "-" + month + "-" + DateSectionKey.INEXACT_TEXT;
        }
        return year + "-" + month + "-" + day;
    }

    /** Parse subDateString formatted as "2001-9-23" for an actual date, or inexact variants
     such as "2001-9-inexact" or "2001-inexact". Returns null if it cannot be parsed. */
    public static DateSectionKey parse(String subDateString) {
        if (subDateString == null || subDateString.isEmpty()) {
            return null;
        }
        // NumberFormatException is caught before its superclass IllegalArgumentException; the
        // second catch gets constructor rejections such as "2001-inexact-5".
        try {
            // The limit of 3 keeps further dashes in the day part, so "2001-9-23-1" fails in
            // parseInt.
            String[] subs = subDateString.split("-", 3);
            if (subs.length < 2) {
                new StringBuilder("Dates must have at least a year and month: ").append(subDateString);
                return null;
            }
            int year, month, day;
            year = parseComponent(subs[0]);
            month = parseComponent(subs[1]);
            if (subs.length == 3) {
                day = parseComponent(subs[2]);
                return new DateSectionKey(year, month, day);
            }
            // A two-part string is accepted only with an inexact month, as in "2001-inexact";
            // "2001-9" returns null.
            if (month == 0) {
                return new DateSectionKey(year, month, 0);
            } else {
                new StringBuilder("Date is missing day: ").append(subDateString);
                return null;
            }
        } catch (NumberFormatException e) {
            new StringBuilder("Could not parse date: ").append(subDateString);
            return null;
        } catch (IllegalArgumentException e) {
            new StringBuilder("Incorrect dateString: ").append(subDateString);
            return null;
        }
    }

    private static int parseComponent(String subDateString) {
        // The inexact text must match case exactly here, so "Inexact" reaches parseInt and fails.
        if (INEXACT_TEXT.equals(subDateString)) {
            return 0;
        } else {
            return Integer.parseInt(subDateString);
        }
    }
}
