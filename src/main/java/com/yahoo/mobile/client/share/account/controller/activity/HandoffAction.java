/*
 * Two exit methods whose tracked strings are their lowercase names.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * How the user left an account web screen: the page handed back ("handoff") or the user went
 * back ("cancel"). Tracked as the event's method.
 */
enum HandoffAction {
    HANDOFF,
    CANCEL;

    @Override
    public final String toString() {
        // Locale.US fixes the conversion, so HANDOFF gives "handoff" under any device language.
        return name().toLowerCase(java.util.Locale.US);
    }
}
