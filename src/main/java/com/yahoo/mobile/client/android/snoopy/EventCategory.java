/*
 * Lists the triggers an analytics event can have; toString gives the lowercase code for each, such
 * as "screenview" for SCREEN_VIEW.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * Enum for Event Category
 */
public enum EventCategory {
    LIFECYCLE("lifecycle"),
    SCROLL("scroll"),
    SWIPE("swipe"),
    ZOOM("zoom"),
    ROTATE_SCREEN("rotate_screen"),
    TAP("tap"),
    SCREEN_VIEW("screenview"),
    UNCATEGORIZED("uncategorized");

    private String value;

    EventCategory(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
