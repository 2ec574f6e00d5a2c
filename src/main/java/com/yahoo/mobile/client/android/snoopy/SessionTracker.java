/*
 * Emits app lifecycle events and tracks app state for analytics. onAppStart, onAppActivity and
 * onAppInactive each build an event through EventSequencer, send it to every EventForwarder, then
 * publish it to observers. The observers include the EventSequencer registered in the constructor,
 * so its record of the previous lifecycle updates after the forwarders have seen the event. The
 * one-time events app_install and app_first_act are guarded by flags kept in SharedPreferences.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.android.snoopy.log.LogBuffer;
import com.yahoo.telemetry.TelemetryClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

@Deprecated
public class SessionTracker extends Observable {
    private Context mContext;
    private String mdeviceType;
    private List<EventForwarder> listeners;
    private String processName = null;
    private boolean isAppProcess = true;
    private LogLevel logLevel = LogLevel.YSNLogLevelNone;
    private DeviceTypeDetector deviceTypeDetector;
    /**
     * Read by isForeground, where any value above 0 means foreground. This field and isLaunching
     * are package-private and are not changed in this class.
     */
    int activeState = 0;
    boolean isLaunching = true;
    private volatile boolean isStarted = false;

    static {
        SessionTracker.class.getSimpleName();
    }

    public SessionTracker(List<EventForwarder> list, Context context, LogLevel logLevel) {
        this.mContext = context;
        this.listeners = list;
        this.logLevel = logLevel;
        this.deviceTypeDetector = new DeviceTypeDetector(context);
        addObserver(EventSequencer.getInstance());
    }

    public final void onAppActivity() {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("appproc", this.isAppProcess);
        hashMap.put("procname", this.processName);
        AnalyticsEvent lifecycleEvent = EventSequencer.getInstance().createEvent(EventType.LIFECYCLE, LifecycleEvent.app_act.toString(), 0, hashMap, null, false, getDeviceType(), getAppState(), EventCategory.LIFECYCLE);
        // "firstact" defaults to true, so app_first_act is sent on the first activity after these
        // prefs are created or cleared, and then the flag is set to false.
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS);
        if (sharedPreferences != null && sharedPreferences.getBoolean("firstact", true)) {
            dispatchEvent(EventSequencer.getInstance().createEvent(EventType.STANDARD, "app_first_act", 0, null, null, false, getDeviceType(), getAppState(), EventCategory.LIFECYCLE));
            sharedPreferences.edit().putBoolean("firstact", false).apply();
        }

        // Forwarding comes before publishing, so forwarders see the event while EventSequencer
        // still holds the previous lifecycle.
        dispatchEvent(lifecycleEvent);
        publishEvent(lifecycleEvent);
    }

    public final void onAppInactive() {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("appproc", this.isAppProcess);
        hashMap.put("procname", this.processName);
        AnalyticsEvent lifecycleEvent = EventSequencer.getInstance().createEvent(EventType.LIFECYCLE, LifecycleEvent.app_inact.toString(), 0, hashMap, null, false, getDeviceType(), getAppState(), EventCategory.LIFECYCLE);
        dispatchEvent(lifecycleEvent);
        publishEvent(lifecycleEvent);
    }

    public final void onAppStart() {
        Snoopy2.getInstance().logStandardEvent("snpy_event_seq_reset", false, null, 2);
        Map<String, Object> hashMap = new HashMap<String, Object>();
        this.processName = SnoopyUtils.getProcessName();
        // appproc is true only when the process name equals the package name. If the name is null,
        // neither key is added and isAppProcess keeps its last value.
        if (this.processName != null) {
            hashMap.put("procname", this.processName);
            if (this.processName.equals(this.mContext.getPackageName())) {
                this.isAppProcess = true;
                hashMap.put("appproc", true);
            } else {
                this.isAppProcess = false;
                hashMap.put("appproc", false);
            }
        }

        SharedPreferences firstVisitPrefs = getFirstVisitPrefs();
        long fvts;

        if (firstVisitPrefs == null) {
            logInvalidPrefs();
            fvts = -1L;
        } else {
            fvts = firstVisitPrefs.getLong("fvisitts", -1L);
        }

        // A missing or non-positive stored value falls back to the telemetry client's getQueueSize
        // result. Only if that is also not positive is this treated as a first visit: fvts is set
        // to the current time in seconds (123456789 ms gives 123456) and app_install is
        // dispatched.
        if (fvts <= 0) {
            TelemetryClient snoopy = Snoopy.getYi13n();
            fvts = snoopy.getQueueSize();
            if (fvts <= 0) {
                fvts = System.currentTimeMillis() / 1000L;
                if (this.logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
                    LogBuffer.logMessage("First Visit, Welcome! fvts = " + fvts);
                }
                dispatchEvent(EventSequencer.getInstance().createEvent(EventType.STANDARD, "app_install", 0, hashMap, null, false, getDeviceType(), getAppState(), EventCategory.LIFECYCLE));
            }

            // Saved so later starts read the value from prefs instead of repeating the fallback.
            if (fvts > 0) {
                SharedPreferences firstVisitPreferences = getFirstVisitPrefs();
                if (firstVisitPreferences != null) {
                    firstVisitPreferences.edit().putLong("fvisitts", fvts).apply();
                } else {
                    logInvalidPrefs();
                }
            }
        }

        // By this point fvts is positive, whether it was stored, taken from the queue size or read
        // from the clock; each forwarder gets it as a string.
        for (EventForwarder eventForwarder : this.listeners) {
            eventForwarder.setGlobalParam("fvisitts", String.valueOf(fvts));
        }

        AnalyticsEvent event = EventSequencer.getInstance().createEvent(EventType.LIFECYCLE, LifecycleEvent.app_start.toString(), 0, hashMap, null, false, getDeviceType(), getAppState(), EventCategory.LIFECYCLE);
        dispatchEvent(event);
        publishEvent(event);
    }

    /**
     * setChanged must come first, or notifyObservers does nothing.
     */
    private void publishEvent(AnalyticsEvent event) {
        setChanged();
        notifyObservers(event);
    }

    private void dispatchEvent(AnalyticsEvent event) {
        for (EventForwarder eventForwarder : this.listeners) {
            eventForwarder.forwardEvent(event);
        }
    }

    private void logInvalidPrefs() {
        if (this.logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logMessage("Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP");
            Snoopy2.getInstance().logStandardEvent("invalid_prefs", false, null, 3);
        }
    }

    public final boolean isForeground() {
        return this.activeState > 0;
    }

    /**
     * Launching overrides the active count; otherwise activeState 2 gives "foreground" and 0 gives
     * "background".
     */
    public final String getAppState() {
        if (this.isLaunching) {
            return AppState.LAUNCHING.toString();
        }
        return isForeground() ? AppState.FOREGROUND.toString() : AppState.BACKGROUND.toString();
    }

    public final String getDeviceType() {
        // The device type is detected once and cached, and later calls return the stored string.
        if (this.mdeviceType == null && this.deviceTypeDetector != null) {
            DeviceType detectDeviceType = this.deviceTypeDetector.detectDeviceType();
            this.mdeviceType = detectDeviceType.toString();
        }
        return this.mdeviceType;
    }

    private SharedPreferences getFirstVisitPrefs() {
        // MODE_MULTI_PROCESS is used only from API 11 on; older versions use MODE_PRIVATE. Returns null without a
        // context.
        return this.mContext != null ? this.mContext.getSharedPreferences("firstVisit", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE) : null;
    }
}
