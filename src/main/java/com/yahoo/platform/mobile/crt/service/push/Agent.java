/*
 * Hooks a publisher calls when a listener starts, when a counted number of listeners stop, and on
 * release.
 */
package com.yahoo.platform.mobile.crt.service.push;

/* package */interface Agent {
    void onStart();

    void onStop(int param);

    void onRelease();
}
