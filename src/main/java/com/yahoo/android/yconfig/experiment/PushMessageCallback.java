/*
 * Callback the push service calls for each incoming message, tied at construction to the
 * PushRegistrar that created it. A message on topic "NA" passes silently, and any other topic is
 * logged as an error under the YCONFIG tag.
 */
package com.yahoo.android.yconfig.experiment;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.platform.mobile.crt.service.push.MessageCallback;

import org.json.JSONObject;

/**
 * The push listener used by {@link PushRegistrar}.
 */
final class PushMessageCallback implements MessageCallback {

    /**
     * The parent registrar.
     */
    private PushRegistrar owner;

    /**
     * Creates a callback.
     * 
     * @param registrar
     *            The parent registrar.
     */
    PushMessageCallback(PushRegistrar registrar) {

        this.owner = registrar;

    }

    /**
     * Invoked by push when a message arrives.
     * 
     * @param topic
     *            The identifying topic.
     * @param key
     *            The embedded identifier.
     * @param result
     *            The result.
     */
    @Override
    public final void deliver(String topic, String key, JSONObject result) {

        //only the "NA" topic is expected; anything else is logged.
        if (!"NA".equals(topic)) {
            // Only a non-"NA" topic does anything, and that is only to log; the log message text
            // names a different topic than the one checked.
            DebugLog.error("YCONFIG", "Unable to show notification. Expected topic 'auth', but was " + topic);
        }
    }
}
