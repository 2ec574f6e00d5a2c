// Stand-in for Firebase Performance's custom trace (com.google.firebase.perf.metrics.Trace, not
// served by any registry): a named timer with counters, handed to FirebasePerformance when it
// stops.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import com.google.firebase.perf.FirebasePerformance;

import java.util.HashMap;
import java.util.Map;

public class Trace {

    private final String name;
    private final FirebasePerformance owner;
    private final Map<String, Long> metrics = new HashMap<>();
    private long startMs = -1;
    private long durationMs = -1;

    public Trace(String name, FirebasePerformance owner) {
        this.name = name;
        this.owner = owner;
    }

    public synchronized void start() {
        if (startMs < 0) {
            startMs = SystemClock.elapsedRealtime();
        }
    }

    /** Stopping a trace that never started, or twice, is ignored. */
    public synchronized void stop() {
        if (startMs < 0 || durationMs >= 0) {
            return;
        }
        // A stopped trace goes only to the owner's in-memory list; the real Trace also has no
        // getDurationMs.
        durationMs = SystemClock.elapsedRealtime() - startMs;
        owner.record(this);
    }

    public synchronized void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public String getName() {
        return name;
    }

    /** Milliseconds between start and stop, or -1 while the trace runs. */
    public synchronized long getDurationMs() {
        return durationMs;
    }
}
