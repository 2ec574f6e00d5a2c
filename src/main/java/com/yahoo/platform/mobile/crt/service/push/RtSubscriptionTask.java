package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.PushAgentApi;

/**
 * Fetches and caches the TCP app token. The listener brackets the request with onStart and
 * onRelease.
 */
final class RtSubscriptionTask extends PushTaskBase {

    private Agent listener;

    RtSubscriptionTask(Context context, int type, Agent listener) {
        super(context, type, PushServiceBase.TCP_NAME);
        this.listener = listener;
        appToken = preferences.getToken(PushServiceBase.TCP_NAME);
    }

    /**
     * Drops the cached token in memory and in preferences. Does nothing if no token is held.
     */
    public final void cancel() {
        if (appToken == null) {
            return;
        }
        preferences.removeToken(PushServiceBase.TCP_NAME);
        appToken = null;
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
            appToken = bundle.getString("appToken");
            preferences.saveToken(appToken, PushServiceBase.TCP_NAME);
        }
        super.handleResult(bundle);
    }

    /**
     * The agent was reset and its device id changed, so the cached token is no longer valid: it is
     * dropped and a new one requested.
     */
    final void onRelease() {
        cancel();
        start();
    }

    /**
     * A network change lets a token request that found no network run again.
     */
    final void onConnectivityChanged() {
        if (appToken == null) {
            start();
        }
    }

    final void stopPush(){
        PushAgentApi.stopAgent(context);
    }

}
