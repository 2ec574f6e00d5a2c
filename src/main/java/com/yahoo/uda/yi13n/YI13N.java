/*
 * A singleton front for the shared TelemetryClient and the cookie service, both set once by start
 * under the instance lock. Each logging and batch-parameter method gets the client through
 * client(), which returns null before start, and then forwards to one TelemetryClient method with
 * the params converted to EventData. The cookie getters read the service's cached CookieInfo. The
 * listener methods ask the service asynchronously and map its result code to a BCookieError. The
 * encrypted device id and the cookie jar are kept here.
 */
package com.yahoo.uda.yi13n;

import android.app.Application;
import android.content.Context;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieManager2;
import com.yahoo.cookie.CookieService;
import com.yahoo.cookie.InfoCallback;
import com.yahoo.telemetry.AppLifecycleEvent;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.EventType;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.telemetry.RequestParams;
import com.yahoo.telemetry.Telemetry;
import com.yahoo.telemetry.TelemetryClient;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The YI13N instrumentation library: events, screen views, clicks and telemetry go to the shared
 * TelemetryClient, and the bcookie comes from the shared cookie service. Until start has run,
 * events are dropped and cookie requests answer ERR_YI13N_NOT_INITIALIZED.
 */
public class YI13N {

    /**
     * How activities are tracked once YI13N has started.
     */
    public enum TrackingMode {
        /** Activity lifecycle events are tracked automatically. */
        AUTOMATIC
    }

    /**
     * Created eagerly; every caller shares this instance and its state.
     */
    private static final YI13N instance = new YI13N();

    /**
     * The context YI13N was started with; null before start.
     */
    public Context parentActivity;

    private TelemetryClient client;
    private CookieService cookieService;
    /**
     * Starts empty, so getConfigValue returns null before start instead of failing.
     */
    private Properties config = new Properties();
    /**
     * A concurrent map, because setCookie writes to it without the instance lock while callers can
     * read it through getCookieJar.
     */
    private final ConcurrentHashMap<String, String> cookieJar = new ConcurrentHashMap<String, String>();
    /**
     * Set by getEDeviceId's callback and cleared by resetDeviceId; it is only read or written
     * under the instance lock.
     */
    private String eDeviceId;

    public static YI13N getInstance() {
        return instance;
    }

    /**
     * Starts YI13N with the given configuration ("appspid" is required). A second call throws.
     */
    public synchronized void start(TrackingMode mode, Properties properties, Context context)
            throws YI13NException {
        // client is assigned last, so a start that throws leaves YI13N unstarted and can be tried
        // again.
        if (this.client != null) {
            throw new YI13NException("YI13N has already been started");
        }
        // Checked before Telemetry is touched, so a call that fails here changes nothing.
        if (context == null || properties == null) {
            throw new YI13NException("YI13N needs a context and its properties");
        }
        Context appContext = context.getApplicationContext();
        // Telemetry is given an Application, so any context whose application context is not an
        // Application is rejected.
        if (!(appContext instanceof Application)) {
            throw new YI13NException("YI13N needs the application context");
        }
        TelemetryClient telemetry;
        try {
            telemetry = Telemetry.getConfiguredDefault((Application) appContext, properties);
        } catch (Exception e) {
            // The shared client was already configured (for example by Snoopy): use that one.
            try {
                telemetry = Telemetry.getDefault();
            } catch (Exception e2) {
                // If there is no shared client either, the failure's message is rethrown as a
                // YI13NException and no field is set.
                throw new YI13NException(e2.getMessage());
            }
        }
        // parentActivity holds the application context, not the context that was passed in.
        this.parentActivity = appContext;
        this.config = properties;
        this.cookieService = CookieManager2.getInstance(appContext);
        this.client = telemetry;
    }

    public String getConfigValue(String key) {
        // Returns null for a missing key; before start it reads the empty Properties.
        return this.config.getProperty(key);
    }

    /**
     * Cookies set with setCookie, by name.
     */
    public ConcurrentHashMap<String, String> getCookieJar() {
        // Returns the live map, not a copy. Changes made directly to it are not passed to the
        // telemetry client, as setCookie's are.
        return this.cookieJar;
    }

    /**
     * Synchronized, so a call that races start sees either null or the fully started client.
     */
    private synchronized TelemetryClient client() {
        if (this.client == null) {
            InternalLogger.log("YI13N is not started; the call is dropped");
        }
        return this.client;
    }

    /**
     * Copies every entry, null values included; null params give an empty EventData.
     */
    static EventData toEventData(AnalyticsParams params) {
        EventData data = new EventData();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                data.set(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }

    private static Map<String, String> toStringMap(AnalyticsParams params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are left out, so {"a": "Home", "b": 3, "c": null} becomes {"a":
                // "Home", "b": "3"}.
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    //// events ////

    public void logEvent(long spaceId, String eventName, AnalyticsParams params) {
        // Each log method reads the client once and does nothing when YI13N has not started.
        TelemetryClient c = client();
        if (c != null) {
            c.recordEventWithId(spaceId, eventName, toEventData(params));
        }
    }

    public void logEvent(long spaceId, String eventName, AnalyticsParams params, RequestParamList linkViews) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordEventWithParams(spaceId, eventName, toEventData(params), linkViews);
        }
    }

    public void logEvent(String eventName, AnalyticsParams params) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordData(eventName, toEventData(params));
        }
    }

    public void logScreenView(String screenName, long spaceId, AnalyticsParams params) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordTimed(screenName, spaceId, toEventData(params));
        }
    }

    public void logScreenView(String screenName, long spaceId, AnalyticsParams params, RequestParamList linkViews) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordTimedWithParams(screenName, spaceId, toEventData(params), linkViews);
        }
    }

    public void logScreenView(String screenName, AnalyticsParams params) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordEntry(screenName, toEventData(params));
        }
    }

    /**
     * A page view of the given space, without a screen name.
     */
    public void logPageview(long spaceId, PageParams params) {
        logScreenView(null, spaceId, params);
    }

    public void logEventBackground() {
        TelemetryClient c = client();
        if (c != null) {
            c.recordLifecycle(AppLifecycleEvent.APP_BACKGROUND, null);
        }
    }

    public void logEventForeground() {
        TelemetryClient c = client();
        if (c != null) {
            c.recordLifecycle(AppLifecycleEvent.APP_FOREGROUND, null);
        }
    }

    public void logClick(long spaceId, AnalyticsParams params, ConfigParams clickInfo) {
        TelemetryClient c = client();
        if (c != null) {
            // Without click info the client gets null request params. Otherwise the click info
            // values are sent as strings built by toStringMap.
            c.recordEvent(spaceId, toEventData(params), clickInfo == null ? null : new RequestParams(toStringMap(clickInfo)));
        }
    }

    /**
     * Sends the event straight to the collector; samplingPercentage is the share of devices that
     * send it.
     */
    public void logDirect(String eventName, AnalyticsParams params, int samplingPercentage) {
        logDirect(eventName, params, samplingPercentage, null);
    }

    public void logDirect(String eventName, AnalyticsParams params, int samplingPercentage, String tag) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordError(eventName, toEventData(params), samplingPercentage, tag);
        }
    }

    /**
     * The JSON must be an object; anything else is dropped.
     */
    public void logTelemetry(EventType type, String json) {
        TelemetryClient c = client();
        if (c != null) {
            c.recordTyped(type, json);
        }
    }

    public void flush() {
        TelemetryClient c = client();
        if (c != null) {
            c.flush();
        }
    }

    //// batch parameters ////

    public void setTrafficSource(String tsrc) {
        TelemetryClient c = client();
        if (c != null) {
            c.track(tsrc);
        }
    }

    public void setPartner(String partner) {
        TelemetryClient c = client();
        if (c != null) {
            c.removeEntry(partner);
        }
    }

    public void setDistributor(String distributor) {
        TelemetryClient c = client();
        if (c != null) {
            c.clearKey(distributor);
        }
    }

    public void setProperty(int property) {
        TelemetryClient c = client();
        if (c != null) {
            c.onStatus(property);
        }
    }

    public void setBatchParam(String key, String value) {
        TelemetryClient c = client();
        if (c != null) {
            c.setStringValue(key, value);
        }
    }

    public void setBatchParam(String key, Integer value) {
        TelemetryClient c = client();
        if (c != null) {
            c.setIntValue(key, value);
        }
    }

    //// cookies ////

    private synchronized CookieInfo cookies() {
        // Null before start; otherwise whatever getCachedCookies returns, which may itself be
        // null.
        return this.cookieService == null ? null : this.cookieService.getCachedCookies();
    }

    /**
     * The cached bcookie value, or null.
     */
    public String getBCookie() {
        HttpCookie cookie = getBCookieAsHttpCookie();
        return cookie == null ? null : cookie.getValue();
    }

    public HttpCookie getBCookieAsHttpCookie() {
        CookieInfo info = cookies();
        // The bcookie is the primaryCookie of the cached CookieInfo.
        return info == null ? null : info.primaryCookie;
    }

    public boolean hasBCookie() {
        String bcookie = getBCookie();
        // An empty value counts as absent, the same as no cache or no primary cookie.
        return bcookie != null && bcookie.length() > 0;
    }

    /**
     * The AO cookie value, or null.
     */
    public String getAOCookie() {
        CookieInfo info = cookies();
        // The AO cookie is the secondaryCookie of the cached CookieInfo.
        return (info == null || info.secondaryCookie == null) ? null : info.secondaryCookie.getValue();
    }

    static BCookieError errorFromCode(int code) {
        // Code 0 maps to null, which the listeners treat as success. Codes 3 and 4 share one
        // error, and any code not listed, such as 7, becomes ERR_UNKNOWN.
        switch (code) {
            case 0:
                return null;
            case 3:
            case 4:
                return BCookieError.ERR_BC_INVALID_FORMAT;
            case 5:
                return BCookieError.ERR_BC_MATCH_NOTFOUND;
            default:
                return BCookieError.ERR_UNKNOWN;
        }
    }

    /**
     * Asks the cookie service for the bcookie and passes it to the listener.
     */
    public void getBCookie(final GetBCookieListener listener) {
        final CookieService service;
        synchronized (this) {
            // Only the reference is read under the lock; the request and the listener call run
            // outside it.
            service = this.cookieService;
        }
        if (service == null) {
            // Before start the listener is called at once on the calling thread. Every path calls
            // it, so it must not be null.
            listener.onResult(null, BCookieError.ERR_YI13N_NOT_INITIALIZED);
            return;
        }
        service.requestCookieCallback(new CookieCallback() {
            @Override
            public void onResult(int code, CookieService source) {
                CookieInfo info = source.getCachedCookies();
                String bcookie = (info == null || info.primaryCookie == null) ? null : info.primaryCookie.getValue();
                BCookieError error = errorFromCode(code);
                // A success code with no cached bcookie is reported as ERR_BC_NOT_AVAILABLE, so
                // the listener never gets null for both values.
                if (error == null && bcookie == null) {
                    error = BCookieError.ERR_BC_NOT_AVAILABLE;
                }
                listener.onResult(bcookie, error);
            }
        });
    }

    /**
     * Replaces the bcookie, keeping the AO cookie. A null listener is allowed.
     */
    public void setBCookie(String bcookie, final SetBCookieListener listener) {
        final CookieService service;
        synchronized (this) {
            service = this.cookieService;
        }
        if (service == null) {
            if (listener != null) {
                listener.onResult(BCookieError.ERR_YI13N_NOT_INITIALIZED);
            }
            return;
        }
        CookieInfo info = service.getCachedCookies();
        // The current AO cookie is passed back in, so only the bcookie changes.
        HttpCookie secondary = info == null ? null : info.secondaryCookie;
        // The new cookie is named "B"; with a null listener, the outcome is ignored.
        service.updateCookies(new HttpCookie("B", bcookie), secondary, new CookieCallback() {
            @Override
            public void onResult(int code, CookieService source) {
                if (listener != null) {
                    listener.onResult(errorFromCode(code));
                }
            }
        });
    }

    /**
     * Sets a cookie sent with every upload.
     */
    public void setCookie(String name, String value) {
        if (value == null) {
            // ConcurrentHashMap rejects null values, so a null value removes the name instead.
            this.cookieJar.remove(name);
        } else {
            this.cookieJar.put(name, value);
        }
        // The jar is updated even before start; only the client call is skipped then.
        TelemetryClient c = client();
        if (c != null) {
            c.setProperty(name, value);
        }
    }

    public void removeCookie(String name) {
        setCookie(name, null);
    }

    /**
     * Forgets the cached device id, so the next getEDeviceId asks the cookie service again.
     */
    public synchronized void resetDeviceId() {
        this.eDeviceId = null;
    }

    public void getEDeviceId(final EDeviceIdListener listener) {
        final CookieService service;
        final String cached;
        synchronized (this) {
            service = this.cookieService;
            cached = this.eDeviceId;
        }
        // A cached id is returned without asking the service. Before start the cache is always
        // empty, so the listener gets null.
        if (cached != null || service == null) {
            listener.onResult(cached);
            return;
        }
        service.requestInfo(new InfoCallback() {
            @Override
            public void onInfo(CookieInfo info) {
                String id = info == null ? null : info.language;
                // A non-null id is reused by later calls until resetDeviceId; a null one makes the
                // next call ask the service again.
                synchronized (YI13N.this) {
                    YI13N.this.eDeviceId = id;
                }
                listener.onResult(id);
            }
        });
    }
}
