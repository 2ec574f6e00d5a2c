/*
 * Enumerates the app states attached to events; toString yields the lower-case value, such as
 * "foreground", rather than the constant name.
 */
package com.yahoo.mobile.client.android.snoopy;

public enum AppState {
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    LAUNCHING("launching"),
    UNKNOWN("unknown");
    private String value;

    AppState(String str) {
        this.value = str;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
