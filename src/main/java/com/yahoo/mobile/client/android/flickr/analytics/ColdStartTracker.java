/*
 * Measures how long the app takes from launch, or from a tracking restart, to show its first
 * screen and then that screen's content, in wall-clock and process CPU milliseconds, and records
 * the figures on a Firebase Performance trace. startColdStart sets the baselines and starts the
 * trace. markAppInitDone stores the init phase in appInitMs and appInitCpuMs and moves the
 * baselines forward, so every later reading adds the init phase back. A static state value lets
 * each milestone be recorded once per round, and resetTracking re-arms it. Tasks given to
 * runWhenIdle wait until content is shown or until a 7-second delayed flush fires, whichever comes
 * first.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.perf.metrics.Trace;

import java.util.LinkedList;

/**
 * Track app cold start from launch or app resume.
 *
 */
public final class ColdStartTracker {
    /*

    -1: not started
    0: reset
    1: started
    2: displayed, no content
    3: displayed, has content

     */
    private static int state = -1;
    /**
     * Baselines for every reading, which is computed as now minus the baseline plus the matching
     * init figure.
     */
    private static long launchRealtime;
    private static long launchCpu;
    /**
     * Both stay 0 if markAppInitDone never runs, so readings then count only from the latest
     * baseline.
     */
    private static int appInitMs;
    private static int appInitCpuMs;
    /**
     * Created by startColdStart and written by the mark methods, so startColdStart has to run
     * before any milestone is marked.
     */
    private static Trace trace;

    /**
     * Shared with DeferredFlush and null when nothing is queued.
     */
    static LinkedList<Runnable> pendingTasks;
    /**
     * True while a delayed flush is posted and not yet run; cleared by flushPending.
     */
    static boolean flushScheduled;
    /**
     * Numbers each posted flush so that an older DeferredFlush can tell it is no longer the
     * current one.
     */
    static int flushToken;

    public static void startColdStart() {
        launchCpu = android.os.Process.getElapsedCpuTime();
        launchRealtime = SystemClock.elapsedRealtime();
        System.currentTimeMillis();
        trace = com.google.firebase.perf.FirebasePerformance.startTrace("cold_start_fresh_content");
    }

    public static void markAppInitDone() {
        long rt = SystemClock.elapsedRealtime();
        long cpu = android.os.Process.getElapsedCpuTime();
        // Example: baseline 1000 ms and init done at 1350 ms give appInitMs 350. The baseline then
        // moves to 1350, so a later reading at 1600 gives 1600 − 1350 + 350 = 600, still measured
        // from launch.
        appInitMs = (int) (rt - launchRealtime);
        appInitCpuMs = (int) (cpu - launchCpu);
        launchRealtime = rt;
        launchCpu = cpu;
        new StringBuilder("since launch: app init: ").append(Long.toString(appInitMs)).append(" (ms), cpu: ")
                .append(Long.toString(appInitCpuMs)).append(" (ms)");
    }

    /**
     * Starts tracking unless it is already started
     */
    public static void startTracking() {
        // States -1 and 0 begin a new round, while 1 to 3 keep the baselines, so repeated calls do
        // not shift the start point.
        if (state <= 0) {
            state = 1;
            launchCpu = android.os.Process.getElapsedCpuTime();
            launchRealtime = SystemClock.elapsedRealtime();
        }
    }

    public static void logLaunchStep(String step) {
        // Uses the same formula as the milestones but leaves the state unchanged.
        long rt = SystemClock.elapsedRealtime() - launchRealtime + appInitMs;
        long cpu = android.os.Process.getElapsedCpuTime() - launchCpu + appInitCpuMs;
        new StringBuilder("since launch: ").append(step).append(": ").append(Long.toString(rt))
                .append(" (ms), cpu: ").append(Long.toString(cpu)).append(" (ms)");
    }

    public static void resetTracking() {
        // Milestones are ignored while the state is 0 because they require a state above 0, so
        // startTracking has to run before the next round records anything.
        state = 0;
    }

    public static void markUiReady(String screen) {
        // Only state 1 passes, so a second call, or a call after content was shown, records
        // nothing.
        if (state > 0 && state < 2) {
            state = 2;
            long rt = SystemClock.elapsedRealtime() - launchRealtime + appInitMs;
            long cpu = android.os.Process.getElapsedCpuTime() - launchCpu + appInitCpuMs;

            new StringBuilder("since launch: ").append(screen).append(" ui: ").append(Long.toString(rt))
                    .append(" (ms), cpu: ").append(Long.toString(cpu)).append(" (ms)");

            trace.putMetric("cold_start_no_content", rt);
            trace.putMetric("cold_start_no_content_cpu", cpu);
        }
    }

    public static void markUiWithContent(String screen) {
        // Accepts states 1 and 2, so content shown without an earlier markUiReady still counts and
        // jumps straight to 3.
        if (state > 0 && state < 3) {
            state = 3;
            long rt = SystemClock.elapsedRealtime() - launchRealtime + appInitMs;
            long cpu = android.os.Process.getElapsedCpuTime() - launchCpu + appInitCpuMs;

            new StringBuilder("since launch: ").append(screen).append(" ui with content: ")
                    .append(Long.toString(rt)).append(" (ms), cpu: ").append(Long.toString(cpu)).append(" (ms)");

            trace.putMetric("cold_start_fresh_content_cpu", cpu);
            // The trace is stopped here, and the queued tasks then run at once instead of waiting
            // for the delayed flush.
            trace.stop();
            flushPending();
        }
    }

    /**
     * The first task of a round creates the queue and posts one flush to the main thread 7000 ms
     * later; later tasks join the same queue without posting another.
     */
    public static void runWhenIdle(Runnable task) {
        if (pendingTasks == null) {
            pendingTasks = new LinkedList<>();
        }

        pendingTasks.add(task);
        if (!flushScheduled) {
            flushScheduled = true;
            // Example: token 1 is posted, content then flushes the queue, and a new task posts
            // token 2, so the old flush for token 1 no longer matches when it fires.
            int token = ++flushToken;
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredFlush(token),
                    7000 /* delay in milliseconds */);
        }
    }

    static void flushPending() {
        // The queue is detached and the flag cleared before the tasks run, so a task that calls
        // runWhenIdle starts a fresh queue and schedule rather than altering the list being
        // iterated.
        LinkedList<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        flushScheduled = false;

        if (tasks == null) {
            return;
        }

        for (Runnable r : tasks) {
            r.run();
        }
    }
}
