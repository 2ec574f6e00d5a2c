package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of a single timed event at a time; starting a new event discards the current
 * one.
 */
public class TelemetryLogger {

    //-----
    //Properties
    //-----

    /**
     * The singleton instance.
     */
    private static TelemetryLogger instance;

    /**
     * Lock guarding creation of the singleton instance.
     */
    private static final Object instanceLock = new Object();

    private final String sdkName = "androidasdk2";

    private final String sdkVersion = "11.0.1";

    /**
     * Elapsed time of the current event, calculated on finish.
     */
    private long elapsedTime;

    /**
     * The properties of the event.
     */
    private HashMap<String, String> properties;

    /**
     * The timers themselves.
     */
    private HashMap<String, ElapsedTimer> timers;

    /**
     * Whether the TelemetryLogger is currently measuring an event.
     */
    private boolean isIdle;

    /**
     * The current identifier of the event being measured.
     */
    private String currentEventName;

    /**
     * The start time, measured by SystemClock
     */
    private long startTime;


    //-----
    //Singleton API
    //-----

    public static TelemetryLogger getInstance() {
        synchronized(TelemetryLogger.instanceLock) {
            if(TelemetryLogger.instance == null) {
                // The constructor also assigns the instance, so both writes point to the same
                // object.
                TelemetryLogger.instance = new TelemetryLogger();
            }
        }

        // Read outside the lock; safe only because the field is never cleared once set.
        return TelemetryLogger.instance;
    }

    private TelemetryLogger() {
        this.properties = new HashMap<>(10);
        this.timers = new HashMap<>(10);
        this.isIdle = true;

        TelemetryLogger.instance = this;
    }


    //-----
    //Forwarding public API
    //-----

    /**
     * @return the current elapsed time in milliseconds since boot, including time spent in sleep.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }


    //-----
    //Telemetry API
    //-----

    /**
     * <p>
     *     Starts measuring a new event. An event that is still running is discarded. Then it starts
     *     the total time counter.
     * </p>
     * @param anEventName The identifier of the event.
     */
    public final synchronized void start(final String anEventName) {
        // The message is built but never logged, so an aborted event leaves no trace.
        if(!this.isIdle){
            new StringBuilder("Aborting TelemetryLogger with title ").append(anEventName);
        }

        this.startTime = TelemetryLogger.elapsedRealtime();
        this.elapsedTime = 0L;
        // Properties and timers from an earlier event are dropped here, so they must be added
        // after start.
        this.properties.clear();
        this.timers.clear();
        this.currentEventName = anEventName;
        this.isIdle = false;
    }

    /**
     * Does nothing if the event has already finished. Otherwise it finishes the event, adds the
     * SDK properties, the timer values and the network type, and sends the timed event.
     * @param aContext A context to guarantee proper connectivity information
     */
    public final synchronized void finish(final Context aContext) {
        // isIdle guards against sending the same event twice.
        if(!this.isIdle)
        {
            // Calculate elapsed time
            this.elapsedTime = TelemetryLogger.elapsedRealtime() - this.startTime;

            // Set SDK name and version in properties
            this.addProperty("asdk_name", this.sdkName);
            // Set before the timer loop, so a timer named "asdk_name" or "asdk_ver" would
            // overwrite these.
            this.addProperty("asdk_ver", this.sdkVersion);

            for(Map.Entry<String, ElapsedTimer> timerEntry : this.timers.entrySet()) {

                String timerName = timerEntry.getKey();
                ElapsedTimer timer = timerEntry.getValue();

                // A timer that was never stopped reports 0.
                this.addProperty(timerName, String.valueOf(timer.getElapsed()));
            }

            // Set network type and name
            Telemetry telemetry = Telemetry.getInstance();

            String connectionName = Telemetry.getNetworkType(aContext);
            telemetry.setSourceName(connectionName);

            // Send event to telemetry sdk.
            com.d.a.a.OathAnalytics.logTimedEvent(
                    this.currentEventName,
                    this.elapsedTime,
                    com.d.a.a.a.TimedEventParams
                            .create()
                            .withSourceName(telemetry.getSourceName())
                            .withCustomParams(this.properties)
            );

            // Properties and timers are not cleared here; the next start clears them.
            this.isIdle = true;
        }
        else
        {
            new StringBuilder("TelemetryLogger with title ").append(this.currentEventName).append(" has already finished.");
        }
    }


    //-----
    //Additional data
    //-----

    /**
     * Properties get reset upon finish() or start().
     * @param aKey The property name
     * @param aValue The property value
     */
    public final synchronized void addProperty(final String aKey, final String aValue) {
        // Only checked when assertions are enabled; otherwise a null key is stored in the HashMap.
        assert aKey != null;

        this.properties.put(aKey, aValue);
    }

    /**
     * A timer with the same name replaces the earlier one and restarts from now.
     */
    public final synchronized void startTimer(final String aTimerName) {
        // Create a new timer and start it at the same time
        ElapsedTimer timer = new ElapsedTimer(aTimerName);

        // Track the timer
        this.timers.put(aTimerName, timer);
    }

    public final synchronized void stopTimer(final String aJobName) {
        // Get the timer associated with the given name.
        ElapsedTimer timer = this.timers.get(aJobName);

        // Stopping an unknown name is ignored.
        if(timer != null) {
            // Stop the timer
            timer.stop();
        }
    }


    //-----
    //Log methods
    //-----

    /**
     * Sends an event with the SDK name and version added to the given properties.
     * @param aContext
     * @param aName
     * @param aProperties
     */
    public static void logEvent(Context aContext, String aName, Map<String,String> aProperties) {
        // Create new property object
        Map<String,String> properties = new HashMap<String,String>();

        // Set SDK name and version in properties
        properties.put("asdk_name", aContext.getString(R.string.ACCOUNT_SDK_NAME) + "2");
        // Entries in aProperties are added after these and may override them.
        properties.put("asdk_ver", "11.0.1");

        // Add custom properties.
        if(aProperties != null)
            properties.putAll(aProperties);

        // Send event.
        TelemetryLogger.sendEvent(aName, properties);
    }

    /**
     * Does the work that is the same anywhere this class needs to send events.
     * Events are sent as timed events with a duration of 1.
     * @param aName The name of the event
     * @param aProperties The properties of the event
     */
    private static void sendEvent(String aName, Map<String,String> aProperties) {
        // Duration is fixed at 1 ms because these events are not timed.
        com.d.a.a.OathAnalytics.logTimedEvent(aName, 1L, com.d.a.a.a.TimedEventParams.create().withCustomParams(aProperties));
    }

    /**
     * Sends an error event with the SDK name, version, error code and error message added to the
     * given properties.
     * @param aName The name of the event
     * @param aErrorCode The error code
     * @param aErrorMessage The error message
     * @param aProperties The properties of the event
     */
    public static void logError(@NonNull String aName,
                                int aErrorCode,
                                @Nullable String aErrorMessage,
                                @Nullable Map<String,String> aProperties) {
        if (aProperties == null) {
            aProperties = new HashMap<String,String>();
        }
        // Add SDK name and version in properties
        aProperties.put("asdk_name", "androidasdk2");
        // A null aProperties is replaced by a new map; a given map is changed in place.
        aProperties.put("asdk_ver", "11.0.1");
        aProperties.put("asdk_error_code", Integer.toString(aErrorCode));
        if (!ValueUtils.isEmpty(aErrorMessage)){
            aProperties.put("asdk_error_message", aErrorMessage);
        }
        // Send the actual analytics
        sendEvent(aName, aProperties);
    }
}
