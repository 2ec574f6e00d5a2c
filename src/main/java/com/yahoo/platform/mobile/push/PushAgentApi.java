/*
 * Static entry points that talk to the push agent through broadcasts restricted by a permission.
 * They start the agent with an optional JSON configuration, stop it, and ask it for an app token.
 * A volatile started flag, set by startAgent and cleared by stopAgent in this process, gates token
 * requests, and lock guards the shared request counter.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PushAgentApi
{
    private static int requestId;
    private static Object lock;
    private static volatile boolean started;

    static 
    {
        lock = new Object();
    }

    public static final void startAgent(Context ctx, ServiceConfig sc) {
        Intent intent = new Intent("com.yahoo.snp.android.START_PUSH_AGENT");
        intent.putExtra("appID", ctx.getPackageName());
        String conf = null;
        if (sc != null) {
            conf = sc.toJson();
            if (conf != null) {
                intent.putExtra("configure", conf);
            }
            // The configured log level is applied only when bit 0x800000 is present.
            if ((sc.getPresentFlags() & 0x800000) != 0)
                Logger.setLogLevel(sc.getLogLevel());
        }
        String permision = "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT";
        ctx.sendBroadcast(intent, permision);
        started = true;
        if (Logger.logLevel <= Log.INFO)
            Logger.logInfo("YSNPAPI", (new StringBuilder()).append("startPushagent() withc configure :").append(conf).toString());
    }

    public static final void stopAgent(Context ctx) {
        if (Logger.logLevel <= Log.INFO)
            Logger.logInfo("YSNPAPI", "stopPushAgent() ...");
        Intent intent = new Intent("com.yahoo.snp.android.STOP_PUSH_AGENT");
        intent.putExtra("appID", ctx.getPackageName());
        String permision = "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT";
        ctx.sendBroadcast(intent, permision);
        started = false;
    }

    /**
     * Returns -1 when context is null or the network check fails, and -4 when startAgent has not
     * run since the last stopAgent. Otherwise it returns the positive request id put into the
     * broadcast, so a reply can be matched to it.
     */
    public static final int getAppToken2(int boxMode, boolean isBackGrd, Context context) {
        if ((context == null) || !NetworkHelper.isNetworkAvailable(context, false)) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.logError("YSNPAPI", "getAppToken() - return false.");
            }
            return -1;
        }
        if (!started)
            return -4;
        synchronized (lock) {
            requestId++;
            // Incrementing past Integer.MAX_VALUE gives a negative value, which is reset to 1 so
            // ids stay positive and never collide with the error codes.
            if (requestId < 0)
                requestId = 1;
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo("YSNPAPI", (new StringBuilder()).append("getAppTopken() ...REQ_ID:").append(requestId).toString());
            Intent intent = new Intent("com.yahoo.snp.android.GET_APP_TOKEN_REQ");
            intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
            intent.putExtra("reqID", requestId);
            intent.putExtra("appID", context.getPackageName());
            intent.putExtra("expire", 1);
            intent.putExtra("isBackground", isBackGrd);
            String permission = "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT";
            context.sendBroadcast(intent, permission);
            return requestId;
        }
    }
}
