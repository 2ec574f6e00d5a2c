package com.yahoo.platform.mobile.messaging.smart;

import android.util.Log;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.platform.mobile.push.Logger;

public final class TimeBasedProcessor implements TriggerProcessor {

    @Override
    public final TriggerInfo evaluate(SmartNotification notification) {
        long result = -1L;

        try {
            // A missing meta object or smart string throws JSONException, which leads to UNKNOWN.
            JSONObject metaJson = notification.getPayload().getJSONObject("meta");
            String smartInfoValue = metaJson.getString("smart");

            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("TimeBasedProcessor", "smart info is " + smartInfoValue);
            }

            if (smartInfoValue.length() > 0) {
                switch (smartInfoValue.charAt(0)) {
                    case 'G':
                        // The minimum lengths keep the fixed-width substrings taken by each parser
                        // in range: G plus yyMMddHHmm is 11 characters, L plus HHmm is 5, and W
                        // plus two HHmm values is 9.
                        if (smartInfoValue.length() >= 11) {
                            result = parseGmtTime(smartInfoValue);
                        }

                        break;
                    case 'I':
                        if (smartInfoValue.length() == 1) {
                            result = parseImmediateTime();
                        }

                        break;
                    case 'L':
                        if (smartInfoValue.length() >= 5) {
                            result = parseLocalTime2(smartInfoValue);
                        }

                        break;
                    case 'W':
                        if (smartInfoValue.length() >= 9) {
                            result = parseWindowTime2(smartInfoValue);
                        }

                        break;
                    // Any other leading letter leaves result at -1.
                    default:
                        break;
                }
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("TimeBasedProcessor", "Empty smart info");
                }
            }
        } catch (JSONException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("TimeBasedProcessor",
                        "JSONException while processing smart notification");
            }
        }

        // A result of 0 still counts as processed and yields a TIME TriggerInfo meaning out of
        // date, not UNKNOWN.
        if (result != -1L) {
            if (Logger.logLevel <= Log.INFO) {
                if (result != 0L) {
                    Logger.logInfo("TimeBasedProcessor",
                            "Process smart notification successfully, trigger time is " + result);
                } else {
                    Logger.logInfo("TimeBasedProcessor",
                            "Process smart notification successfully, this notification is out of date");
                }
            }

            return new TriggerInfo(result);
        } else {
            if (Logger.logLevel <= Log.INFO) {
                Logger.logInfo("TimeBasedProcessor", "Unable to process smart notification");
            }

            return new TriggerInfo(TriggerType.UNKNOWN);
        }
    }

    /**
     * Reads L followed by HHmm and optional ttl digits: L0930 gives 09:30 local time with the
     * default ttl, and L093060 gives 09:30 with a 60-minute ttl. Non-digit or negative fields
     * throw NumberFormatException, which is caught here and leaves -1.
     */
    private static long parseLocalTime2(String value) {
        String hourToken = value.substring(1, 3);
        String minuteToken = value.substring(3, 5);
        String ttlToken = (value.length() > 5) ? value.substring(5, value.length()) : null;

        long result = -1L;

        try {
            int hour = Integer.valueOf(hourToken);
            int minute = Integer.valueOf(minuteToken);
            int ttl = parseTtl(ttlToken);

            if (isValidField(Calendar.HOUR_OF_DAY, hour) && isValidField(Calendar.MINUTE, minute)) {
                result = getTriggerTimeForTtl(System.currentTimeMillis(), hour, minute, ttl);

                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("TimeBasedProcessor", "parseLocalTime(), hour is " + hour
                            + ", minute is " + minute + ", ttl is " + ttl);
                }
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("TimeBasedProcessor", "parseLocalTime(), invalid time, hour is "
                            + hour + ", minute is " + minute);
                }
            }
        } catch (NumberFormatException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("TimeBasedProcessor",
                        "NumberFormatException while parsing local time based smart notification");
            }
        }

        return result;
    }

    /**
     * A null token means no ttl was given and keeps the 1440-minute default; values above 1440 are
     * also replaced by 1440, so L0930 and L09303000 behave the same. A negative value throws so
     * that the caller's NumberFormatException handler rejects the whole string.
     */
    private static int parseTtl(String ttlToken) {
        int ttl = 1440; // default ttl is 24 hours

        if (ttlToken != null) {
            int ttlValue = Integer.valueOf(ttlToken);

            if (ttlValue < 0) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("TimeBasedProcessor", "ttl minute is " + ttlValue
                            + ", ttl value should not be < 0");
                }
                throw new NumberFormatException("ttl value < 0");
            } else {
                if (ttlValue <= 1440) {
                    ttl = ttlValue;
                }
            }
        }

        return ttl;
    }

    /**
     * Picks the next occurrence of hour:minute in the default time zone and returns it only if it
     * falls within ttl minutes of now, otherwise 0. Example: at 08:00 with a target of 09:30, ttl
     * 120 gives today's 09:30 because 10:00 is later than 09:30, while ttl 60 gives 0. At 10:00
     * with the same target, the start moves to tomorrow's 09:30, which the default ttl of 1440
     * reaches.
     */
    private static long getTriggerTimeForTtl(long currentTime, int hour, int minute, int ttl) {
        long ttlInMillis = ttl * 60L * 1000L;
        long todayTime = toMillis(hour, minute, 0);
        Calendar cal = calendarAt(hour, minute, 0);
        cal.add(Calendar.DATE, 1);
        long tomorrowTime = cal.getTimeInMillis();

        // Trigger today by default
        long startTime = todayTime;

        // Past today's hour:minute:59, trigger tomorrow
        if (currentTime > toMillis(hour, minute, 59)) {
            startTime = tomorrowTime;
        }

        // The comparison is strict, so a start exactly ttl away gives 0.
        if (currentTime + ttlInMillis > startTime) {
            if (Logger.logLevel <= Log.DEBUG) {
                if (currentTime <= todayTime) {
                    Logger.logDebug("TimeBasedProcessor", "getTriggerTimeForTTL(), trigger at today, hour is "
                            + hour + ", minute is " + minute);
                } else {
                    Logger.logDebug("TimeBasedProcessor", "getTriggerTimeForTTL(), trigger at tomorrow, hour is "
                            + hour + ", minute is " + minute);
                }
            }

            return startTime;
        } else {
            return 0L;
        }
    }

    private static long parseGmtTime(String value) {
        // The two-digit year is prefixed with 20, so G1406011230 is 2014-06-01 12:30 GMT;
        // isValidField then limits the year to 2014 through 2046.
        String yearToken = "20" + value.substring(1, 3);
        String monthToken = value.substring(3, 5);
        String dayToken = value.substring(5, 7);
        String hourToken = value.substring(7, 9);
        String minuteToken = value.substring(9, 11);
        String ttlToken = (value.length() > 11) ? value.substring(11, value.length()) : null;
        // Unlike the local formats, a GMT time has no default ttl, so without one any time already
        // past is out of date; large ttl values are not capped either.
        long ttlInMillis = 0L;

        long result = -1L;

        try {
            int year = Integer.valueOf(yearToken);
            int month = Integer.valueOf(monthToken);
            int day = Integer.valueOf(dayToken);
            int hour = Integer.valueOf(hourToken);
            int minute = Integer.valueOf(minuteToken);

            if (ttlToken != null) {
                int ttl = Integer.valueOf(ttlToken);

                if (ttl < 0) {
                    if (Logger.logLevel <= Log.WARN) {
                        Logger.logWarn("TimeBasedProcessor", "ttl minute is " + ttl
                                + ", ttl value should not be < 0");
                    }

                    throw new NumberFormatException("ttl value < 0");
                } else {
                    ttlInMillis = ttl * 60L * 1000L;
                }
            }

            if (isValidField(Calendar.YEAR, year) && isValidField(Calendar.MONTH, month)
                    && isValidField(Calendar.DAY_OF_MONTH, day)
                    && isValidField(Calendar.HOUR_OF_DAY, hour)
                    && isValidField(Calendar.MINUTE, minute)) {
                long currentTime = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // Calendar months are zero-based, so the 1 to 12 value read from the string is
                // shifted down by one.
                cal.set(year, month - 1, day, hour, minute, 0);
                result = cal.getTimeInMillis();
                // The same minute at second 59 marks the end of the scheduled minute; until then
                // the scheduled time itself is returned, even if it is a few seconds in the past.
                cal.set(year, month - 1, day, hour, minute, 59);
                long nextMinuteStartTime = cal.getTimeInMillis();

                if (currentTime > nextMinuteStartTime) {
                    // Once the scheduled minute has passed, a ttl lets the notification fire now
                    // instead. Example: with a target of 12:30 GMT and ttl 30, now at 12:45 gives
                    // now, while now at 13:05 gives 0.
                    if (currentTime < nextMinuteStartTime + ttlInMillis) {
                        result = currentTime;

                        if (Logger.logLevel <= Log.DEBUG) {
                            Logger.logDebug("TimeBasedProcessor",
                                    "parseGMTtime(), trigger at current time");
                        }
                    } else {
                        result = 0L;
                    }
                } else {
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug("TimeBasedProcessor",
                                "parseGMTtime(), trigger at GMT year " + year + ", month " + month
                                        + ", day " + day + ", hour " + hour + ", minute " + minute);
                    }
                }
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("TimeBasedProcessor",
                            "parseGMTtime(), invalid time, year is " + year + ", month is " + month
                                    + ", day is " + day + ", hour is " + hour + ", minute is "
                                    + minute);
                }
            }
        } catch (NumberFormatException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("TimeBasedProcessor",
                        "NumberFormatException while parsing GMT time based smart notification");
            }
        }

        return result;
    }

    /**
     * Reads W followed by a start HHmm, an end HHmm and an optional ttl; W09001700 means 09:00 to
     * 17:00:59 local time.
     */
    private static long parseWindowTime2(String value) {
        String startHourToken = value.substring(1, 3);
        String startMinuteToken = value.substring(3, 5);
        String endHourToken = value.substring(5, 7);
        String endMinuteToken = value.substring(7, 9);
        String ttlToken = (value.length() > 9) ? value.substring(9, value.length()) : null;

        long result = -1L;

        try {
            int startHour = Integer.valueOf(startHourToken);
            int startMinute = Integer.valueOf(startMinuteToken);
            int endHour = Integer.valueOf(endHourToken);
            int endMinute = Integer.valueOf(endMinuteToken);
            int ttl = parseTtl(ttlToken);

            if (isValidField(Calendar.HOUR_OF_DAY, startHour)
                    && isValidField(Calendar.MINUTE, startMinute)
                    && isValidField(Calendar.HOUR_OF_DAY, endHour)
                    && isValidField(Calendar.MINUTE, endMinute)) {
                long startTime = toMillis(startHour, startMinute, 0);
                long endTime = toMillis(endHour, endMinute, 59);

                // A window that crosses midnight, such as W22000600, has its start after its end
                // and leaves -1, so evaluate reports UNKNOWN.
                if (startTime <= endTime) {
                    long currentTime = System.currentTimeMillis();

                    // Inside the window the notification fires now; otherwise it is scheduled for
                    // the next window start within the ttl, so at 18:00 W09001700 gives tomorrow's
                    // 09:00 with the default ttl.
                    if (currentTime >= startTime && currentTime <= endTime) {
                        result = currentTime;
                    } else {
                        result = getTriggerTimeForTtl(currentTime, startHour, startMinute, ttl);
                    }
                } else {
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug("TimeBasedProcessor",
                                "parseWindowTime(), start time is later than end time");
                    }
                }

                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug(
                            "TimeBasedProcessor",
                            "parseWindowTime(), start hour is " + startHour + ", start minute is "
                                    + startMinute + ", end hour is " + endHour + ", endMinute is "
                                    + endMinute + ", ttlMinute is " + ttl);
                }
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("TimeBasedProcessor",
                            "parseWindowTime(), invalid time, start hour is " + startHour
                                    + ", start minute is " + startMinute + ", end hour is "
                                    + endHour + ", endMinute is " + endMinute);
                }
            }
        } catch (NumberFormatException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("TimeBasedProcessor",
                        "NumberFormatException while parsing window time based smart notification");
            }
        }

        return result;
    }

    private static long parseImmediateTime() {
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("TimeBasedProcessor", "parseImmediateTime()");
        }

        // Return current time
        return System.currentTimeMillis();
    }

    private static long toMillis(int hourOfDay, int minute, int second) {
        return calendarAt(hourOfDay, minute, second).getTimeInMillis();
    }

    /**
     * Builds a Calendar for today in the default time zone with the given time of day; fields not
     * set here, including milliseconds, keep the values of the current instant.
     */
    private static Calendar calendarAt(int hourOfDay, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal;
    }

    /**
     * Month is checked as 1 to 12 because callers pass the value as written and convert to
     * Calendar's zero-based month themselves; any other field constant is rejected.
     */
    private static boolean isValidField(int field, int value) {
        switch (field) {
            case Calendar.YEAR:
                return (value >= 2014 && value <= 2046);
            case Calendar.MONTH:
                return (value > 0 && value <= 12);
            case Calendar.DAY_OF_MONTH:
                return (value > 0 && value <= 31);
            case Calendar.HOUR_OF_DAY:
                return (value >= 0 && value <= 23);
            case Calendar.MINUTE:
                return (value >= 0 && value <= 59);
            default:
                return false;
        }
    }
}
