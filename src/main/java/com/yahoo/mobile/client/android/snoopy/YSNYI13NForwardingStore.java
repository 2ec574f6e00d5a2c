package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.af;
import com.yahoo.uda.yi13n.ag;
import com.yahoo.uda.yi13n.ak;
import com.yahoo.uda.yi13n.k;
import com.yahoo.uda.yi13n.n;
import com.yahoo.uda.yi13n.r;
import com.yahoo.uda.yi13n.x;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YSNYI13NForwardingStore implements YSNEventStore {

    private final static String logTag = YSNYI13NForwardingStore.class.getSimpleName();

    private YSNSnoopy.YSNEnvironment environment; //TODO: is it necessary?
    private YSNSnoopy.YSNLogLevel logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;
    private Map<String, YSNEvent> timedEvents;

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
            properties.setProperty("devmode", ag.STAGING.toString());
        } else {
            properties.setProperty("devmode", ag.PROD.toString());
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
            com.yahoo.uda.yi13n.x.c().a(af.a, properties, context);
        } catch (com.yahoo.uda.yi13n.k e) {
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
        
        r udaParams = buildEventParams(event);
        
        n parameterLists = null;
        if (event.parameterLists != null) {
            parameterLists = new n(event.parameterLists);
        }

        switch (event.type) {
            case NOTIFICATION:
            case STANDARD:
                if (event.timestamp > 0) {
                    if (parameterLists != null) {
                        x.c().a(event.timestamp, eventName, udaParams, parameterLists);
                    } else {
                        x.c().a(event.timestamp, eventName, udaParams);
                    }
                } else {
                    x.c().b(eventName, udaParams);
                }
                break;
            case SCREENVIEW:
                if (event.timestamp > 0) {
                    if (parameterLists != null) {
                        x.c().a(eventName, event.timestamp, udaParams, parameterLists);
                    } else {
                        x.c().a(eventName, event.timestamp, udaParams);
                    }
                } else {
                    x.c().a(eventName, udaParams);
                }
                break;
            case LIFECYCLE:
                ak state = null;
                YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT event_value = YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(event.name);
                if (event_value == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_act) {
                    state = ak.APP_ACTIVE;
                } else if (event_value == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_inact) {
                    state = ak.APP_INACTIVE;
                } else if (event_value == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_start) {
                    state = ak.APP_START;
                } else if (event_value == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_stop) {
                    state = ak.APP_STOP;
                }
                x.c().b(state.toString(), udaParams);
                break;
            case TIMED_START:
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    timedEvents.put(eventName, timedEvent);
                    x.c().b(eventName, buildEventParams(timedEvent));
                }
                break;
            case TIMED_END:
                Object object = timedEvents.get(eventName);
                if (object != null && object instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) object;
                    long elapsed = System.currentTimeMillis(); // current time
                    timedEvent.params.put("evtimed", elapsed);
                    x.c().b(eventName, buildEventParams(timedEvent));
                    timedEvents.remove(eventName);
                }
                break;
        }
        
        //log the event
        if (logLevel.getValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getValue()) {
            YSNLogger.logEvent(event);
        }
    }

    private static r buildEventParams(YSNEvent event) {
        r udaParams = SnoopyUtils.toUdaParams(event.params);
        if (udaParams == null) {
            udaParams = new r();
        }
        
        if (event.type == YSNSnoopy.YSNEventType.SCREENVIEW) {
            udaParams.a("scrnname", event.name);
        }
        
        udaParams.a("usergenf", event.userGenerated);
        
        return udaParams;
    }
    
    /**
     * Implemented as per the {@code YSNEventStore} protocol
     * YI13N Store takes a {@code key-value} pair to set as a custom batch level attribute
     * @param key - {@code String} key of the attribute
     * @param value - {@code String} value of the attribute
     */
    @Override
    public final void setBatchAttribute(final String key, final String value) {
        x.c().d(key, value);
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
    public final void setBatchAttribute(final String key, final Integer value) {
        x.c().a(key, value);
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
    public final int getType() {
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
