/*
 * Enumerates the device kinds an event can come from; toString gives the lower-case value, such as
 * "watch", that is stored on events.
 */
package com.yahoo.mobile.client.android.snoopy;

public enum DeviceType {
    APP("app"),
    WATCH("watch"),
    NOTIFICATION("notification"),
    TV("tv"),
    UNKNOWN("unknown");
    private String value;

    DeviceType(String str) {
        this.value = str;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
