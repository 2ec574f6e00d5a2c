package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.telemetry.AppLifecycleEvent;
import com.yahoo.telemetry.Environment2;
import com.yahoo.telemetry.RequestParamList;
import com.yahoo.uda.yi13n.EventParams;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YSNYI13NForwardingStore implements YSNEventStore {

    private final static String logTag = YSNYI13NForwardingStore.class.getSimpleName();

    private YSNSnoopy.YSNEnvironment environment; //TODO: is it necessary?
    private YSNSnoopy.YSNLogLevel logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;
    private Map<String, YSNEvent> timedEvents = new HashMap<String, YSNEvent>();
    private Map<String, Long> timedStarts = new HashMap<String, Long>();

    /**
     * Default constructor for the YI13N store.
     */
    public YSNYI13NForwardingStore() {
    }
    
    /**
     * Constructor for YSNYI13NForwardingStore. This sets up the YI13N configuration for this store.
     * @param context The application context of Snoopy
     * @param YWADProjectId Project ID for this integration, null is treated as empty
     * @param YWSiteId Space ID for this integration, must be numeric
     * @param environment Target environment for this instance
     * @param enableLocationLogging Enables location logging
     * @param optOut Enables log opt out
     * @param logLevel log level of this instance
     * @param isPreBundle Sets hourly flush frequency and upload timeout bound if true
     */
    public YSNYI13NForwardingStore(Context context, String YWADProjectId, String YWSiteId, YSNSnoopy.YSNEnvironment environment, boolean enableLocationLogging, boolean optOut, YSNSnoopy.YSNLogLevel logLevel, boolean isPreBundle) {
        if (YWADProjectId == null) {
            YWADProjectId = "";
        }
    	
        if (YWSiteId == null || YWSiteId.trim().length() == 0 || !SnoopyUtils.isNumeric(YWSiteId)) {
            SnoopyUtils.logException(new IllegalArgumentException("Invalid Space ID"), environment);
            return;
        }
        
        // keep track of all the configs,
        this.environment = environment;
        this.logLevel = logLevel;
        timedEvents = new HashMap<String, YSNEvent>();

        // 13N config
        String appName = getAppName(context);
        Properties properties = new Properties();
        properties.setProperty("ywaprjid", YWADProjectId);
        properties.setProperty("appspid", YWSiteId);
        if (this.environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            properties.setProperty("devmode", Environment2.STAGING.toString());
        } else {
            properties.setProperty("devmode", Environment2.PROD.toString());
        }
        
        if (isPreBundle) {
            properties.setProperty("upload_timeout_upper_bound", "3600");
            properties.setProperty("flushfreq", "3600");
        }
        
        properties.setProperty("enable_location_logging", String.valueOf(enableLocationLogging));
        properties.setProperty("optout_on", String.valueOf(optOut));
        properties.setProperty("appname", appName);
        
        if (logLevel.getValue() < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.getValue()) {
            properties.setProperty("enable_console_logging", "false");
        } else {
            properties.setProperty("enable_console_logging", "true");
        }
        
        try {
            YI13N.getInstance().start(YI13N.TrackingMode.AUTOMATIC, properties, context);
        } catch (YI13NException e) {
            SnoopyUtils.logException(new IllegalStateException(e.getMessage()), environment);
        }
    }
    
    /**
     * Implemented as per the {@code YSNEventStore} protocol
     * YI13N Store takes a {@code YSNEvent} and hands it over to YI13N to log it.
     * @param event {@code YSNEvent} object that needs to be logged
     */
    @Override
    public final void logEvent(YSNEvent event) {
        if (event.params == null)  {
            event.params = new HashMap<String, Object>();
        }
        
        String eventName = event.name;
        if (event != null && event.params != null) {
            event.params.put("container_type", event.extra1);
            event.params.put("container_state", event.extra2);
            event.params.put("snpy_event_seq_id", event.elapsedMillis);
            if (event.extra3 != null) {
                event.params.put("sdk_name", event.extra3);
            }
        }
        
        EventParams udaParams = buildEventParams(event);
        
        RequestParamList parameterLists = null;
        if (event.parameterLists != null) {
            parameterLists = new RequestParamList(event.parameterLists);
        }

        switch (event.type) {
            case NOTIFICATION:
            case STANDARD:
                if (event.timestamp > 0) {
                    if (parameterLists != null) {
                        YI13N.getInstance().logEvent(event.timestamp, eventName, udaParams, parameterLists);
                    } else {
                        YI13N.getInstance().logEvent(event.timestamp, eventName, udaParams);
                    }
                } else {
                    YI13N.getInstance().logEvent(eventName, udaParams);
                }
                break;
            case SCREENVIEW:
                if (event.timestamp > 0) {
                    if (parameterLists != null) {
                        YI13N.getInstance().logScreenView(eventName, event.timestamp, udaParams, parameterLists);
                    } else {
                        YI13N.getInstance().logScreenView(eventName, event.timestamp, udaParams);
                    }
                } else {
                    YI13N.getInstance().logScreenView(eventName, udaParams);
                }
                break;
            case LIFECYCLE:
                AppLifecycleEvent state = null;
                LifecycleEvent event_value = LifecycleEvent.valueOf(event.name);
                if (event_value == LifecycleEvent.app_act) {
                    state = AppLifecycleEvent.APP_ACTIVE;
                } else if (event_value == LifecycleEvent.app_inact) {
                    state = AppLifecycleEvent.APP_INACTIVE;
                } else if (event_value == LifecycleEvent.app_start) {
                    state = AppLifecycleEvent.APP_START;
                } else if (event_value == LifecycleEvent.app_stop) {
                    state = AppLifecycleEvent.APP_STOP;
                }
                YI13N.getInstance().logEvent(state.toString(), udaParams);
                break;
            case TIMED_START:
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    timedEvents.put(eventName, timedEvent);
                    timedStarts.put(eventName, System.currentTimeMillis());
                    YI13N.getInstance().logEvent(eventName, buildEventParams(timedEvent));
                }
                break;
            case TIMED_END:
                Object object = timedEvents.get(eventName);
                if (object != null && object instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) object;
                    long elapsed = System.currentTimeMillis() - timedStarts.remove(eventName);
                    timedEvent.params.put("evtimed", elapsed);
                    YI13N.getInstance().logEvent(eventName, buildEventParams(timedEvent));
                    timedEvents.remove(eventName);
                }
                break;
        }
        
        //log the event
        if (logLevel.getValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.logEvent(event);
        }
    }

    private static EventParams buildEventParams(YSNEvent event) {
        EventParams udaParams = SnoopyUtils.toUdaParams(event.params);
        if (udaParams == null) {
            udaParams = new EventParams();
        }
        
        if (event.type == YSNSnoopy.YSNEventType.SCREENVIEW) {
            udaParams.put("scrnname", event.name);
        }
        
        udaParams.put("usergenf", event.userGenerated);
        
        return udaParams;
    }
    
    /**
     * Implemented as per the {@code YSNEventStore} protocol
     * YI13N Store takes a {@code key-value} pair to set as a custom batch level attribute
     * @param key - {@code String} key of the attribute
     * @param value - {@code String} value of the attribute
     */
    @Override
    public final void setGlobalParam(final String key, final String value) {
        YI13N.getInstance().setBatchParam(key, value);
        if (logLevel.getValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.log("Batch - " + key + ":" + value);
        }
    }
    
    /**
     * Implemented as per the {@code YSNEventStore} protocol
     * YI13N Store takes a {@code key-value} pair to set as a custom batch level attribute
     * @param key - {@code String} key of the attribute
     * @param value - {@code Integer} value of the attribute
     */
    @Override
    public final void setGlobalIntParam(final String key, final Integer value) {
        YI13N.getInstance().setBatchParam(key, value);
        if (logLevel.getValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.log("Batch - " + key + ":" + value);
        }
    }
    
    /**
     * Implemented as per the {@code YSNEventStore} protocol
     * The type of the store
     * @return the type of this store
     */
    @Override
    public final int getStoreType() {
        return 2;
    }

    private static String getAppName(Context context) {
        String name = null;

        ApplicationInfo app = context.getApplicationInfo();
        if (app != null) {
            if (app.labelRes != 0) {
                try {
                    return context.getString(app.labelRes);
                } catch (Resources.NotFoundException e) {
                    // fall back to below
                }
            }
            // use label pointed to by android:label in application element as fallback
            name = app.loadLabel(context.getPackageManager()).toString();
        }

        return name;
    }
}
