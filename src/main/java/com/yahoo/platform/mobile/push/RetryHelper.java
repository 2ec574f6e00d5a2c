/*
 * Keeps one retry counter in private shared preferences and turns a retry count into a delay that
 * grows exponentially. Callers read the count with getRetryCount, pass it to getRetryDelay, and
 * store the next value with setRetryCount.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push agent's retry counter across process restarts and computes the back-off delay
 * for the next retry.
 */
public final class RetryHelper {

    private static final String PREFS_NAME = "SNP_KV_RETRY";
    private static final String KEY_RETRY_COUNT = "retryCount";
    /** The delay stops doubling after this many retries. */
    private static final int MAX_DOUBLINGS = 6;

    private RetryHelper() {
    }

    public static int getRetryCount(Context context) {
        return prefs(context).getInt(KEY_RETRY_COUNT, 0);
    }

    public static void setRetryCount(Context context, int retryCount) {
        // commit writes to disk synchronously, so the new count is stored before this method
        // returns.
        prefs(context).edit().putInt(KEY_RETRY_COUNT, retryCount).commit();
    }

    /**
     * The configured interval, doubled for each retry already made: 0 retries give the interval,
     * 1 gives twice it, 2 four times, up to 2^6 times.
     */
    public static long getRetryDelay(int retryCount, long interval) {
        // The shift is clamped to 0..6. With an interval of 1000, a count of 3 gives 8000, a count
        // of 10 gives 64000, and a negative count gives 1000.
        int doublings = Math.max(0, Math.min(retryCount, MAX_DOUBLINGS));
        return interval << doublings;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
