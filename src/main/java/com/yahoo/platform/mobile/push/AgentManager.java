/*
 * The running set lives in the SNP_KV_AGENT preferences as a string set under runningApps. Every
 * instance method that touches it is synchronized on the instance and commits at once, so a change
 * is on disk when the call returns. The static methods cover the election: building this app's
 * AgentInfo, decoding senders from intents and broadcast results, and loading the stored worker
 * through AgentDB. The remaining statics report whether the agent service is enabled, registered
 * or running, and start it with an action.
 */
package com.yahoo.platform.mobile.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bookkeeping of the push agent: which apps have started it (the running set), which agent is the
 * elected worker, and the hand-off of actions to PushAgentService.
 */
public final class AgentManager {

    /** The agent version this app carries. */
    static final int AGENT_VERSION = 26;

    private static final String PREFS_NAME = "SNP_KV_AGENT";
    private static final String KEY_RUNNING = "runningApps";

    private static AgentManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    public AgentManager(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AgentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgentManager(context);
        }
        return instance;
    }

    /**
     * The id this agent sends in a root election: its own encoded agent info.
     */
    public final String getSenderId() {
        return getLocalAgent(context).encode();
    }

    // ---- running set ----

    public final synchronized void setRunning(String appId) {
        if (appId == null) {
            return;
        }
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back.
        Set<String> running = new HashSet<String>(prefs.getStringSet(KEY_RUNNING, Collections.<String>emptySet()));
        running.add(appId);
        prefs.edit().putStringSet(KEY_RUNNING, running).commit();
    }

    /**
     * A null app id clears the whole set.
     */
    public final synchronized void clearRunning(String appId) {
        if (appId == null) {
            prefs.edit().remove(KEY_RUNNING).commit();
            return;
        }
        Set<String> running = new HashSet<String>(prefs.getStringSet(KEY_RUNNING, Collections.<String>emptySet()));
        // The write is skipped when the app was not in the set.
        if (running.remove(appId)) {
            prefs.edit().putStringSet(KEY_RUNNING, running).commit();
        }
    }

    public final synchronized boolean isRunning(String appId) {
        return appId != null && prefs.getStringSet(KEY_RUNNING, Collections.<String>emptySet()).contains(appId);
    }

    public final synchronized int getRunningCount() {
        return prefs.getStringSet(KEY_RUNNING, Collections.<String>emptySet()).size();
    }

    public final synchronized List<String> getRunningApps() {
        return new ArrayList<String>(prefs.getStringSet(KEY_RUNNING, Collections.<String>emptySet()));
    }

    /**
     * Applies the stops that arrived while the agents were being synced.
     */
    public final synchronized void syncAppIds(List<String> stoppedAppIds) {
        // clearRunning is synchronized on the same instance, and re-entering the monitor is
        // allowed, so the loop holds the lock throughout and no other change interleaves.
        for (String appId : stoppedAppIds) {
            clearRunning(appId);
        }
    }

    /**
     * Adds the apps that other agents report as running.
     *
     * @return the size of the running set afterwards
     */
    public final synchronized int updateRunningAgents(List<String> runningAppIds) {
        // Apps already in the set stay unchanged: a set {a} updated with [a, b] returns 2.
        for (String appId : runningAppIds) {
            setRunning(appId);
        }
        return getRunningCount();
    }

    // ---- agents and election ----

    public static AgentInfo getLocalAgent(Context context) {
        // The device id is the endpoint stored for service config 1; encode writes an empty field
        // when it is null.
        String deviceId = new ConfigStore(context).getServiceConfig(1).getEndpoint();
        return new AgentInfo(context.getPackageName(), AGENT_VERSION, deviceId);
    }

    /**
     * The agent that sent an election intent.
     */
    public static AgentInfo fromIntent(Intent intent, String logTag) {
        // Reads the "sender" extra; a missing or malformed extra gives null, which is logged when
        // errors are enabled.
        AgentInfo sender = AgentInfo.decode(intent.getStringExtra("sender"));
        if (sender == null && Logger.logLevel <= Log.ERROR) {
            Logger.logError(logTag, "fromIntent() - no valid sender in " + intent);
        }
        return sender;
    }

    /**
     * The best agent so far in an ordered election broadcast (its result data).
     */
    public static AgentInfo fromResult(BroadcastReceiver receiver, String logTag) {
        // Null or malformed result data gives null, which is logged when errors are enabled.
        AgentInfo best = AgentInfo.decode(receiver.getResultData());
        if (best == null && Logger.logLevel <= Log.ERROR) {
            Logger.logError(logTag, "fromResult() - no valid agent in result data");
        }
        return best;
    }

    public static AgentInfo loadWorker(Context context) {
        // Opens the database just for this read and closes it in finally, even when getWorker
        // throws.
        AgentDB db = AgentDB.open(context);
        if (db == null) {
            return null;
        }
        try {
            return db.getWorker();
        } finally {
            db.close();
        }
    }

    public static boolean hasWorker(Context context) {
        // Having no worker also covers a database that could not be opened and a row that does not
        // decode.
        return loadWorker(context) != null;
    }

    /**
     * A device id shorter than 9 characters is no device id.
     */
    public static boolean hasDeviceId(String deviceId) {
        // An 8-character id gives false and a 9-character id gives true.
        return deviceId != null && deviceId.length() > 8;
    }

    // ---- service state ----

    /**
     * The agent is enabled unless its service has been disabled in the package manager.
     */
    public static boolean isAgentEnabled(Context context) {
        int state = context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, PushAgentService.class));
        // Both the default and the enabled state count as enabled; only an explicit disable turns
        // the agent off.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Registered means that some app has started the agent and not stopped it.
     */
    public static boolean isAgentRegistered(Context context) {
        // Reads the same preferences through a new instance, so it sees whatever the singleton has
        // committed.
        return new AgentManager(context).getRunningCount() > 0;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningServices is deprecated and may list only this app's services on newer Android
        // releases; Integer.MAX_VALUE asks for every service it will return.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        String serviceName = PushAgentService.class.getName();
        for (ActivityManager.RunningServiceInfo info : services) {
            // The package check keeps a service with the same class name in another app from
            // counting.
            if (info.service != null && serviceName.equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands an action to this app's PushAgentService.
     */
    public static void dispatch(Context context, String action) {
        // An explicit intent for this app's own PushAgentService; the action tells the service
        // what to do.
        Intent intent = new Intent(context, PushAgentService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
