/*
 * Answers state query broadcasts for a PushAgentService by filling result extras with its state,
 * device id, port, running apps, and dumps of its token and notification stores. It replies only
 * when an intent arrives, the agent database has a worker, and the action is the state query
 * request.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

final class StateQueryReceiver extends BroadcastReceiver
{
    private PushAgentService service;

    private StateQueryReceiver(PushAgentService pas)
    {
        service = pas;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if (intent == null || !AgentManager.hasWorker(context)) {
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo(service.tag, (new StringBuilder()).append("StateQueryReceiver:intent == ").append(intent).toString());
            return;
        }
        if (!AgentManager.hasWorker(context)) {
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo(service.tag, "StateQueryReceiver:no woker found in agent DB");
            return;
        }
        if (intent.getAction().equals("com.yahoo.snp.android.STATE_QUERY_REQ")) {
            Bundle bundle = new Bundle();
            bundle.putInt("version", 26);
            bundle.putString("worker", context.getPackageName());
            bundle.putInt("state", PushAgentService.getAgentState(service));
            bundle.putBoolean("isNegotiating", service.isNegotiating);
            bundle.putString("deviceID", service.config.getEndpoint());
            // Running app names are each followed by a semicolon, so a and b give "a;b;", and an
            // empty list gives an empty string.
            List<String> runningApps = (new AgentManager(context)).getRunningApps();
            StringBuilder stringbuilder = new StringBuilder();
            for (String s : runningApps) {
                stringbuilder.append(s);
                stringbuilder.append(";");
            }

            bundle.putString("runningApp", stringbuilder.toString());
            bundle.putInt("port", service.config.getNotifPort());
            bundle.putString("appToken", service.tokenStore.dumpAll());
            bundle.putString("lastNotif", service.notifStore.dumpAll());
            // Result extras reach the sender only when the query was sent as an ordered broadcast.
            setResultExtras(bundle);
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo(service.tag, "StateQueryReceiver.onReceiver() ...");
        }
    }

    /**
     * Package-visible constructor that delegates to the private one; the byte argument is ignored.
     */
    StateQueryReceiver(PushAgentService pas, byte b)
    {
        this(pas);
    }
}
