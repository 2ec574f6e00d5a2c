/*
 * Keeps a count of started activities under the instance lock and calls YI13N only after the lock
 * is released. The step from 0 to 1 logs a foreground event, and the step from 1 to 0 logs a
 * background event.
 */
package com.yahoo.uda.yi13n;

/**
 * Counts the started activities of the app: the first one to start logs the app's coming to the
 * foreground, the last one to stop its going to the background.
 */
public final class InstrumentationTracker {

    private static final InstrumentationTracker instance = new InstrumentationTracker();

    private int startedActivities;

    private InstrumentationTracker() {
    }

    public static InstrumentationTracker getInstance() {
        return instance;
    }

    public void onActivityStart() {
        boolean first;
        synchronized (this) {
            first = (this.startedActivities++ == 0);
        }
        if (first) {
            YI13N.getInstance().logEventForeground();
        }
    }

    public void onActivityStop() {
        boolean last;
        synchronized (this) {
            // A stop with no matching start is ignored, so the count never goes negative and no
            // extra background event is logged.
            if (this.startedActivities == 0) {
                return;
            }
            last = (--this.startedActivities == 0);
        }
        if (last) {
            YI13N.getInstance().logEventBackground();
        }
    }
}
