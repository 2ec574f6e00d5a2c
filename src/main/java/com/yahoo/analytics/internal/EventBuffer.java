/*
 * Buffers tracking events in a JSON array and hands them in batches to a NetworkSerializer, on a
 * thread-confined executor. The constructor, enqueue and flush don't touch the fields themselves.
 * They submit SerializerInitTask, EnqueueTask and EventBufferFlushTask, which do the work on the
 * executor's thread. The init task is submitted first, and every later task depends on the
 * executor running tasks in order so that store, buffer and listeners are already set.
 */
package com.yahoo.analytics.internal;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;

import com.yahoo.telemetry.UploadCallback;
import com.yahoo.d.a.event.TrackingEvent;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

/**
 * The class for buffering network traffic.
 */
public final class EventBuffer extends ThreadConfinedExecutor {
    /**
     * The store provided by the constructor.
     */
    protected NetworkSerializer store;
    /**
     * The json array for buffering events.
     */
    protected JSONArray buffer;
    /**
     * The list of callbacks waiting for servers response.
     */
    protected ArrayList<UploadCallback> listeners;
    /**
     * The maximum count of in-memory events.
     */
    protected int maxEvents;
    /**
     * The count of flush calls.
     */
    protected int flushCount = 0;
    /**
     * config is only forwarded to SerializerInitTask; the constructor itself reads nothing from
     * it.
     */
    public EventBuffer(AbstractExecutor executor, NetworkSerializer s, Properties config) {
        super("NetworkSerializer", executor);
        // Initialisation is queued, not run inline, so store, buffer and listeners stay null until
        // this task runs; later tasks rely on the executor running in order.
        this.submit(new SerializerInitTask(this, s, config));
    }
    /**
     * Enqueue a event to the worker queue.
     * @param event the event to serialize.
     */
    protected final void enqueue (TrackingEvent event) {
        // Buffering happens on the executor, so buffer and flushCount are only touched from its
        // thread.
        this.submit(new EnqueueTask(this, event, this));
    }
    /**
     * Flush the buffered events.
     * @param callback the flush call back
     */
    protected final void flush(UploadCallback callback) {
        boolean debug = AnalyticsSession.debug;
        // The given callback is passed on, so the caller is registered for the result.
        this.submit(new EventBufferFlushTask(this, callback, this));
    }
}
