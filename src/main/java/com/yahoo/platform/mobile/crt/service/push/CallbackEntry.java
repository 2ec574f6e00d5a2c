/*
 * Pairs a message callback with the looper it is delivered on; when the looper is null, delivery
 * uses the main looper, and duplicates are found by comparing both by identity.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

final class CallbackEntry {
    
    final MessageCallback callback;
    final Looper looper;

    public CallbackEntry(MessageCallback c, Looper looper) {
        this.callback = c;
        this.looper = looper;
    }
}
