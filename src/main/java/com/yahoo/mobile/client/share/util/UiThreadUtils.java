package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for checking for and running code on the main UI thread.
 */
public final class UiThreadUtils
{
    /**
     * Bound to the main looper once when the class loads, so posts go to the UI thread whatever
     * thread first uses this class.
     */
    private static final Handler _uiThreadHandler =
        new Handler(Looper.getMainLooper());

    /**
     * Get a reference to the main UI handler, so that runnables
     * can be scheduled for later execution.
     *
     * @return Handler corresponding to the main UI handler
     */
    public static Handler getUiThreadHandler() {
        return _uiThreadHandler;
    }

    /**
     * Returns true if the current thread is the UI thread
     * @return True if the current thread is the Main UI thread
     */
    public static boolean checkUIThread() {
        // Compares thread ids, not Looper.myLooper(), so it also works on threads without a
        // looper.
        return (Thread.currentThread().getId() ==
                Looper.getMainLooper().getThread().getId());

    }

    /**
     * Verifies that the current thread is the UI thread
     */
    public static void verifyUIThread() {
        if (!checkUIThread()) {
            // Only UI thread should call on this method
            throw new IllegalStateException("Must be on UI thread");
        }
    }

    /**
     * Runs the runnable object on the UI thread
     * @param r Runnable object to be executed upon the UI thread
     */
    public static void runOnUiThread(Runnable r)
    {
        // On the UI thread the runnable runs at once, in the caller's stack; from any other thread
        // it is queued and runs later.
        if ( checkUIThread() ) {
            r.run();
        } else {
            // if not on the UI, post this to the UI handler
            getUiThreadHandler().post(r);
        }
    }
}
