/*
 * Tests two pieces that FlickrApplication.onCreate installs, without any screen. For the telemetry
 * switch, a sample is logged after each reconfig broadcast and the collector's events with its
 * name are counted. For the crash handler, its private delegate is swapped by reflection for a
 * recording handler, which is restored in finally.
 */
package com.yahoo.mobile.client.android.flickr.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.d.a.a.OathAnalytics;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** The no-UI jobs FlickrApplication.onCreate starts: the telemetry switch and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobTest {

    @Test
    public void telemetryReconfigBroadcastSwitchesNetworkSamples() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.yahoo.mobile.client.android.flickr.TELEMETRY_RECONFIG")
                .putExtra("enabled", true));
        // The broadcast is delivered only when the main looper runs, so it must run before the
        // sample is logged.
        ShadowLooper.idleMainLooper();
        // With enabled set to true, exactly one sample reaches the collector.
        assertEquals(1, sample("on"));

        // A broadcast without the extra turns telemetry off again.
        app.sendBroadcast(new Intent("com.yahoo.mobile.client.android.flickr.TELEMETRY_RECONFIG"));
        ShadowLooper.idleMainLooper();
        // The tag "off" gives a fresh event name, so the earlier "lifecycle-on" event is not
        // counted here.
        assertEquals(0, sample("off"));
    }

    /** Logs one download sample named after the tag and counts how many reached the collector. */
    private static int sample(String tag) {
        // Events accumulate in the collector, so each tag gets its own name to keep the counts
        // apart.
        String name = "lifecycle-" + tag;
        TelemetryHelper.logDownload(name, 0L, 10L, "https://example/x", 1L, 0L, 0L, 200, 0,
                "wifi", 0L, 0L, 0L, 1L, "localhost");
        int n = 0;
        for (OathAnalytics.Event e : OathAnalytics.getLoggedEvents()) {
            n += name.equals(e.name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void uncaughtExceptionsPassThroughCrashHandler() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // onCreate must already have installed CrashHandler as the process-wide default handler.
        assertTrue(installed instanceof CrashHandler);
        final List<Throwable> forwarded = new ArrayList<>();
        Field delegate = CrashHandler.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        Object previous = delegate.get(installed);
        // Replaces the handler's delegate with a lambda that records what it is given; previous is
        // put back in finally, so later tests get the original delegate.
        delegate.set(installed, (Thread.UncaughtExceptionHandler) (t, e) -> forwarded.add(e));
        try {

            RuntimeException crash = new RuntimeException("boom");
            // An exception from an ordinary thread is passed to the delegate exactly once, as the
            // same object.
            installed.uncaughtException(new Thread("worker"), crash);
            assertEquals(1, forwarded.size());
            assertEquals(crash, forwarded.get(0));

            // A finalizer watchdog timeout goes to the crash reporter and is not passed on.
            TimeoutException timeout = new TimeoutException("finalize() timed out");
            // A TimeoutException on the thread named FinalizerWatchdogDaemon is logged to
            // Crashlytics, and the forwarded count stays at 1.
            installed.uncaughtException(new Thread("FinalizerWatchdogDaemon"), timeout);
            assertTrue(Crashlytics.getLoggedExceptions().contains(timeout));
            assertEquals(1, forwarded.size());
            // The ordinary crash was only forwarded and never logged to Crashlytics by the
            // handler.
            assertFalse(Crashlytics.getLoggedExceptions().contains(crash));
        } finally {
            delegate.set(installed, previous);
        }
    }
}
