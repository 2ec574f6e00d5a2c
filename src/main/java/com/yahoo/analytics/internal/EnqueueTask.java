/*
 * Appends an event's JSON to the owner's buffer, then decides whether to ask the flush target to
 * flush, so that early batches go out small and a buffer reaching maxEvents is always flushed.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.TrackingEvent;

/**
 * The task to enqueue a new event.
 *
 */
final class EnqueueTask implements Runnable {
    private EventBuffer owner;
    private TrackingEvent event;
    private EventBuffer flushTarget;
    EnqueueTask(EventBuffer owner, TrackingEvent event, EventBuffer flushTarget) {
        this.owner = owner;
        this.event = event;
        this.flushTarget = flushTarget;
    }
    @Override
    public final void run() {
        // A null event skips the append but still runs both flush checks.
        if (this.event != null) {
            this.owner.buffer.put(this.event.toJson());
            boolean debug = AnalyticsSession.debug;
        }
        // Flush small batches early for the first few flushes.
        if (owner.flushCount <= 5 && this.owner.buffer.length() >= 3) {
            flushTarget.flush(null);
            owner.flushCount += 1;
        }
        if (this.owner.buffer.length() >= this.owner.maxEvents)
            this.flushTarget.flush(null);
    }
}
