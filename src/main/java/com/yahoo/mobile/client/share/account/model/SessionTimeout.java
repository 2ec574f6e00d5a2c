/*
 * Lists the session-timeout choices with their length in milliseconds, and maps each one to and
 * from a stored millisecond value and a view id. Both reverse lookups fall back to ONE_HOUR for
 * any value they don't match. An unknown stored value or id therefore selects the longest timeout.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.concurrent.TimeUnit;

public enum SessionTimeout {

    /**
     * IMMEDIATELY carries 200 ms rather than 0. Because fromMillis matches only that exact value,
     * a stored 0 maps to ONE_HOUR.
     */
    IMMEDIATELY(200),
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));

    private final long millis;

    SessionTimeout(long millis) {
        this.millis = millis;
    }

    public final long getMillis() {
        return millis;
    }

    /**
     * Matches exactly: 60000 gives ONE_MINUTE, but 59999 or 0 give ONE_HOUR.
     */
    public static SessionTimeout fromMillis(long millis) {
        if (millis == IMMEDIATELY.millis) return IMMEDIATELY;
        else if (millis == ONE_MINUTE.millis) return ONE_MINUTE;
        else if (millis == FIVE_MINUTES.millis) return FIVE_MINUTES;
        else if (millis == FIFTEEN_MINUTES.millis) return FIFTEEN_MINUTES;
        else if (millis == THIRTY_MINUTES.millis) return THIRTY_MINUTES;
        else return ONE_HOUR;
    }


    /**
     * Ids _0 through _5 follow declaration order, and fromResId reverses this mapping. Both must
     * change together when a choice is added.
     */
    public final int getResId() {
        switch (this) {
            case IMMEDIATELY:
                return R.id.yahoo_account_security_timeout_0;
            case ONE_MINUTE:
                return R.id.yahoo_account_security_timeout_1;
            case FIVE_MINUTES:
                return R.id.yahoo_account_security_timeout_2;
            case FIFTEEN_MINUTES:
                return R.id.yahoo_account_security_timeout_3;
            case THIRTY_MINUTES:
                return R.id.yahoo_account_security_timeout_4;
            case ONE_HOUR:
            default:
                return R.id.yahoo_account_security_timeout_5;
        }
    }

    public static SessionTimeout fromResId(int resId) {
        if (resId == R.id.yahoo_account_security_timeout_0) return IMMEDIATELY;
        else if (resId == R.id.yahoo_account_security_timeout_1) return ONE_MINUTE;
        else if (resId == R.id.yahoo_account_security_timeout_2) return FIVE_MINUTES;
        else if (resId == R.id.yahoo_account_security_timeout_3) return FIFTEEN_MINUTES;
        else if (resId == R.id.yahoo_account_security_timeout_4) return THIRTY_MINUTES;
        else return ONE_HOUR;
    }
}
