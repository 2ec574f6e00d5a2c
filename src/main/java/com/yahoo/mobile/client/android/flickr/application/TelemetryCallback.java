package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;
import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;

import java.util.Date;

/**
 * A callback that responds to application status events, mostly for the
 * purpose of logging analytical data.
 */
final class TelemetryCallback implements ActivityListener {

    /** Context for this listener */
    final Context context;

    /** Shared preferences */
    final SharedPreferences preferences;

    /** The session start time, or zero if no session is in progress. */
    private long sessionStartTime;

    /** The application */
    private FlickrApplication application;

    /**
     *
     * @param appContext
     *            The application context.
     * @param prefs
     *            The application's preferences.
     */
    TelemetryCallback(FlickrApplication app, Context appContext, SharedPreferences prefs) {
        application = app;
        context = appContext;
        preferences = prefs;
    }

    /**
     * Status 0 alone triggers the open logging and idle setup; every status still starts the user
     * session and a timed session.
     */
    @Override
    public final void onPhotoLoaded(int status, Uri photoUri) {

        // Start the user session if there is one.
        final ProxyConfigurator userSession = application.userSession;
        if (userSession != null) {
            userSession.start();
        }

        if (status == 0) {
            UserProperties.initialize(context);
            UserProperties.recordLastVisit(new Date());
            AnalyticsTracker.logAppOpen(photoUri);

            // Only set up when the application initialized successfully.
            if (FlickrApplication.initError == null) {
                // Perform initialization on idle so it doesn't disrupt initial drawing.
                Runnable setup = new TelemetrySetup(this);
                ColdStartTracker.runWhenIdle(setup);
            }
        }
        // Recorded after the open logging so the session length excludes it; it stays nonzero
        // until replaced on the next load.
        sessionStartTime = System.currentTimeMillis();
        AnalyticsTracker.logSessionStart();

    }

    @Override
    public final void onAppBackground() {
        // Stop the user session if there is one.
        final ProxyConfigurator userSession = application.userSession;
        if (userSession != null) {
            userSession.stop();
        }

        // Without a recorded start the session is logged with zero duration.
        if (sessionStartTime > 0) {
            final double lineMillis = System.currentTimeMillis() - sessionStartTime;
            // Milliseconds are rounded to whole seconds, e.g. 2600 ms gives 3.
            final int duration = (int) Math.round(lineMillis / 1000);
            AnalyticsTracker.logSessionEnd(duration);
        } else {
            AnalyticsTracker.logSessionEnd(0);
        }
    }

}
