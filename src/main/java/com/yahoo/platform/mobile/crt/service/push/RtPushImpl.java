/*
 * Push-agent service implementation: it points the agent's registration and config servers by
 * config type, wires the subscription task and publisher, and starts or stops the agent by
 * reference counting. Each listener added through the publisher counts as one reference. When the
 * count falls to zero, a stop is scheduled for one second later and is skipped if the count has
 * risen by then. Incoming broadcasts are split into notifications, which take a wake lock, and
 * other agent events.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.PushAgentApi;
import com.yahoo.platform.mobile.push.ServiceConfig;

/* package */final class RtPushImpl extends PushServiceBase implements PushService, Agent,
        NotificationListener {

    /**
     * Count of active listener references; StopAgentTask reads it when the delayed stop runs.
     */
    int refCount;

    RtSubscriptionTask agent;
    ServiceConfig pushConfig = new ServiceConfig(0);

    /** notification action received by broadcast receiver. */
    private final String notifAction;

    private static final String[] REG_URLS = new String[] {
        "https://stage.register.push.example:443/reg/device/",
        "https://stage.register.push.example:443/reg/device/",
        "https://register.push.example:443/reg/device/"};

    private static final String[] CONFIG_URLS = new String[] {
        "https://stage.register.push.example:443/config/",
        "https://stage.register.push.example:443/config/",
        "https://register.push.example:443/config/"};

    RtPushImpl(Context context, PushConfig config) {
        super(context, config);

        // config.type selects the server pair and must be 1, 2 or 3, since any other value throws
        // ArrayIndexOutOfBoundsException; types 1 and 2 get the same servers.
        pushConfig.setRegUrl(REG_URLS[config.type - 1]);
        pushConfig.setCfgServer(CONFIG_URLS[config.type - 1]);
        pushConfig.setSaveLog(config.saveLog);
        pushConfig.setLogLevel(config.logLevel.getLevel());
    
        agent = new RtSubscriptionTask(context, config.type, this);
        client = agent;
        transport = new PubImpl(context, this);

        // Only broadcasts with this exact action, which is built from the app's package name, are
        // handled as notifications.
        notifAction = "com.yahoo.snp.android.notif." + context.getPackageName();
        registerApp();
    }

    @Override
    public final void onStart() {
        // Only the move from 0 to 1 starts the agent; if this happens while a delayed stop is
        // pending, startAgent is called again and the pending stop later finds a non-zero count
        // and does nothing.
        if (refCount == 0) {
            PushAgentApi.startAgent(this.context, pushConfig);
        }
        ++refCount;
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("RTPushImpl", "Agent.start() : "  + refCount);
        }
    }
    
    @Override
    public final void onRelease() {
        onStop(1);
    }

    @Override
    public final void onStop(int numRefsToRemove) {
        // Removing at least as many references as remain sets the count to 0 rather than letting
        // it go negative; e.g. a count of 2 with 3 removed gives 0 and schedules a stop, while a
        // count of 3 with 1 removed gives 2. onStop(0) at a count of 0 also schedules a stop.
        if (refCount <= numRefsToRemove) {
            refCount = 0;
            // stop the agent after 1 second unless it was started again meanwhile
            dispatchDelayed(new StopAgentTask(this, this), 1000L);
        } else {
            refCount -= numRefsToRemove;
        }
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("RTPushImpl", "Agent.stop() : "  + refCount);
        }
    }

    @Override
    public final void onMessageReceived(String action, Bundle extras) {
        if (notifAction.equals(action)) {
            int notifId = WakeLockHelper.acquireWakeLock(context, "RTPushImpl");

            dispatch(new RtNotificationTask(this, this, new Object[] {}, extras, notifId));

        } else {
            // Every other action goes to PushEventTask without taking a wake lock.
            dispatch(new PushEventTask(this, this, new Object[] {}, action, extras));
        }
    }
}
