package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.PushAgentApi;
import com.yahoo.platform.mobile.push.PushServiceControl;

/**
 * Fetches and caches the TCP app token. The listener brackets the request with onStart and
 * onRelease.
 */
final class RtSubscriptionTask extends PushTaskBase {

    private Agent listener;

    RtSubscriptionTask(Context context, int type, Agent listener) {
        super(context, type, PushServiceBase.TCP_NAME);
        this.listener = listener;
        token = prefs.getToken(PushServiceBase.TCP_NAME);
    }

    /**
     * Drops the cached token in memory and in preferences. Does nothing if no token is held.
     */
    public final void cancel() {
        if (token == null) {
            return;
        }
        prefs.removeToken(PushServiceBase.TCP_NAME);
        token = null;
    }

    @Override
    protected final void start() {
        super.start();
        listener.onStart();
        int requestId = PushAgentApi.getAppToken2(1, false, context);
        if (Logger.logLevel <= Log.INFO) {
            Logger.logInfo("RTSubImpl", "start to get apptocken " + requestId);
        }
    }

    @Override
    protected final void handleResult(Bundle bundle) {
        listener.onRelease();
        int errorCode = bundle.getInt("result", -1);
        if (errorCode == 0) {
            token = bundle.getString("appToken");
            prefs.saveToken(token, PushServiceBase.TCP_NAME);
        }
        super.handleResult(bundle);
    }

    final void stopPush(){
        PushServiceControl.stopPush(context, false);
    }

}
