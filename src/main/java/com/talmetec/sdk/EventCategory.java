/*
 * Public event categories, each holding the snoopy EventCategory constant of the same name.
 * toString delegates to that constant, so string output follows the snoopy enum rather than these
 * names.
 */
package com.talmetec.sdk;

/**
 * List of event categories.
 */
public enum EventCategory {
    LIFECYCLE(com.yahoo.mobile.client.android.snoopy.EventCategory.LIFECYCLE),
    SCROLL(com.yahoo.mobile.client.android.snoopy.EventCategory.SCROLL),
    SWIPE(com.yahoo.mobile.client.android.snoopy.EventCategory.SWIPE),
    ZOOM(com.yahoo.mobile.client.android.snoopy.EventCategory.ZOOM),
    ROTATE_SCREEN(com.yahoo.mobile.client.android.snoopy.EventCategory.ROTATE_SCREEN),
    TAP(com.yahoo.mobile.client.android.snoopy.EventCategory.TAP),
    SCREEN_VIEW(com.yahoo.mobile.client.android.snoopy.EventCategory.SCREEN_VIEW),
    UNCATEGORIZED(com.yahoo.mobile.client.android.snoopy.EventCategory.UNCATEGORIZED);

    /**
     * Package-private, so only code in this package can read the wrapped snoopy value.
     */
    final com.yahoo.mobile.client.android.snoopy.EventCategory snoopyCategory;

    EventCategory(com.yahoo.mobile.client.android.snoopy.EventCategory category) {
        this.snoopyCategory = category;
    }

    @Override public final String toString() {
        return this.snoopyCategory.toString();
    }
}
