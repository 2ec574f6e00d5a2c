/*
 * Lifecycle event names: the constant names themselves are the event names that are sent and later
 * parsed back by valueOf.
 */
package com.yahoo.mobile.client.android.snoopy;

public enum LifecycleEvent {
    app_start,
    app_stop,
    app_act,
    app_inact
}
