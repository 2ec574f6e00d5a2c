/*
 * Drives Flurry analytics from a started service. Each start command carries one action: open a
 * session, report a named event with parameters built from the Intent extras, or end the session
 * and stop the service.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;

public class TrackService extends Service {
    public static final String LOG_TAG = "TrackService";

    public static final String EVENT_NAME = "event_name";
    public static final String TRACK_EVENT = "track_event";
    public static final String START_TRACKING = "start_track";
    public static final String STOP_TRACKING = "stop_track";

    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action.equals(TRACK_EVENT)) {
            String eventName = intent.getStringExtra(EVENT_NAME);
            Log.d(LOG_TAG, "tracking report:" + eventName);
            Bundle bundle = intent.getExtras();
            HashMap<String, String> params = Util.getMapFromBundle(bundle);

            // Any Throwable from Flurry is swallowed, so a failing analytics call cannot crash the
            // service.
            try {
                FlurryAgent.onEvent(eventName, params);

            } catch (Throwable t) {
                // do nothing
            }
        } else if (action.equals(START_TRACKING)) {
            Log.d(LOG_TAG, "start tracking");
            try {
                FlurryAgent.setUseHttps(true);
                FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
            } catch (Throwable t) {
              // do nothing
            }
        } else if (action.equals(STOP_TRACKING)) {
            try{
                FlurryAgent.onEndSession(this);
            } catch (Throwable t) {
              // do nothing
            }

            Log.d(LOG_TAG, "stop tracking");
            // Only the stop action ends the service, once the session is closed; the other actions
            // leave it running.
            stopSelf();
        }

        // With START_NOT_STICKY, the service is not recreated after its process is killed until
        // the next explicit start.
        return START_NOT_STICKY;
    }

}
