/*
 * Holds a ResultCallback together with a Looper, both fixed at construction.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

final class CallbackLooper {
    final ResultCallback owner;
    final Looper looper;

    public CallbackLooper(ResultCallback owner, Looper looper) {
        this.owner = owner;
        this.looper = looper;
    }
}
