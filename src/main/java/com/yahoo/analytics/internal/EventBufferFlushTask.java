/*
 * Executor-side flush: registers the caller's callback, and if no upload is in flight, swaps out
 * the buffered events and sends them through the store with a FlushCallback tied to this task. It
 * runs on the EventBuffer's executor, so it touches buffer and listeners without locking.
 */
package com.yahoo.analytics.internal;

import org.json.JSONArray;

import com.yahoo.telemetry.UploadCallback;

/**
 * The task to flush the buffered events.
 *
 */
final class EventBufferFlushTask implements Runnable {
    final EventBuffer owner;
    final EventBuffer target;
    private UploadCallback listener;
    EventBufferFlushTask(EventBuffer owner, UploadCallback listener, EventBuffer target) {
        this.owner = owner;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void run() {
        // A null callback flushes without waiting for a result.
        if (this.listener != null) {
            this.owner.listeners.add(listener);
        }
        // With more than one listener waiting, an upload is taken to be in progress and this flush
        // does nothing.
        if (this.owner.listeners.size() > 1) {
            return;
        }
        // A flush with a callback sends even an empty batch, so that the callback gets its answer.
        // A flush without a callback on an empty buffer sends nothing. Example: flush(A) makes
        // listeners [A], size 1, so the batch is sent. flush(B) before the reply makes [A, B],
        // size 2, so it returns early and B waits.
        if (this.owner.buffer.length() > 0 || this.listener != null) {
            // The buffer is swapped for a new array before sending, so events enqueued during the
            // upload go into the next batch.
            JSONArray buffer = this.owner.buffer;
            this.owner.buffer = new JSONArray();
            this.owner.store.sendBatch(buffer, new FlushCallback(this));
        }
    }
}
