/*
 * A singleton that forwards page starts and stops to InstrumentationTracker, so pages and
 * activities share one counter. A page that starts while nothing else is started logs a foreground
 * event.
 */
package com.yahoo.uda.yi13n;

/**
 * Page-level view of InstrumentationTracker: a page that starts or stops is an activity that
 * starts or stops.
 */
public final class PageViewTracker {

    private static final PageViewTracker instance = new PageViewTracker();

    private PageViewTracker() {
    }

    public static PageViewTracker getInstance() {
        return instance;
    }

    public void onPageStart() {
        InstrumentationTracker.getInstance().onActivityStart();
    }

    public void onPageStop() {
        InstrumentationTracker.getInstance().onActivityStop();
    }
}
