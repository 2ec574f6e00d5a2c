/*
 * Configures a Flickr client when the factory asks for background setup. It applies FlickrConfig,
 * the application's user locale and its app config, then creates a ProxyConfigurator and starts it
 * as the application's user session. The application, context and handler given at construction
 * are kept only for that call. A LinkageError in any of these steps is not rethrown: it is logged
 * to Crashlytics and analytics, and an error activity is launched in a new task.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.yahoo.mobile.client.android.flickr.activity.UnsatisfiedLinkErrorActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link FlickrFactory.ConfigDelegate} implementation for
 * {@link FlickrApplication}.
 */
final class FlickrConfigDelegate implements FlickrFactory.ConfigDelegate {

    /** The application. */
    private FlickrApplication application;

    /** The application context. */
    private Context context;

    /** A handler passed to the user session. */
    private Handler handler;

    /**
     * @param app the application
     */
    FlickrConfigDelegate(
            FlickrApplication app,
            Context appContext,
            Handler uiHandler) {
        application = app;
        context = appContext;
        handler = uiHandler;
    }

    @Override
    public final void backgroundConfigureFlickr(Flickr flickr) {
        try {
            FlickrConfig.configure(context, flickr);
            flickr.setUserLocale(application.userLocale);
            application.applyAppConfig(true);

            // The session is built only after the steps above, so it is given the client they
            // already configured.
            application.userSession =
                    new ProxyConfigurator(context, handler, flickr);
            application.userSession.start();

        } catch (LinkageError e) {
            // expose the crash
            Crashlytics.logException(e);
            // record event for the crash
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("type", e.getClass().getSimpleName());
            // The event always carries the error's simple class name, for example
            // "UnsatisfiedLinkError"; the message is added only when there is one.
            if (e.getMessage() != null) {
                params.put("msg", e.getMessage());
            }
            AnalyticsTracker.logRawEvent("LinkageError", params);

            Intent i = new Intent(context, UnsatisfiedLinkErrorActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK clears the existing task so the error screen is left on its own.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

}
