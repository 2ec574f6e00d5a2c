package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.flurry.android.Consent;
import com.flurry.android.FlurryModule;
import com.yahoo.cookie.CookieManager2;
import com.yahoo.mobile.client.android.snoopy.log.LogBuffer;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A class you can use to initialize and log events to be sent to Yahoo analytics and Flurry.
 * -- call {@link #start(SnoopyBuilder)} to init
 */
@Deprecated
public final class Snoopy2 extends Observable {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes a fully
     * constructed instance visible to threads that skip the lock.
     */
    private static volatile Snoopy2 instance;

    private static final Object instanceLock = new Object();

    /**
     * Volatile so event calls on other threads see the flag set at the end of start() without
     * taking the monitor.
     */
    private volatile boolean started = false;

    private boolean locationEnabled = false;

    private boolean optOutTargeting = false;

    private LogLevel logLevel = LogLevel.YSNLogLevelNone;

    private boolean delayFlush = false;

    private boolean flurryPulse = false;

    private boolean includeBgSessionsAsDAUs = false;

    private TelemetryEnvironment flavor;

    private List<FlurryModule> flurryModules;

    private long spaceId = 0;

    /**
     * Shared sequence for every event kind and for nextEventIndex, so indices are unique and
     * increase across threads.
     */
    private AtomicLong eventCounter = new AtomicLong(0);

    /**
     * Holds int params set before start(); replayed once to the forwarders and never cleared
     * afterwards.
     */
    private Map<String, Integer> globalIntParams = new ConcurrentHashMap<String, Integer>();

    /**
     * Holds string params set before start(); empty keys or values are never stored here.
     */
    private Map<String, String> globalStringParams = new ConcurrentHashMap<String, String>();


    // set of loggers
    private List<EventForwarder> reporters;

    private Environment2 environment;

    private SessionTracker sessionTracker;

    private Consent consent;

    public static Snoopy2 getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new Snoopy2();
                }
            }
        }
        return instance;
    }

    private Snoopy2() {
    }

    /**
     * You need to call this method with the flurry application before using any
     * other methods.
     *  @param builder snoopy conifg
     */
    public synchronized void start(@NonNull SnoopyBuilder builder) {
        // A second call is ignored, so the first builder's settings stay for the life of the
        // process.
        if(started) {
            return;
        }
        if (builder == null) {
            throw new IllegalArgumentException("$NPY started with invalid parameters");
        }
        // These builder reads come before the null check on the application, so a builder without
        // one fails at getApplicationContext below.
        Application application = builder.get(SnoopyConfig.application);
        spaceId = builder.get(SnoopyConfig.spaceId);
        String flurryApiKey = builder.get(SnoopyConfig.flurryKey);
        String appVersion = builder.get(SnoopyConfig.appVersion);

        environment = builder.get(SnoopyConfig.environment);
        flavor = builder.get(SnoopyConfig.flavor);
        locationEnabled = builder.get(SnoopyConfig.location);
        optOutTargeting = builder.get(SnoopyConfig.optOutTargeting);
        logLevel = builder.get(SnoopyConfig.logLevel);
        delayFlush = builder.get(SnoopyConfig.delayFlush);
        flurryPulse = builder.get(SnoopyConfig.flurryPulse);
        flurryModules = builder.get(SnoopyConfig.flurryModules);
        includeBgSessionsAsDAUs = builder.get(SnoopyConfig.includeBgSessionsAsDAUs);
        consent = builder.get(SnoopyConfig.consent);

        reporters = new ArrayList<EventForwarder>();

        final Context context = application.getApplicationContext();

        Properties configuration = new Properties();
        configuration.put("ConfigOptionTargetingOptOut", optOutTargeting);
        // Runs before the main-thread check, so the cookie layer is started even when the rest of
        // start() bails out.
        Snoopy.start(CookieManager2.getInstance(context, configuration), null);
        // Off the main thread the error is reported and start() returns with started still false,
        // so later logging is refused.
        if (Looper.myLooper() != Looper.getMainLooper()){
	        SnoopyUtils.logException(new IllegalStateException("Start method not called on Main thread!"), environment);
	        return;
        }

        // Registered before any screen view can be forwarded, because logEventInternal notifies
        // observers on screen views.
        addObserver(EventSequencer.getInstance());

        //Instantiate Yi13n events forwarder
        Yi13nForwarder yi13nLogger = new Yi13nForwarder(application, context, spaceId, environment, locationEnabled,
                logLevel, delayFlush);
        // Throws if no flavor was configured; it is dereferenced without a check.
        yi13nLogger.setGlobalParam("flavor", flavor.toString());
        reporters.add(yi13nLogger);

        //Instantiate Flurry events forwarder
        reporters.add(new FlurryForwarder(context, flurryApiKey,
                logLevel, environment, flurryPulse, appVersion, flurryModules, locationEnabled, includeBgSessionsAsDAUs, consent));

        //Instantiate the event forwarder used to forward partner attribution events
        new PartnerAttribution(context, reporters, environment, logLevel, flurryApiKey);

        // Set before the params are replayed and the session starts, because propagate and logging
        // paths check isInitialized.
        started = true;

        //Send out global params that were set before start() completed
        replayGlobalParams();

        //Create the session tracker instance and establish observers for activity lifecycle events
        sessionTracker = new SessionTracker(reporters, context, logLevel);
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(sessionTracker));
        //Start the session manually
        sessionTracker.onAppStart();

        DebugLog.debug("$NPY", "Start method of $NPY called");


        SharedPreferences pref = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0x0);
        if (pref == null)
            return;
        String referrer = pref.getString("INSTALL_REFERRER", null);
        if (referrer != null) {
            // Runs after started is true, so the referrer goes straight to the forwarders instead
            // of the pending map.
            getInstance().setGlobalStringParam("referrer", referrer);
        }

        //Log bcookie value in debug mode
        if(logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue() && environment == Environment2.DEVELOPMENT){
            Snoopy.fetchBcookieValue(new BcookieListener(this));
        }
    }

    /**
     * Log an event along with its timestamp and event params
     *
     * @param eventName
     *            String representing the event
     * @param eventType
     *            Event type
     * @param timeStamp
     *            Time stamp associated with the event
     * @param isUniqueEvent
     *            Flag to indicate whether the event should be a unique event
     * @param eventParamsDictionary
     *            Map with all the event firedParams
     */
    public void logEvent(String eventName, EventType eventType, long timeStamp,
                         boolean isUniqueEvent, Map<String, Object> eventParamsDictionary, List<Map<String, String>> autoParams, int destinationMask, String msgId, EventCategory category) {
        // TIMED_END ignores timeStamp, uniqueness and autoParams; LIFECYCLE events are dropped on
        // purpose.
        switch (eventType) {
            case STANDARD:
            case NOTIFICATION:
                logEventInternal(eventName, timeStamp, eventType, isUniqueEvent,
                        eventParamsDictionary, autoParams, destinationMask, msgId, category);
                break;

            case TIMED_START:
                // isInitialized throws in development and returns false elsewhere, so TIMED_START
                // is skipped before start().
                if ( (eventName != null) && isInitialized()) {
                    if (null == eventName || eventName.startsWith("app_")) {
                        DebugLog.warn("$NPY", "Not log event name which starts with app_");
                        break;
                    }
                    // sanity check
                    Map<String, Object> deepCopy = null;

                    if (eventParamsDictionary == null) {
                        deepCopy = new HashMap<String, Object>();
                    } else {
                        deepCopy = copyMap(eventParamsDictionary);
                    }

                    String deviceType = DeviceType.APP.toString();
                    String appState = AppState.LAUNCHING.toString();

                    if (sessionTracker != null) {
                        deviceType = sessionTracker.getDeviceType();
                        appState = sessionTracker.getAppState();
                    }

                    TimedEvent event = new TimedEvent(EventType.TIMED_START,
                            eventName, timeStamp, deepCopy, true, deviceType,
                            appState, msgId, eventCounter.getAndIncrement(), category);
                    // Unlike logEventInternal, timed events do not replace a zero destination
                    // mask, so mask 0 reaches no forwarder.
                    event.start();
                    for (EventForwarder logger : reporters) {
                        if ((logger.getPriority() & destinationMask) != 0) {
                            logger.forwardEvent(event);
                        }
                    }
                }
                break;

            case TIMED_END:
                endTimedEvent(eventName, eventParamsDictionary, destinationMask, msgId, category);
                break;

            case LIFECYCLE:
                break;

            default:
                logEventInternal(eventName, timeStamp, eventType, isUniqueEvent,
                        eventParamsDictionary, autoParams, destinationMask, msgId, category);
                break;
        }
    }

    /**
     * Log an event along with its timestamp and event params
     *
     * @param eventName
     *            String representing the event
     * @param timeStamp
     *            Time stamp associated with the event
     * @param eventType
     *            Event type
     * @param isUniqueEvent
     *            Flag to indicate whether the event should be a unique event
     * @param eventParamsDictionary
     *            Map with all the event firedParams
     */
    private void logEventInternal(String eventName, long timeStamp,
                                  EventType eventType, boolean isUniqueEvent,
                                  Map<String, Object> eventParamsDictionary, List<Map<String, String>> autoParams, int destinationMask, String msgId, EventCategory category) {
        if (eventName == null) {// Invalid event name
            return;
        }

        if (!isInitialized()) return;

        // sanity check
        if (eventName.startsWith("app_")) {
            String errorMsg = "The event " + eventName +
                    " cannot be logged. Please remove the prefix 'app_' from your event name." +
                    " All event names starting with 'app_' are reserved for system and lifecycle events.";
            DebugLog.warn("$NPY", errorMsg);
            return;
        }

        Map<String, Object> deepCopy = null;
        if (eventParamsDictionary == null) {
            deepCopy = new HashMap<String, Object>();
        } else {
            deepCopy = copyMap(eventParamsDictionary);
        }

        String deviceType = DeviceType.APP.toString();
        String appState = AppState.LAUNCHING.toString();

        if (sessionTracker != null) {
            deviceType = sessionTracker.getDeviceType();
            appState = sessionTracker.getAppState();
        }

        //If incoming event type is notification, use the notification device type
        if (eventType == EventType.NOTIFICATION)
            deviceType = DeviceType.NOTIFICATION.toString();

        EventSequencer sequencer = EventSequencer.getInstance();
        // A zero mask would match no forwarder; it falls back to bit 2 as the default destination.
        if (destinationMask == 0)
            destinationMask = 2;

        AnalyticsEvent event = sequencer.createEvent(eventType, eventName, timeStamp, deepCopy, autoParams, isUniqueEvent, deviceType, appState, msgId, eventCounter.getAndIncrement(), category);

        for (EventForwarder logger : reporters) {
            if ((logger.getPriority() & destinationMask) != 0) {
                logger.forwardEvent(event);

                // Observers hear a screen view only once, when it passes the Yi13nForwarder, and
                // only if the mask picked that forwarder.
                if (logger instanceof Yi13nForwarder && event.type == EventType.SCREENVIEW) {
                    setChanged();
                    notifyObservers(event);
                }
            }
        }
    }

    long nextEventIndex() {
        return eventCounter.getAndIncrement();
    }

    /**
     * Log an event, along with firedParams.
     *
     * @param eventName
     *            String representing the event
     * @param isUniqueEvent
     *            Flag to indicate whether the event should be a unique event
     * @param eventParamsDictionary
     *            Map with all the event firedParams
     */
    public void logStandardEvent(String eventName, boolean isUniqueEvent,
                                 Map<String, Object> eventParamsDictionary, int destinationMask) {
        // A timestamp of 0 is passed through unchanged to the sequencer.
        logTimestampedEvent(eventName, 0, isUniqueEvent, eventParamsDictionary, destinationMask);
    }

    /**
     * Log an event, along with firedParams.
     *
     * @param eventName
     *            String representing the event
     * @param timestamp
     *            Event timestamp in milliseconds
     * @param isUniqueEvent
     *            Flag to indicate whether the event should be a unique event
     * @param eventParamsDictionary
     *            Map with all the event firedParams
     */
    public void logTimestampedEvent(String eventName, long timestamp, boolean isUniqueEvent,
                                    Map<String, Object> eventParamsDictionary, int destinationMask) {
        logEventWithDefaults(eventName, timestamp, EventType.STANDARD,
                isUniqueEvent, eventParamsDictionary, null, destinationMask);
    }

    /**
     * Log the end event of timed event
     *
     * @param eventName
     *            String representing the event
     * @param eventParamsDictionary
     *            Map with all the event firedParams
     */
    private void endTimedEvent(String eventName,
                               Map<String, Object> eventParamsDictionary, int destinationMask, String msgId, EventCategory category) {
        if (eventName == null) {// Invalid event name
            return;
        }

        if (!isInitialized()) return;

        // sanity check
        if (eventName.startsWith("app_")) {
            DebugLog.warn("$NPY", "Not log event name which starts with app_");
            return;
        }

        Map<String, Object> deepCopy = null;
        if (eventParamsDictionary == null) {
            deepCopy = new HashMap<String, Object>();
        } else {
            deepCopy = copyMap(eventParamsDictionary);
        }

        String deviceType = DeviceType.APP.toString();
        String appState = AppState.LAUNCHING.toString();

        if (sessionTracker != null) {
            deviceType = sessionTracker.getDeviceType();
            appState = sessionTracker.getAppState();
        }

        // End events always carry timestamp 0.
        TimedEvent event = new TimedEvent(EventType.TIMED_END, eventName, 0,
                deepCopy, true, deviceType, appState, msgId, eventCounter.getAndIncrement(), category);
        for (EventForwarder logger : reporters) {
            if ((logger.getPriority() & destinationMask) != 0) {
                logger.forwardEvent(event);
            }
        }
    }

    /**
     * Log a screen view
     *
     * @param screenName
     *            Screen we are on
     * @param pageParams
     *            Event map
     * @param destinationMask
     *            Destination mask
     */
    public void logScreenView(String screenName, long timestamp, boolean isUniqueEvent, Map<String, Object> pageParams,
                              List<Map<String, String>> autoParams, int destinationMask) {
        logEventWithDefaults(screenName, timestamp, EventType.SCREENVIEW, isUniqueEvent, pageParams, autoParams, destinationMask);
    }

    /**
     * Set global string parameter
     *
     * @param param
     *            Param key
     * @param value
     *            Param value
     *            except for the built in "tsrc" parameter -- see the documentation of
     *            {@link Yi13nLogger#setTrafficSource(String)} for passing a building traffic source
     */
    public synchronized void setGlobalStringParam(String param, String value) {
        // tsrc, _pnr and _dtr go straight to Yi13n, even before start(), and are never queued or
        // sent to the forwarders.
        if(param != null && param.equals("tsrc")) {
            Snoopy.getYi13n().track(value);
        } else if(param != null && param.equals("_pnr")) {
            Snoopy.getYi13n().removeEntry(value);
        } else if(param != null && param.equals("_dtr")) {
            Snoopy.getYi13n().clearKey(value);
        } else if(param != null && param.equals("prop")) {
            if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
                DebugLog.debug("$NPY", "Global param " + param + " not set! The value should be an Integer");
            }
            return;
        }
        else {
            if (isInitialized()) {
                propagateStringParam(param, value);
            } else {
                // Before start() a null or empty key or value is dropped silently; after start()
                // it is passed on as given.
                if(!TextUtils.isEmpty(param) && !TextUtils.isEmpty(value)) {
                    globalStringParams.put(param, value);
                }
            }
        }
    }

    /**
     * Set global int parameter
     *
     * @param param
     *            Param key
     * @param value
     *            Param value
     *            except for the built in "tsrc" parameter -- see the documentation of
     *            {@link Yi13nLogger#setTrafficSource(String)} for passing a building traffic source
     */
    public synchronized void setGlobalIntParam(String param, Integer value) {
        // Throws NullPointerException for a null param, unlike the string setter.
        if (param.equals("tsrc") || param.equals("_pnr") || param.equals("_dtr")) {
            if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
                DebugLog.debug("$NPY", "Global param " + param + " not set! The value should be an String");
            }
            return;
        } else if (param.equals("prop")) {
            // Throws NullPointerException for a null value.
            Snoopy.getYi13n().onStatus(value.intValue());
        } else {
            if (isInitialized()) {
                propagateIntParam(param, value);
            } else {
                // ConcurrentHashMap rejects a null value, so a null Integer set before start()
                // throws here.
                globalIntParams.put(param, value);
            }
        }
    }

    /***
     *
     * @return True if already initialized.
     */
    private boolean isInitialized() {
        if (!started) {
            String errMsg = "$NPY has not been initialized!";
            // Outside development the failure is only logged and callers return quietly.
            if (environment == Environment2.DEVELOPMENT) {
                throw new IllegalStateException(errMsg);
            } else {
                DebugLog.debug("$NPY", errMsg);
                return false;
            }
        }
        return true;
    }

    public void logTelemetry(TelemetryEventType type, String data) {
        if (!isInitialized()) return;

        com.yahoo.telemetry.EventType eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeImageDownload;
        // A null type is treated as an image download.
        if (null == type) type = TelemetryEventType.YSNTelemetryEventTypeImageDownload;

        switch (type) {
            case YSNTelemetryEventTypeImageDownload:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeImageDownload;
                break;
            case YSNTelemetryEventTypeNetworkComm:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeNetworkComm;
                break;
            case YSNTelemetryEventTypeParse:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeParse;
                break;
            case YSNTelemetryEventTypeTimeable:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeTimeable;
                break;
            case YSNTelemetryEventTypeViewRender:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeViewRender;
                break;
            default:
                eventType = com.yahoo.telemetry.EventType.TelemetryEventTypeImageDownload;
                break;
        }
        Snoopy.getYi13n().recordTyped(eventType, data);

        if(logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logMessage("Telemetry - " + "TelemetryType: " + eventType + ", TelemetryJSON: " + data);
        }
    }

    public void logDirectSampled(String spaceId, Map<String, Object> pageParams, int samplingProb) {
        logDirect(spaceId, pageParams, samplingProb, null);
    }

    public void logDirect(String spaceId, Map<String, Object> pageParams, int samplingProb, String messageId) {
        if (!isInitialized()) return;
        //Translate Map<String, Object> to com.yahoo.telemetry.EventData format
        EventData eventData = SnoopyUtils.toEventData(pageParams);
        Snoopy.getYi13n().recordError(spaceId, eventData, samplingProb, messageId);

        if(logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            // The event name logged here is the spaceId string.
            LogBuffer.logMessage("LogDirect - EventName: " + spaceId + ", PageParams: " + (eventData == null ? null : pageParams.toString()) + ", SamplingPercentage: " + samplingProb);
        }
    }

    public void logClick(long spaceId, Map<String, Object> pageParams, Map<String, Object> clickparams) {
        if (!isInitialized()) return;
        EventData eventData = SnoopyUtils.toEventData(pageParams);
        RequestParams click = null;
        if(clickparams != null) {
            click = new RequestParams();
            for (Map.Entry<String, Object> entry : clickparams.entrySet()) {
                click.set(entry.getKey(), entry.getValue());
            }
        }
        Snoopy.getYi13n().recordEvent(spaceId, eventData, click);

        if(logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logMessage("LogClick - SpaceId: " + spaceId + ", PageParams: " + (eventData == null ? null : pageParams.toString()) + ", ClickInfo: " + (click == null ? null : clickparams.toString()));
        }
    }

    /** @hide **/
    public boolean isTracking() {
        // False before start(), when no tracker exists yet.
        return sessionTracker != null && sessionTracker.isForeground();
    }

    /**
     * Only forwarders whose priority has bit 1 get the adoptout flag and the cookie values; a
     * no-op before start().
     */
    protected void applyAdoptOut() {
        if (reporters != null) {
            for (EventForwarder forwarder : reporters) {
                if ((forwarder.getPriority() & 1) != 0) {
                    forwarder.setGlobalParam("adoptout", String.valueOf(Snoopy.isEnabled()));

                    NullableStringCallback bcookieListener = new AdoptOutCookieListener(this, forwarder);
                    Snoopy.fetchBcookieValue(bcookieListener);

                    Snoopy.fetchCookieValue(new AocookieListener(this, forwarder));
                }
            }
        }
    }

    private static Map<String, Object> copyMap(Map<String, Object> other) {
        // Shallow copy: nested values stay shared with the caller's map.
        return new HashMap<String, Object>(other);
    }

    // Helper methods

    /**
     * Helper method that propagates global parameters to the specified list of
     * event logging objects
     **/
    private void replayGlobalParams() {
        // Int params are replayed before string params, so if a key is in both maps, the string
        // value is set last.
        for (Map.Entry<String, Integer> entry : globalIntParams.entrySet()) {
            propagateIntParam(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : globalStringParams.entrySet()) {
            propagateStringParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A helper method to call each event forwarder's globalParam setter method for the passed in global parameter
     *
     * @param key   parameter key
     * @param value parameter value
     **/
    private void propagateIntParam(String key, Integer value) {
        for (EventForwarder logger : reporters) {
            logger.setGlobalParam(key, value);
        }
    }

    /**
     * A helper method to call each event forwarder's globalParam setter method for the passed in global parameter
     *
     * @param key   parameter key
     * @param value parameter value
     **/
    private void propagateStringParam(String key, String value) {
        for (EventForwarder logger : reporters) {
            logger.setGlobalParam(key, value);
        }
    }

    /**
     * A helper method to call each event forwarder's logEvent method with safe defaults for the passed in parameters
     */
    private void logEventWithDefaults(String eventName, long timestamp,
                                      EventType eventType, boolean isUniqueEvent,
                                      Map<String, Object> eventParamsDictionary, List<Map<String, String>> autoParams, int destinationMask) {
        logEventInternal(eventName, timestamp, eventType, isUniqueEvent, eventParamsDictionary, autoParams, destinationMask, null, EventCategory.UNCATEGORIZED);
    }
}
