/*
 * Receives the cookie value for SnoopyConfigSource.getId, writing it into the shared one-slot
 * array and then releasing the semaphore getId waits on, so the value is in place before the
 * waiter wakes.
 */
package com.yahoo.android.yconfig.source;

import com.yahoo.mobile.client.android.snoopy.NullableStringCallback;

import java.util.concurrent.Semaphore;

final class ValueCallback implements NullableStringCallback {
    private String[] results;
    private Semaphore done;

    ValueCallback(SnoopyConfigSource snoopyConfigSource, String[] results, Semaphore done) {
        this.results = results;
        this.done = done;
    }

    @Override
    public final void onResult(String valueOrNull) {
        results[0] = valueOrNull;
        done.release();
    }
}
