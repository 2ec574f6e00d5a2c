/*
 * Implements the telemetry client API by confining its state to one executor thread. Public calls
 * either run inline when already on that thread or are submitted to it through maybeForward.
 * Recording calls go instead to a separate serial queue, created in the constructor with
 * pendingInit set and resumed by resumeDeferredQueue only once device configuration, client
 * config, status provider and cookie info are all present. The constructor passes every
 * collaborator to a ProviderInitializer task; completeInit later sets started, starts a periodic
 * flush timer and registers lifecycle callbacks. recordEvent and recordPageView drop input until
 * started is set, while the enqueueEvent-based methods and recordError queue at once.
 */
package com.yahoo.analytics.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.SerialExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.telemetry.AppLifecycleEvent;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.telemetry.RequestParams;
import com.yahoo.telemetry.Telemetry;
import com.yahoo.telemetry.TelemetryClient;
import com.yahoo.telemetry.TelemetryPayload;
import com.yahoo.telemetry.UploadCallback;
import com.yahoo.d.a.event.ActivityEvent;
import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.DeviceProperties;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.EventType;
import com.yahoo.d.a.event.LocationInfo;
import com.yahoo.d.a.event.PageContext;
import com.yahoo.analytics.internal.StatusProvider;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieService;
import com.yahoo.cookie.InfoCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSession extends ThreadConfinedExecutor
        implements InfoCallback, EventListener, TelemetryClient {

    static boolean assertEnabled = true;
    public static boolean debug = false;
    public static boolean loggingEnabled = false;

    // execution
    ScheduledExecutorService scheduler;
    /**
     * Receives every record and flush task; resumeDeferredQueue resumes it once the required
     * providers are set.
     */
    SerialExecutor serialExecutor;
    /**
     * Default id for recordData, recordTyped and recordEntry, parsed from the appspid property.
     */
    private long appSpid;

    /**
     * Interval in seconds between FlushTimerTask runs, chosen in startFlushTimer.
     */
    int flushFrequency;

    /**
     * Stays true until the serial queue is resumed, which keeps resumeDeferredQueue from resuming
     * it a second time.
     */
    boolean pendingInit = true;

    LocationDataProvider locationDataProvider;
    DeviceProperties configData;
    ClientConfig clientConfig;
    LifecycleDataProvider lifecycleDataProvider;
    PageContext pageContext;

    CookieService cookieService;
    StatusProvider statusProvider;
    CookieInfo cookieInfo;

    ActivityEvent activityEvent;

    DefaultTelemetry appDataProvider;
    LocationInfo locationData;

    ConfigUploader deviceDataProvider;

    Properties properties;
    Context context;
    JSONObject globalParams;

    NetworkSerializer networkSerializer;
    EventBuffer networkSerializer2;

    StandardTelemetry reachabilityDataProvider;
    FileRepository vNodeDataProvider;
    YqlUploader yqlUploader;
    FileUploadTelemetry fileUploadTelemetry;

    ArrayList<UploadCallback> readyCallbacks;
    long eventSequence = 1;
    /**
     * Set by completeInit; before that, recordEvent and recordPageView return without queuing
     * anything.
     */
    boolean started = false;
    boolean ready = false;
    boolean appActiveNotified = false;
    boolean devMode = false;

    static boolean markReady(AnalyticsSession session, boolean value) {
        session.ready = true;
        return true;
    }

    public AnalyticsSession(
            AbstractExecutor dispatcher,
            DefaultTelemetry canceler,
            ConfigUploader repopulator,
            LocationDataProvider locationTracker,
            StandardTelemetry telemetry,
            FileRepository cache,
            CookieService cookieService,
            LifecycleDataProvider lifecycle,
            Properties coreProperties,
            Application app) {
        super("YI13N", dispatcher);
        if (this.globalParams == null) {
            this.globalParams = new JSONObject();
        }

        this.context = app.getApplicationContext();
        this.properties = coreProperties;

        if (this.serialExecutor == null) {
            this.serialExecutor = newSerialExecutor("Deferred queue for YI13N actor created");
            this.pendingInit = true;
        }

        // Long.parseLong throws NumberFormatException when appspid is missing or not a decimal
        // number, so construction fails rather than leaving a default id.
        this.appSpid = Long.parseLong(this.properties.getProperty("appspid"));
        // Provider wiring runs as a task on the session thread, not on the constructing thread.
        ProviderInitializer initializer = new ProviderInitializer(this, canceler, this, dispatcher, coreProperties, repopulator, locationTracker, telemetry, cache, lifecycle, app, cookieService);
        maybeForward(initializer);

    }

    @Override
    public final void setUploadCallback(UploadCallback callback) {
        final int[] ready = new int[1];
        ListenerNotifyTask notifyTask = new ListenerNotifyTask(this, this);
        // Queues a ReadyCountdownTask with the caller's callback, a one-element counter shared
        // with that task and a ListenerNotifyTask; it runs on the session thread through
        // maybeForward.
        maybeForward(new ReadyCountdownTask(this, callback, ready, this, notifyTask));
    }

    @Override
    public final void onEvent(BaseTelemetry telemetry, BaseData data) {
        // Hands the provider update to the session thread as a ProviderDataRefreshTask instead of
        // touching fields on the caller's thread.
        maybeForward(new ProviderDataRefreshTask(this, telemetry, data));
    }

    @Override
    public final void onInfo(CookieInfo info) {
        maybeForward(new IdentifierLogTask(this, info));
    }

    /**
     * Returns null instead of throwing when the default Telemetry lookup fails or is not an
     * AnalyticsSession, since the ClassCastException is caught too.
     */
    protected static AnalyticsSession getInstance() {
        AnalyticsSession session = null;
        try {
            session = (AnalyticsSession) Telemetry.getDefault();
        } catch (Exception e) {
        }

        return session;
    }

    /**
     * Timestamps the call on the caller's thread, so the time reflects when it was recorded rather
     * than when the serial queue runs the SendEventTask.
     */
    protected final void recordEvent(String name, EventData data) {
        if (!this.started) {
            return;
        }
        if (null == this.serialExecutor) {
            boolean debugEnabled = debug;
        }
        // Whole Unix seconds, e.g. 12345 ms since the epoch gives 12.
        final int ts = (int) (System.currentTimeMillis() / 1000);
        this.serialExecutor.submit(new SendEventTask(this, name, data, ts));
    }

    /**
     * Same gating and seconds timestamp as recordEvent, but queues a QueueEventTask for the view.
     */
    protected final void recordPageView(String view, EventData data) {
        if (!this.started) {
            return;
        }
        if (null == this.serialExecutor) {
            boolean debugEnabled = debug;
        }
        final int ts = (int) (System.currentTimeMillis() / 1000);
        this.serialExecutor.submit(new QueueEventTask(this, view, data, ts));
    }

    /**
     * Shared path for the id-based record methods: the timestamp argument receives an attribute,
     * landing page or appSpid id, while the actual time is taken here. Nothing is queued if the
     * serial queue is absent.
     */
    private void enqueueEvent(String view, EventType type,
            long timestamp,
            String name,
            EventData eventData,
            RequestParamList paramList,
            RequestParams params,
            TelemetryPayload payload) {
        if (null == this.serialExecutor) {
            return;
        }

        long timeMillis = System.currentTimeMillis();
        int timeStamp = (int) (timeMillis / 1000);
        // Splits the time into whole seconds and the millisecond remainder, e.g. 5250 ms gives 5
        // and 250.
        int subSecond = (int) (timeMillis % 1000);
        EventTask task = new EventTask(this, name, type, timestamp, view, eventData, paramList, params, timeStamp, subSecond, payload);

        this.serialExecutor.submit(task);
    }

    @Override
    public final void recordEventWithId(long attributeId, String eventName, EventData data) {
        enqueueEvent(null, EventType.EVENT, attributeId, eventName, data, null, null, null);
    }

    @Override
    public final void recordEventWithParams(long attributeId, String eventName, EventData data,
            RequestParamList params) {
        enqueueEvent(null, EventType.EVENT, attributeId, eventName, data, params, null, null);
    }

    @Override
    public final void recordEvent(long landingPageId, EventData data, RequestParams params) {
        // Only this path records CLICK and passes a single RequestParams instead of a
        // RequestParamList.
        enqueueEvent(null, EventType.CLICK, landingPageId, null, data, null, params, null);
    }

    @Override
    public final void recordTimedWithParams(String activityName, long attributeId, EventData data,
            RequestParamList params) {
        enqueueEvent(activityName, EventType.PAGEVIEW, attributeId, null, data, params, null, null);
    }

    @Override
    public final void recordTimed(String activityName, long landingPageId, EventData eventData) {
        enqueueEvent(activityName, EventType.PAGEVIEW, landingPageId, null, eventData, null, null, null);
    }

    @Override
    public final void recordData(String name, EventData eventData) {
        // Uses appSpid as the id, so callers need not supply one.
        enqueueEvent(null, EventType.EVENT, this.appSpid, name, eventData, null, null, null);
    }

    @Override
    public final void recordLifecycle(AppLifecycleEvent event, EventData data) {
        recordData(event.toString(), data);
        // Compared by string form; APP_START also queues a flush on the serial queue after the
        // start event.
        if (AppLifecycleEvent.APP_START.toString().equals(event.toString())) {
            flush();
        }
        // AppActiveNotifier runs on the session thread, separately from the serial queue.
        maybeForward(new AppActiveNotifier(this, event));
    }

    /**
     * Has no started check, so errors are queued even before completeInit runs.
     */
    @Override
    public final void recordError(String severity, EventData data, int code, String message) {
        if (null == this.serialExecutor) {
            boolean debugEnabled = debug;

        }
        final int ts = (int) (System.currentTimeMillis() / 1000);
        this.serialExecutor.submit(new SendTask(this, severity, data, code, ts, message));

    }

    @Override
    public final void setStringValue(String key, String value) {
        // Each setter below forwards a small task to the session thread rather than changing state
        // on the caller's thread.
        maybeForward(new PutStringExtraTask(this, key, value));
    }

    @Override
    public final void setIntValue(String key, Integer temp) {
        maybeForward(new PutIntegerExtraTask(this, key, temp));
    }

    @Override
    public final void track(String tsrc) {
        maybeForward(new PutTsrcTask(this, tsrc));
    }

    @Override
    public final void removeEntry(String source) {
        maybeForward(new PutPnrTask(this, source));
    }

    @Override
    public final void clearKey(String source) {
        maybeForward(new PutDtrTask(this, source));
    }

    @Override
    public final void onStatus(int status) {
        maybeForward(new PutPropTask(this, status));
    }

    /**
     * Accepts the payload only if it parses as a JSON object: a JSON array such as "[1]" or plain
     * text is dropped without notice.
     */
    @Override
    public final void recordTyped(com.yahoo.telemetry.EventType eventType, String payload) {
        boolean validJson = true;
        try {
            new JSONObject(payload);
        } catch (JSONException e) {
            validJson = false;
        }
        if (validJson) {
            TelemetryPayload jsonPayload = new TelemetryPayload(eventType, payload);
            // Sent as TELEMETRY under appSpid with no view, name or event data; the payload
            // carries its own type.
            enqueueEvent(null, EventType.TELEMETRY, this.appSpid, null, null, null, null, jsonPayload);
        }
    }

    @Override
    public final void flush() {
        if (null == this.serialExecutor) {
            return;
        }
        // Queues the flush on the serial queue rather than calling the buffer directly as flushNow
        // does, so it runs in turn with recorded events.
        this.serialExecutor.submit(new ClearCallbackTask(this));
    }

    @Override
    public final int getQueueSize() {
        // -1 means no context or no stored fv count, not an empty queue.
        int storedCount = -1;
        if (null == this.context) {
            return storedCount;
        }
        SharedPreferences prefs = this.context.getSharedPreferences("yi13n_ywa_session_data", Context.MODE_PRIVATE);
        if (null != prefs) {
            storedCount = prefs.getInt("fv", -1);
        }
        return storedCount;
    }

    @Override
    public final void setProperty(String prop, String val) {
        if (StringUtils.isEmpty(prop)) {
            return;
        }
        // Names ao and b are refused in any letter case, e.g. "AO" or "B"; empty names are refused
        // above.
        if (prop.equalsIgnoreCase("ao") || prop.equalsIgnoreCase("b")) {
            return;
        }
        maybeForward(new ForwardTask(this, prop, val));
    }

    @Override
    public final void recordEntry(String view, EventData eventData) {
        // Page view under appSpid, with no params or name.
        enqueueEvent(view, EventType.PAGEVIEW, this.appSpid, null, eventData, null, null, null);
    }

    // Flush interval comes from the "flushfreq" property and is kept within 20..45 seconds.
    static void startFlushTimer(AnalyticsSession session) {
        session.scheduler = Executors.newSingleThreadScheduledExecutor();
        try {
            // A missing flushfreq makes get return null and toString throw, which the catch turns
            // into 27, as it does for non-numeric text; "10" then becomes 20 and "60" becomes 45.
            session.flushFrequency = Integer.parseInt(session.properties.get("flushfreq").toString());
        } catch (Exception e) {
            session.flushFrequency = 27;
        }
        if (session.flushFrequency < 20) {
            session.flushFrequency = 20;
        } else if (session.flushFrequency > 45) {
            session.flushFrequency = 45;
        }
        // First run comes one interval after start, then repeats on the scheduler's single thread.
        session.scheduler.scheduleAtFixedRate(new FlushTimerTask(session), session.flushFrequency,
                session.flushFrequency, TimeUnit.SECONDS);
    }

    // Releases the deferred queue once all required providers are available.
    static void resumeDeferredQueue(AnalyticsSession session) {
        if (!assertEnabled && ThreadConfinedExecutor.current() != session) {
            throw new AssertionError();
        }
        // All four providers must be set; pendingInit makes the resume happen at most once, though
        // both onDataRefreshed and notifyCookieReady call here.
        if (session.pendingInit && session.configData != null && session.clientConfig != null
                && session.statusProvider != null && session.cookieInfo != null) {
            session.pendingInit = false;
            session.serialExecutor.resume();
        }
    }

    static Date passThroughDate(AnalyticsSession session, Date date) {
        return date;
    }

    /**
     * Forwards a task into this session's executor; on the executor's own thread it runs at once.
     */
    final void maybeForward(Runnable task) {
        if (ThreadConfinedExecutor.current() == this) {
            task.run();
        } else {
            submit(task);
        }
    }

    /**
     * Always submits, so unlike maybeForward the task is never run inline on the session thread.
     */
    final void post(Runnable task) {
        submit(task);
    }

    /**
     * Flushes the buffered events now, without waiting behind the serial queue.
     */
    final void flushNow() {
        if (this.networkSerializer2 != null) {
            // Nothing happens until the buffer is set; the flush passes no callback.
            this.networkSerializer2.flush((UploadCallback) null);
        }
    }

    static void setActive(AnalyticsSession session, boolean active) {
        session.appActiveNotified = active;
    }

    // Called once every provider is wired: events are accepted from now on, the flush timer runs
    // and activity lifecycle callbacks reach the lifecycle provider.
    static void completeInit(AnalyticsSession session) {
        session.started = true;
        startFlushTimer(session);
        LifecycleDataProvider.registerLifecycleCallbacks(session.lifecycleDataProvider);
    }

    /**
     * Both onDataRefreshed and notifyCookieReady delegate to resumeDeferredQueue, so whichever
     * required provider arrives last triggers the resume.
     */
    static void onDataRefreshed(AnalyticsSession session) {
        resumeDeferredQueue(session);
    }

    static void notifyCookieReady(AnalyticsSession session) {
        resumeDeferredQueue(session);
    }

}
