/*
 * Provides a process-wide analytics facade. A lazily built singleton collects options and global
 * params, and start builds the event stores: a YI13N forwarding store when a YMETA property id is
 * given, and a Flurry store when a Flurry key is set. Params set before start wait in two maps and
 * are pushed to every store once start succeeds. Each logged event is checked, stamped with
 * container state and a sequential id, then handed to each store whose type bits match a store
 * mask. Screen views logged by a YI13N store also notify observers, while telemetry, core events
 * and clicks bypass the stores and go straight to YI13N.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.CompatibilityUtil;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.telemetry.EventType;
import com.yahoo.uda.yi13n.ConfigParams;
import com.yahoo.uda.yi13n.EventParams;
import com.yahoo.uda.yi13n.YI13N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Extends Observable so registered observers, including the event factory added at start, receive
 * each screen-view event after a YI13N store logs it.
 */
public class YSNSnoopy extends Observable implements YSNSnoopyFlurryCompatibilityAdditions, YSNSnoopyYI13NCompatibilityAdditions {
    /**
     * Volatile so the unlocked test in getInstance sees a fully built object from another thread
     * without taking the lock.
     */
    private volatile static YSNSnoopy instance;
    /* Use a lock to prevent from dev initalizing Snoopy on two threads. */
    private final static Object lock = new Object();

    /* Initialized flag is volatile, allowing this to be fetched from your main thread. */
    private volatile boolean initialized = false;
    private boolean autoTracking = false;
    private boolean trackingEnabled = false;
    /**
     * Package-private so SnoopyOptions.setLogLevel can write it on the singleton; every
     * console-log check compares it with >= Basic, so Basic (1) and Verbose (2) both enable
     * logging.
     */
    YSNLogLevel logLevel = YSNLogLevel.YSNLogLevelNone;
    private boolean telemetryEnabled = false;
    private boolean clickTrackingEnabled = false;
    /**
     * Written by SnoopyOptions.setFlurryKey on the singleton; start reads it, and a null key means
     * no Flurry store is built.
     */
    String flurryKey;
    private YSNEnvironment environment;
    /**
     * Null until start runs; start then always assigns a list, left empty when setup returns
     * early, so only code running before any start can see null here.
     */
    private List<YSNEventStore> eventStores;

    /**
     * Shared by dispatchEvent and nextEventId, so ids from either path are distinct; the first id
     * handed out is 0.
     */
    private AtomicLong eventCounter = new AtomicLong(0);

    /* Global params set before initialization */
    private Map<String, Integer> intParams = new ConcurrentHashMap<String, Integer>();
    /**
     * A repeated key keeps only its last value, and both maps are replayed by applyPendingParams
     * once start succeeds.
     */
    private Map<String, String> stringParams = new ConcurrentHashMap<String, String>();

    /* Endpoint key indicating where to forward data*/
    private YSNForwarder forwarder;

    /**
     * Null until start succeeds; while it is null, dispatchEvent falls back to the APP container
     * and LAUNCHING state.
     */
    private YSNAppLifecycleEventGenerator lifecycleGenerator;

    public enum YSNTelemetryEventType {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        YSNTelemetryEventType(int value) {}
    }

    /**
     * Possible log levels should match 'none', 'basic', or 'verbose'
     */
    public enum YSNLogLevel {
        YSNLogLevelNone(0), YSNLogLevelBasic(1), YSNLogLevelVerbose(2);

        private Integer value;
        YSNLogLevel(int l) { value = l; }

        public int getValue() { return value; }
    }

    /**
     * YSNEnvironment is used internally to control log forwarding and endpoints.
     */
    public enum YSNEnvironment {
        DEVELOPMENT, DOGFOOD, PRODUCTION;
        @Override
        public final String toString(){
            switch (this) {
                case DEVELOPMENT:
                    return "dev";
                case DOGFOOD:
                    return "dogfood";
                case PRODUCTION:
                    return "prod";
            }
            // Unreachable for a non-null constant, but Java requires a return after a switch that
            // has no default.
            return "";
        }
    }

    /**
     * Defines the event type.
     */
    public enum YSNEventType {
        STANDARD, SCREENVIEW, LIFECYCLE, TIMED_START, TIMED_END, NOTIFICATION
    }

    /**
     * YSNReasonCode is an optional parameter that is logged when an exception event is generated.
     */
    public interface YSNReasonCode {}

    private YSNSnoopy() {

    }

    /**
     * The second null test under the lock stops two racing threads from each building an instance,
     * and the first keeps later calls lock-free.
     */
    public static YSNSnoopy getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new YSNSnoopy();
                }
            }
        }

        return instance;
    }

    public final synchronized void start(SnoopyOptions options) {
        // Synchronized like initialize, so setGlobalParam and setGlobalIntParam, which lock the
        // same instance, cannot interleave with setup.
        this.initialize(options.spaceId, options.ywaProjectId, options.ymetaPropertyId, options.environment, options.application);
    }

    private synchronized void initialize(String spaceId, String ywaProjectId, String ymetaPropertyId, YSNEnvironment environment, Application application) {
        // Only a fully successful start sets the flag, so a start that returned early can be run
        // again.
        if (this.initialized) {
            return;
        }
        if (environment == null) {
            environment = YSNEnvironment.PRODUCTION;
        }
        // setLogLevel(null) on the options leaves a null here, so it is reset before any getValue
        // call.
        if (logLevel == null) {
            logLevel = YSNLogLevel.YSNLogLevelNone;
        }

        // Set before the argument checks, so after a failed start isInitialized throws in
        // DEVELOPMENT and returns false in other environments.
        this.environment = environment;
        this.eventStores = new ArrayList<YSNEventStore>();

        if (application == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Application is null"), this.environment);
            return;
        }

        Context context = application.getApplicationContext();

        if (context == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Context is null"), this.environment);
            return;
        }

        // Only the space id is required here; the YWA and YMETA ids decide below which stores
        // exist.
        if (TextUtils.isEmpty(spaceId)) {
            String errorMessage ="SpaceID, YWA_ProjectID and YMETA Property_ID are required to initialize Snoopy. Please refer to yo/mobileappids or yo/newanalyticskeys for more information.";
            SnoopyUtils.logException(new IllegalArgumentException(errorMessage), this.environment);
            return;
        }

        // UDA - setup YI13N
        if(ymetaPropertyId != null) {
            // The main-thread check runs only on the YI13N path; a start without a YMETA property
            // id skips it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SnoopyUtils.logException(new IllegalStateException("Start method not called on Main thread!"), this.environment);
                return;
            }

            //Automatically add the YSNEventFactory as an observer.
            this.addObserver(YSNEventFactory.getInstance());

            // Backs getEndpointKey and getEndpointUrl, which return null when no YMETA property id
            // was given.
            forwarder = new YSNForwarder(ywaProjectId, ymetaPropertyId);
            YSNEventStore yi13nStore = new YSNYI13NForwardingStore(context, ywaProjectId, ymetaPropertyId, this.environment, this.autoTracking, this.telemetryEnabled, this.logLevel, this.clickTrackingEnabled);
            if (spaceId != null) {
                yi13nStore.setGlobalParam("app_ptyid", spaceId);
            }
            this.eventStores.add(yi13nStore);
        }
        // Flurry - setup
        if (flurryKey != null) {
            YSNFlurryForwardingStore flurryStore = new YSNFlurryForwardingStore(application.getApplicationContext(), flurryKey, this.logLevel, this.environment, this.autoTracking);
            this.eventStores.add(flurryStore);
        }

        // Records environment, SDK version and the Flurry key in every store built above and
        // starts a background partner lookup, so it must follow store creation.
        new YSNSnoopyEnvironment(context, this.eventStores, this.environment, this.logLevel, flurryKey);

        // Set before the pending params and the referrer below, so the nested setGlobalParam call
        // forwards straight to the stores instead of queueing into maps that are not replayed
        // again.
        this.initialized = true;
        applyPendingParams();

        // setup lifecycle events
        this.lifecycleGenerator = new YSNAppLifecycleEventGenerator(this.eventStores, context, this.logLevel);
        // The generator shares this store list, so lifecycle events reach the same stores as
        // dispatched events.
        this.lifecycleGenerator.start();
        if(CompatibilityUtil.supportsLifecycleCallbacks()) {
            application.registerActivityLifecycleCallbacks(new YSNAppLifecycleEventGenerator.YSNActivityLifecycleCallbacks(this.lifecycleGenerator));
        }

        SharedPreferences settings = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE);
        if (settings != null) {
            // A stored install referrer becomes the referrer global param; the call re-enters this
            // synchronized object on the same thread, which Java allows.
            String referrer = settings.getString("INSTALL_REFERRER", null);
            if (referrer != null)
                YSNSnoopy.getInstance().setGlobalParam("referrer", referrer);

            // In development with logging on, fetch the bcookie and log it as an event.
            boolean isLog = logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue();
            boolean isDev = this.environment == YSNEnvironment.DEVELOPMENT;
            if (isLog && isDev) {
                YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
                    @Override
                    public void onResult(final String bcookie) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        if (bcookie != null) {

                                    data.put("bcookie", bcookie);
                                } else {
                                    data.put("bcookie", null);
                                }
                        // Store mask 3 sends it to stores whose type has bit 1 or bit 2 set.
                        YSNSnoopy.this.logEvent("bcookie", false, data, 3);
                    }
                });
            }
        }
    }

    /**
     * Each call consumes one id from the counter that dispatchEvent also uses.
     */
    final long nextEventId() {
        return eventCounter.getAndIncrement();
    }

    /**
     * Checks run in order: a null name is dropped, an uninitialized instance drops the event (or
     * throws in DEVELOPMENT through isInitialized), and names with the reserved app_ prefix are
     * dropped.
     */
    private void dispatchEvent(String name, long duration, YSNEventType type, boolean isUserTriggered, Map<String, Object> data, List<Map<String, String>> ests, int storeSelect) {
        if (name == null) {
            return;
        } else if (!isInitialized()) {
            return;
        } else if (name.startsWith("app_")) {
            String msg = "The event " + name
                    + " cannot be logged. Please remove the prefix 'app_"
                    + "' from your event name. All event names starting with 'app_' are reserved for system and lifecycle events.";
            return;
        }

        if (data == null) {
            data = new HashMap<String, Object>();
        } else {
            // Make a defensive copy.
            data = new HashMap<String, Object>(data);
        }

        // Defaults apply while no lifecycle generator exists; a NOTIFICATION event always reports
        // the NOTIFICATION container, whatever the generator says.
        String container = YSNContainer$ContainerType.APP.toString();
        String state = AppState.LAUNCHING.toString();
        if (lifecycleGenerator != null) {
            container = lifecycleGenerator.getContainerType();
            state = lifecycleGenerator.getContainerState();
        }
        if (type == YSNEventType.NOTIFICATION) {
            container = YSNContainer$ContainerType.NOTIFICATION.toString();
        }

        // No stores selected: use the default store mask
        if (storeSelect == 0) {
            storeSelect = 2;
        }

        // A fresh sequence id is taken for every event that passes the checks above, even when no
        // store matches the mask.
        YSNEvent event = YSNEventFactory.getInstance().createEvent(type, name, duration, data, ests, isUserTriggered, container, state, null, eventCounter.getAndIncrement());

        for (YSNEventStore store : eventStores){
            // Bitwise match: storeSelect 3 (binary 11) lets stores of type 1 and type 2 log the
            // event; with the default 2, a type 1 store gives 1 & 2 = 0 and is skipped.
            if((store.getStoreType() & storeSelect) != 0) {
                store.logEvent(event);
                // Observers are notified once per matching YI13N store and only for screen views;
                // setChanged must come first or notifyObservers does nothing.
                if((store instanceof YSNYI13NForwardingStore) && (event.type == YSNEventType.SCREENVIEW)){
                    this.setChanged();
                    this.notifyObservers(event);
                }
            }
        }
    }

    /**
     * Logs a standard event; see dispatchEvent for dropped names and store mask rules.
     */
    public final void logEvent(String name, boolean isUserTriggered, Map<String, Object> data, int storeSelect) {
        // The duration passed on is the given id, 0 here.
        this.logEventWithId(name, 0, isUserTriggered, data, storeSelect);
    }

    public final void logEventWithId(String name, long id, boolean isUserTriggered, Map<String, Object> data, int storeSelect) {
        this.dispatchEvent(name, id, YSNEventType.STANDARD, isUserTriggered, data, null, storeSelect);
    }

    /**
     * Screen views pass the same checks as other events and also notify observers when a YI13N
     * store logs them.
     */
    public final void logScreenView(String name, boolean isUserTriggered, Map<String, Object> data, int storeSelect) {
        this.dispatchEvent(name, 0, YSNEventType.SCREENVIEW, isUserTriggered, data, null, storeSelect);
    }

    public final void logScreenViewDefault(String name, boolean isUserTriggered, int event) {
        // Always uses store mask 3 and no data.
        this.logScreenView(name, isUserTriggered, null, 3);
    }

    /**
     * prop is refused because it takes an Integer. Other keys are forwarded to every store after
     * start or queued before it. Queueing skips a null or empty key or value, while forwarding
     * after start checks neither, so even a null key reaches the stores.
     */
    public final synchronized void setGlobalParam(String key, String value) {
        // These three keys go straight to YI13N and are never queued, so they take effect even before
        // start.
        if (key != null && key.equals("tsrc")) {
            YI13N.getInstance().setTrafficSource(value);
        } else if (key != null && key.equals("_pnr")) {
            YI13N.getInstance().setPartner(value);
        } else if (key != null && key.equals("_dtr")) {
            YI13N.getInstance().setDistributor(value);
        } else if (key != null && key.equals("prop")) {
            /* Check if log level is not None to prevent console log flooding */
            if (logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue()) {
                String msg = "Global param " + key + " not set! The value should be an Integer";
            }
        } else if (isInitialized()) {
            forwardStringParam(key, value);
        } else {
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                stringParams.put(key, value);
            }
        }
    }

    /**
     * The key must be non-null, since equals is called on it first. The three string-only keys are
     * refused and prop goes to YI13N as an int, where a null value throws on unboxing. Other keys
     * are forwarded or queued; before start a null value throws, because ConcurrentHashMap rejects
     * nulls.
     */
    public final synchronized void setGlobalIntParam(String key, Integer value) {
        if (key.equals("tsrc") || key.equals("_pnr") || key.equals("_dtr")) {
            /* Check if log level is not None to prevent console log flooding */
            if (logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue()) {
                String msg =  "Global param " + key + " not set! The value should be an String";
            }
        } else if (key.equals("prop")) {
            // set aproperty
            YI13N.getInstance().setProperty(value.intValue());
        } else {
            if (isInitialized()) {
                forwardIntParam(key, value);
            } else {
                intParams.put(key, value);
            }
        }
    }

    public final String getEndpointKey() {
        return forwarder == null ? null : forwarder.getValue();
    }

    public final String getEndpointUrl() {
        return forwarder == null ? null : forwarder.getKey();
    }

    /**
     * DEVELOPMENT is set only inside start, so this throws only after a start that chose that
     * environment and did not finish; otherwise an uninitialized instance just returns false.
     */
    private boolean isInitialized() {
        if (!initialized) {
            if (this.environment == YSNEnvironment.DEVELOPMENT) {
                throw new IllegalStateException("$NPY has not been initialized!");
            }
            return false;
        }
        return true;
    }

    /**
     * A null type falls back to image download, and each constant maps to the matching YI13N
     * telemetry type, so the default branch is not reached. The call goes to YI13N whether or not
     * start has run.
     */
    public final void logTelemetry(YSNTelemetryEventType type, String eventJSON) {
        /* Default telemetry of type to YSNTelemtryEventTypeImageDownload */
        if (type == null) {
            type = YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload;
        }

        EventType udaType;
        switch (type) {
        case YSNTelemetryEventTypeTimeable:
            udaType = EventType.TelemetryEventTypeTimeable;
            break;
        case YSNTelemetryEventTypeNetworkComm:
            udaType = EventType.TelemetryEventTypeNetworkComm;
            break;
        case YSNTelemetryEventTypeParse:
            udaType = EventType.TelemetryEventTypeParse;
            break;
        case YSNTelemetryEventTypeViewRender:
            udaType = EventType.TelemetryEventTypeViewRender;
            break;
        case YSNTelemetryEventTypeImageDownload:
            udaType = EventType.TelemetryEventTypeImageDownload;
            break;
        default:
            udaType = EventType.TelemetryEventTypeImageDownload;
            break;
        }

        YI13N.getInstance().logTelemetry(udaType, eventJSON);
        if (logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.log("Telemetry - TelemetryType: " + udaType + ", TelemetryJSON: " + eventJSON);
        }
    }

    /**
     * Converts params to UDA params and hands them straight to YI13N, bypassing the stores and the
     * init check, then echoes the event to the console at Basic or above.
     */
    public final void logCoreEvent(String event, Map<String, Object> params, int samplingPercentage) {
        EventParams data = SnoopyUtils.toUdaParams(params);
        YI13N.getInstance().logDirect(event, data, 100);

        logDirect(event, data, params, 100);
      }

    /**
     * Same path as logCoreEvent, with the tag also passed to YI13N.
     */
    public final void logCoreEventWithTag(String event, Map<String, Object> params, int samplingPercentage, String tag) {
        EventParams data = SnoopyUtils.toUdaParams(params);
        YI13N.getInstance().logDirect(event, data, 100, tag);

        logDirect(event, data, params, 100);
    }

    /**
     * Clicks also bypass the stores: params and config are converted to UDA objects and sent with
     * the given space id.
     */
    public final void logClick(long spaceId, Map<String, Object> params, Map<String, Object> config) {
        EventParams data = SnoopyUtils.toUdaParams(params);
        ConfigParams cfg = SnoopyUtils.toUdaConfig(config);
        // The given space id is used, and it matches the one written in the log line.
        YI13N.getInstance().logClick(spaceId, data, cfg);

        if (logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.log("LogClick - SpaceId: " + spaceId + ", PageParams: " + ((data == null) ? null : params.toString()) + ", ClickInfo: " + ((cfg == null) ? null : config.toString()));
        }
    }

    /**
     * Static and independent of start: the version goes directly to FlurryAgent even when no
     * Flurry key is set.
     */
    public static void setVersionName(String appVersion) {
        FlurryAgent.setVersionName(appVersion);
    }

    /**
     * Sets the opt-out, bcookie and aocookie values in all YI13N stores.
     */
    protected final void updateCookies(){
        // There is nothing to update before start has created the store list.
        if (this.eventStores == null) {
            return;
        }
        for (final YSNEventStore store : this.eventStores){
            // Only stores whose type has bit 1 set get cookie params; adoptout holds the string
            // form of hasBcookie, such as "true".
            if((store.getStoreType() & 1) != 0) {
                store.setGlobalParam("adoptout", String.valueOf(YIDCookie.hasBcookie()));

                String beta = YIDCookie.getBcookie();
                // An empty cached bcookie starts an asynchronous fetch that sets the param in the
                // callback, so the store lacks it until the fetch returns; any other value, null
                // included, is set at once.
                if (beta != null && beta.equals("")) {
                    YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
                        @Override
                        public void onResult(final String bcookie) {
                                store.setGlobalParam("bcookie", bcookie);
                            }
                        });
                } else {
                    store.setGlobalParam("bcookie", beta);
                }
                store.setGlobalParam("aocookie", YIDCookie.getYid());
            }
        }
    }

    /**
     * Util method for logging UDA direct events
     */
    private void logDirect(String event, EventParams data, Map<String, Object> params, int samplingPercentage) {
        if (logLevel.getValue() >= YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.log("LogDirect - EventName: " + event + ", PageParams: " + ((data == null) ? null : params.toString()) + ", SamplingPercentage: " + samplingPercentage);
        }
    }

    /**
     * Int params are pushed before string params; neither map is changed here.
     */
    private void applyPendingParams() {
        for (Map.Entry<String, Integer> entry : intParams.entrySet()) {
            forwardIntParam(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            forwardStringParam(entry.getKey(), entry.getValue());
        }
    }

    private void forwardIntParam(String key, Integer value) {
        // Stores receive the pair in list order, with the YI13N store first when both exist.
        for (YSNEventStore store : eventStores) {
            store.setGlobalIntParam(key, value);
        }
    }

    private void forwardStringParam(String key, String value) {
        for (YSNEventStore store : eventStores) {
            store.setGlobalParam(key, value);
        }
    }

    /**
     * Carries the start arguments. The two setters write into the singleton rather than this
     * object, so a Flurry key or log level set after a successful start does not reach stores
     * already built.
     */
    public static class SnoopyOptions {
        protected String spaceId;
        protected String ywaProjectId;
        protected String ymetaPropertyId;
        protected YSNEnvironment environment;
        protected Application application;

        /**
         * Full constructor for use with Snoopy.
         */
        public SnoopyOptions(String spaceId, String ywaProjectId, String ymetaPropertyId, YSNEnvironment environment, Application application) {
            this.spaceId = spaceId;
            this.ywaProjectId = ywaProjectId;
            this.ymetaPropertyId = ymetaPropertyId;
            this.environment = environment;
            this.application = application;
        }

        private SnoopyOptions() {
        }

        /**
         * Sets Flurry API key if available. If null or not set, no data will be forwarded to Flurry.
         * @param flurryApiKey Flurry API Key
         */
        public final SnoopyOptions setFlurryKey(String flurryApiKey) {
            YSNSnoopy.getInstance().flurryKey = flurryApiKey;
            return this;
        }

        /**
         * Sets log level for printing log messages to the console. Default level is 'None'.
         * @param level A YSNLogLevel, of value None (0), Basic (1), or Verbose (2), indicating the debug 'console' log level
         */
        public final SnoopyOptions setLogLevel(YSNLogLevel level) {
            YSNSnoopy.getInstance().logLevel = level;
            return this;
        }
    }
}
