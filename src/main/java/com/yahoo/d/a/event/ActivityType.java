/*
 * Lists the lifecycle stages an activity event can report, with toString giving each constant's
 * name spelled exactly as declared.
 */
package com.yahoo.d.a.event;

public enum ActivityType {
    ACTIVITY_CREATED,
    ACTIVITY_PAUSED,
    ACTIVITY_DESTROYED,
    ACTIVITY_RESUMED,
    ACTIVITY_STARTED,
    ACTIVITY_STOPPED,
    ACTIVITY_SAVESTATE;
    /**
     * @return the string represents the activity.
     */
    @Override
    public final String toString() {
        // Each case returns a literal equal to the constant's name, so renaming a constant would
        // not change its string; the default branch returns an empty string and is not reached by
        // any declared constant.
        switch (this) {
        case ACTIVITY_CREATED:
            return "ACTIVITY_CREATED";
        case ACTIVITY_PAUSED:
            return "ACTIVITY_PAUSED";
        case ACTIVITY_DESTROYED:
            return "ACTIVITY_DESTROYED";
        case ACTIVITY_RESUMED:
            return "ACTIVITY_RESUMED";
        case ACTIVITY_STARTED:
            return "ACTIVITY_STARTED";
        case ACTIVITY_STOPPED:
            return "ACTIVITY_STOPPED";
        case ACTIVITY_SAVESTATE:
            return "ACTIVITY_SAVESTATE";
        default:
            return "";
        }
    }
}
