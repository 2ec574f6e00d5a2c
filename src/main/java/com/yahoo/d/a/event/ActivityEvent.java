package com.yahoo.d.a.event;

/**
 * Events associated with an view.
 *
 */
public final class ActivityEvent extends BaseData {
    /**
     * The activity type.
     */
    public final ActivityType activity;
    /**
     * Default constructor.
     */
    public ActivityEvent() {
        // The default activity is null, so readers must check it before use.
        activity = null;
    }
    /**
     * Constructor to initialize the field.
     * @param activity the activity type.
     */
    public ActivityEvent(ActivityType activity) {
        this.activity = activity;
    }
}
