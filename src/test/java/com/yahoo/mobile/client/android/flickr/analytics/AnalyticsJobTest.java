/*
 * Starts the app signed in and inspects two analytics sinks. The Firebase instance's logged events
 * are polled until View_Feed appears, and its screen must read "View Feed". After that, Flurry's
 * session events must include app_start.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yahoo.mobile.client.android.flickr.JobRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At the app's start the feed's screen view reaches the Firebase collector, and Snoopy
 * (started through the Oath SDK) hands its session start to Flurry's agent.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Test
    public void startLogsFeedScreenAndSnoopySession() throws Exception {
        Context context = JobRun.signInAda();
        JobRun.startApp();

        FirebaseAnalytics collector = FirebaseAnalytics.getInstance(context);
        // The screen event may be logged after startApp returns, so the test waits; find returns
        // the first event with that name, or null.
        JobRun.waitFor(() -> find(collector, "View_Feed") != null);
        assertEquals("View Feed", find(collector, "View_Feed").screen);

        boolean sessionStart = false;
        for (FlurryAgent.Event e : FlurryAgent.getSessionEvents()) {
            // The OR collects a match from any event; there is no wait, because this runs only
            // after the screen event has arrived.
            sessionStart |= "app_start".equals(e.name);
        }
        assertTrue("Snoopy's app_start did not reach Flurry", sessionStart);
    }

    private static FirebaseAnalytics.Event find(FirebaseAnalytics collector, String name) {
        for (FirebaseAnalytics.Event e : collector.getLoggedEvents()) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }
}
