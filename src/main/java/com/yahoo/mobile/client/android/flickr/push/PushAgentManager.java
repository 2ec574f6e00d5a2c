/*
 * Static helpers that restart the SNP push agent with no extra options; reset also requests a new
 * app token right after the restart.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.platform.mobile.push.PushAgentApi;

/**
 * Talks to the SNP push agent for the SNP receivers: after the agent was reset (for example it got
 * a new device id) the app token it held is gone, so the agent is started again and a new app
 * token is asked for; the reply comes back as GET_APP_TOKEN_RSP.
 */
final class PushAgentManager {

    private PushAgentManager() {
    }

    static void reset(Context context) {
        PushAgentApi.startAgent(context, null);
        int requestId = PushAgentApi.getAppToken2(1, false, context);
        // A negative request id means the request was not accepted. It is only logged, and only
        // when the logger level admits warnings; nothing here retries.
        if (requestId < 0 && Logger.logLevel <= Log.WARN) {
            Logger.warn("PushAgentManager", "could not ask for a new app token: " + requestId);
        }
    }

    /** The agent reported an error: it is started again. */
    static void handleEvent(Context context) {
        PushAgentApi.startAgent(context, null);
    }
}
