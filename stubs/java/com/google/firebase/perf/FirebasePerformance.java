// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance, not
// served by any registry). Traces are timed on the device and kept here when they stop; nothing is
// uploaded.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebasePerformance {

    private static final int MAX_TRACES = 200;
    private static FirebasePerformance instance;

    private final List<Trace> finished = new ArrayList<>();

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    /** Creates a trace that has not started yet. */
    public Trace newTrace(String name) {
        return new Trace(name, this);
    }

    /** Creates and starts a trace. */
    public static Trace startTrace(String name) {
        Trace trace = getInstance().newTrace(name);
        trace.start();
        return trace;
    }

    /** Called by a trace when it stops. */
    public synchronized void record(Trace trace) {
        // Only the last 200 stopped traces are kept, and the oldest goes first; the real library
        // uploads traces and has neither record nor getFinishedTraces.
        if (finished.size() >= MAX_TRACES) {
            finished.remove(0);
        }
        finished.add(trace);
    }

    /** The traces that have stopped so far. */
    public synchronized List<Trace> getFinishedTraces() {
        return Collections.unmodifiableList(new ArrayList<>(finished));
    }
}
