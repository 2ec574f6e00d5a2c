/*
 * Translates Snoopy analytics events into calls on the shared TelemetryClient that Snoopy holds.
 * The full constructor builds YI13N properties and calls Snoopy.initYi13n. That call must have set
 * a client before forwardEvent or setGlobalParam run, because both fetch it through
 * Snoopy.getYi13n, which throws IllegalStateException otherwise. forwardEvent copies each incoming
 * event, adds container and sequence parameters, converts it with toYi13nEvent and picks a record
 * call by event type. Timed events are paired by name: a TIMED_START is kept in timedEvents until
 * a TIMED_END with the same name reports the elapsed time.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.android.snoopy.log.LogBuffer;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.telemetry.AppLifecycleEvent;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.telemetry.TelemetryClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Forwards Snoopy events to YI13N.
 */
@Deprecated
public class Yi13nForwarder implements EventForwarder {

    private static final String TAG = "al";
    /**
     * Started timed events keyed by event name; a second start with the same name replaces the
     * first, and entries stay until a matching end arrives.
     */
    private Map<String, AnalyticsEvent> timedEvents = new HashMap<String, AnalyticsEvent>();

    private Environment2 environment;

    private LogLevel logLevel = LogLevel.YSNLogLevelNone;

    public Yi13nForwarder() {
    }

    public Yi13nForwarder(Application application,
                          Context context,
                          long appID,
                          Environment2 environment,
                          boolean locationLogging,
                          LogLevel logLevel,
                          boolean flushFaster) {
        this.environment = environment;
        this.logLevel = logLevel;
        this.timedEvents = new HashMap<String, AnalyticsEvent>();

        String appName = getAppName(context);

        Properties properties = new Properties();
        properties.setProperty("appspid", Long.toString(appID));

        // Only DEVELOPMENT maps to the staging mode; DOGFOOD and PRODUCTION both report
        // production.
        if (this.environment == Environment2.DEVELOPMENT) {
            properties.setProperty("devmode", com.yahoo.telemetry.Environment2.STAGING.toString());
        } else {
            properties.setProperty("devmode", com.yahoo.telemetry.Environment2.PROD.toString());
        }

        // Sets the flush frequency to 3600 only when flushFaster is true; otherwise no frequency
        // is set here.
        if (flushFaster) {
            properties.setProperty("flushfreq", "3600");
        }

        properties.setProperty("enable_location_logging", String.valueOf(locationLogging));
        properties.setProperty("appname", appName); // sets the name of the app

        // Console logging is on only at Verbose: for Basic, 1 is below 2, so it is set to false.
        if (logLevel.getValue() < LogLevel.YSNLogLevelVerbose.getValue()) {
            properties.setProperty("enable_console_logging", "false");
        } else {
            properties.setProperty("enable_console_logging", "true");
        }

        // An initialization failure is reported through SnoopyUtils.logException instead of being
        // thrown, so construction completes, and later calls through Snoopy.getYi13n throw if no
        // client was set.
        try {
            Snoopy.initYi13n(application, properties);
        } catch (Exception exception) {
            SnoopyUtils.logException(
                    new IllegalStateException(exception.getMessage()),
                    environment
            );
        }

        if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            DebugLog.debug(TAG, "Forwarding store initialized");
        }
    }

    @Override
    public final void forwardEvent(AnalyticsEvent event) {
        // Missing params get an empty map on the incoming event itself, before it is copied.
        if (event.params == null) {
            event.params = new HashMap<String, Object>();
        }

        // The forwarder works on a new event built from the incoming one, keeping TimedEvent
        // instances as TimedEvent so the timed cases below can match them.
        AnalyticsEvent eventToBeLogged;
        if (event instanceof TimedEvent) {
            eventToBeLogged = new TimedEvent(event);
        } else {
            eventToBeLogged = new AnalyticsEvent(event);
        }

        // The event name is the key for every record call and for pairing timed starts and ends.
        final String key = eventToBeLogged.name;

        if (eventToBeLogged.params != null) {
            eventToBeLogged.params.put("container_type", eventToBeLogged.deviceType);
            eventToBeLogged.params.put("container_state", eventToBeLogged.appState);
            eventToBeLogged.params.put("snpy_event_seq_id", eventToBeLogged.sequence);


            // The session id is sent under the sdk_name key only when present.
            if (eventToBeLogged.sessionId != null) {
                eventToBeLogged.params.put("sdk_name", eventToBeLogged.sessionId);
            }
        }

        EventData eventData = toYi13nEvent(eventToBeLogged);

        RequestParamList requestParams = null;
        // Segments, when present, become request parameters that select the WithParams variants of
        // the record calls below.
        if (eventToBeLogged.segments != null) {
            requestParams = new RequestParamList(eventToBeLogged.segments);
        }

        switch (eventToBeLogged.type) {
            case STANDARD:
            case NOTIFICATION:
                // A positive value is passed to the client with the event; zero or negative values
                // fall back to the plain recordData call.
                if (eventToBeLogged.value > 0L) {
                    if (requestParams != null) {
                        Snoopy.getYi13n().recordEventWithParams(eventToBeLogged.value, key, eventData, requestParams);
                    } else {
                        Snoopy.getYi13n().recordEventWithId(eventToBeLogged.value, key, eventData);
                    }
                } else {
                    Snoopy.getYi13n().recordData(key, eventData);
                }
                break;
            case SCREENVIEW:
                // For screen views a positive value goes to the timed record calls; otherwise the
                // view is recorded with recordEntry.
                if (eventToBeLogged.value > 0L) {
                    if (requestParams != null) {
                        Snoopy.getYi13n().recordTimedWithParams(key, eventToBeLogged.value, eventData, requestParams);
                    } else {
                        Snoopy.getYi13n().recordTimed(key, eventToBeLogged.value, eventData);
                    }
                } else {
                    Snoopy.getYi13n().recordEntry(key, eventData);
                }
                break;
            case LIFECYCLE:
                final TelemetryClient yi13n = Snoopy.getYi13n();
                // valueOf throws IllegalArgumentException when the name is not a LifecycleEvent
                // constant; known names not listed below leave appState null.
                LifecycleEvent lifecycleEvent = LifecycleEvent.valueOf(eventToBeLogged.name);
                AppLifecycleEvent appState = null;
                if (lifecycleEvent == LifecycleEvent.app_act) {
                    appState = AppLifecycleEvent.APP_ACTIVE;
                } else if (lifecycleEvent == LifecycleEvent.app_inact) {
                    appState = AppLifecycleEvent.APP_INACTIVE;
                } else if (lifecycleEvent == LifecycleEvent.app_start) {
                    appState = AppLifecycleEvent.APP_START;
                } else if (lifecycleEvent == LifecycleEvent.app_stop) {
                    appState = AppLifecycleEvent.APP_STOP;
                }
                yi13n.recordLifecycle(appState, eventData);
                break;
            case TIMED_START:
                // Starts that are not TimedEvent instances are dropped without recording anything.
                if (eventToBeLogged instanceof TimedEvent) {
                    timedEvents.put(key, (TimedEvent) eventToBeLogged);
                    Snoopy.getYi13n().recordData(key, toYi13nEvent((TimedEvent) eventToBeLogged));
                }
                break;
            case TIMED_END:
                // An end with no stored start of the same name records nothing.
                AnalyticsEvent timedInProgress = timedEvents.get(key);
                if (timedInProgress != null && timedInProgress instanceof TimedEvent) {
                    Long elapsedTime = ((TimedEvent) timedInProgress).getElapsedTime();

                    ((TimedEvent) timedInProgress).params.put("evtimed", elapsedTime.longValue());
                    Snoopy.getYi13n().recordData(key, toYi13nEvent((TimedEvent) timedInProgress));
                    timedEvents.remove(key);
                }
                break;
            default:
                break;
        }

        // At Basic or Verbose level the forwarded copy, with its added parameters, is also written
        // to LogBuffer.
        if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logEvent(eventToBeLogged);
        }
    }

    /**
     * Builds EventData from the params, starting empty when the conversion gives null. It then
     * adds the screen name for screen views, and the user-generated flag and trigger source for
     * every event.
     */
    private static EventData toYi13nEvent(AnalyticsEvent event) {
        EventData eventData = SnoopyUtils.toEventData(event.params);
        if (eventData == null) {
            eventData = new EventData();
        }
        if (event.type == EventType.SCREENVIEW) {
            eventData.set("scrnname", event.name);
        }
        eventData.set("usergenf", event.userGenerated);
        eventData.set("etrg", event.source);
        return eventData;
    }

    @Override
    public final void setGlobalParam(String rKey, String rValue) {
        Snoopy.getYi13n().setStringValue(rKey, rValue);
        if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logMessage("Batch - " + rKey + ":" + rValue);
        }
    }

    @Override
    public final void setGlobalParam(String rKey, Integer rValue) {
        Snoopy.getYi13n().setIntValue(rKey, rValue);
        if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
            LogBuffer.logMessage("Batch - " + rKey + ":" + rValue);
        }
    }

    @Override
    public final int getPriority() {
        return 2;
    }

    /**
     * Returns the label from the app's label resource, falling back to loadLabel when there is no
     * resource id or the resource is missing; returns null when getApplicationInfo gives null.
     */
    private static String getAppName(Context mContext) {
        String displayName = null;
        final ApplicationInfo applicationInfo = mContext.getApplicationInfo();

        if (applicationInfo != null) {
            if (applicationInfo.labelRes != 0) {
                try {
                    displayName = mContext.getString(applicationInfo.labelRes);
                } catch (Resources.NotFoundException e) {
                    DebugLog.warn(TAG, "Resource id not found!");
                }
            }

            if (displayName == null) {
                displayName = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            }
        }
        return displayName;
    }
}
