/*
 * Called on the main thread by the task that startPageView schedules when it is given a callback.
 */
package com.yahoo.uda.yi13n;

/**
 * Told when a page view outlasts its timeout.
 */
public interface InstrumentationCallback {

    void onPageViewTimeout(String pageName);
}
