/*
 * Telemetry provider on top of BaseTelemetry that reports activity lifecycle events of an Android
 * Application. Each of its listening and tracking operations posts one activity task instead of
 * acting in the call itself. An activity event reaches listeners by being copied into the
 * inherited payload before notifyListeners runs. registerLifecycleCallbacks attaches an
 * ActivityLifecycleListener to the application so lifecycle changes feed this provider.
 */
package com.yahoo.analytics.internal;

import android.app.Application;

import com.yahoo.d.a.event.ActivityEvent;

import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;

import java.util.Properties;

public final class LifecycleDataProvider extends BaseTelemetry {
    Application application;

    protected boolean tracking = false;
    /**
     * The latest activity event, set by the activity tasks before they dispatch it.
     */
    ActivityEvent activityEvent;

    public LifecycleDataProvider(String providerName,
            AbstractExecutor executor,
            Properties properties,
            Application application) {
        // The base class gets the application context, while the Application itself is kept
        // because only it can register activity lifecycle callbacks.
        super(providerName, executor, properties, application.getApplicationContext());
        this.application = application;
    }

    @Override
    protected void flush(VoidCallback callback) {
        this.post(new FlushTask(this, callback));
    }

    /**
     * startListening posts ActivityPausedTask, and the three methods below each post one other
     * fixed activity task, so the work happens when the posted task runs, not during the call.
     */
    protected void startListening() {
        this.post(new ActivityPausedTask(this));
    }

    protected void stopListening() {
        this.post(new ActivityResumedTask(this));
    }

    protected void pauseTracking() {
        this.post(new ActivityStartedTask(this));
    }

    protected void resumeTracking() {
        this.post(new ActivityStoppedTask(this));
    }

    /**
     * Static and separate from the constructor, so callbacks are attached only when this is
     * called; each call registers another new listener instance.
     */
    static void registerLifecycleCallbacks(LifecycleDataProvider provider) {
        provider.application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(provider));
    }

    /**
     * Publishes the latest activity event to the listeners.
     */
    final void dispatchActivity() {
        this.payload = this.activityEvent;
        notifyListeners();
    }

    /**
     * Publishes the current payload to the listeners again.
     */
    static void dispatchCallbacks(LifecycleDataProvider provider) {
        provider.notifyListeners();
    }

    protected static void reset() {

    }

    protected static void release() {

    }

    protected static void clearCache() {

    }
}
