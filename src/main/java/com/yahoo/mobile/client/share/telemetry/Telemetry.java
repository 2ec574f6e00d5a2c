package com.yahoo.mobile.client.share.telemetry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ThreadPoolExecutorSingleton;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the ability to gather data on user interactions within the app and submit them to a server.
 */
public final class Telemetry {

    /**
     * Created eagerly when the class loads, so its constructor runs on first use of Telemetry.
     */
    private static final Telemetry instance = new Telemetry();

    /**
     * Disabled until setEnabled succeeds, so every record call is dropped until then.
     */
    private boolean enabled = false;
    private String sourceName = "unknown";
    private Map<Object, Float> eventWeights = null;

    private boolean debug = false;
    /**
     * At 1 every event is sent. No setter is shown, so sampling never drops events here.
     */
    private float sampleRate = 1f;
    private boolean verbose = false;

    private Random random = null;
    private Executor executor = null;

    Snoopy2 sender;

    private Telemetry() {
        executor = ThreadPoolExecutorSingleton.getInstance();
        // Seeded with the clock, so sampling rolls differ between runs.
        random = new Random(System.currentTimeMillis());
        new HashMap<>();

        sender = Snoopy2.getInstance();
    }

    /**
     * Gets a Singleton instance of Telemetry.
     *
     * @return A Telemetry instance.
     */
    @NonNull
    public static Telemetry getInstance() {
        return instance;
    }

    /**
     * Sets the name of the source for this Telemetry event.  This tracks which module in the system this event comes from
     * and can be useful  for troubleshooting on the server.
     *
     * @param sourceName The name of the Telemetry source.
     */
    public void setSourceName(@NonNull String sourceName) {
        // Null or empty falls back to "unknown", so the getter never returns null.
        if (sourceName == null || "".equalsIgnoreCase(sourceName)) {
            sourceName = "unknown";
        }
        this.sourceName = sourceName;
    }

    /**
     * Gets the source of this Telemetry event.  If setSourceName is not called, this will be 'unknown'
     *
     * @return The name of the Telemetry source.
     */
    @NonNull
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Enables or disables telemetry events, subject to the ENABLE_TELEMETRY resource flag.
     *
     * @param enabled True if telemetry is enabled, false otherwise.
     * @param context The Application context of the consuming device
     */
    public void setEnabled(boolean enabled, @NonNull Context context) {
        // A null context returns early and leaves the current enabled state unchanged.
        if (context == null) {
            return;
        }
        this.enabled = context.getResources().getBoolean(R.bool.ENABLE_TELEMETRY);
        // Both the resource flag and the argument must be true. A build with the flag off can
        // never turn telemetry on.
        this.enabled = this.enabled && enabled;
    }

    /**
     * Sends an event to Telemetry service.
     *
     * @param signalEvent Should this request ignore sampling. Should be false by default. Set to true if this event must be logged
     * @param name The name of the telemetry event.
     * @param time The length of time for the event.  This can be zero.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param params Any additional data to send, passed in a HashMap of obj/obj pairs.
     */
    @Deprecated
    public void recordTimedEvent(boolean signalEvent,
                                 @NonNull String name,
                                 @IntRange(from = 0) long time,
                                 @NonNull String networkType,
                                 @Nullable Map<String, String> params) {

        // The parameter map is copied before the task is queued, so later changes by the caller do
        // not affect the event.
        if (shouldSend(signalEvent, name)) {
            Map<String, String> pc = copyParams(params);
            executor.execute(new TimedEventTask(this, name, time, networkType, pc, signalEvent));
        }
    }

    /**
     * Sends an event to Telemetry service.
     *
     * @param signalEvent Should this request ignore sampling. Should be false by default. Set to true if this event must be logged
     * @param sessionId The user session ID
     * @param requestId The unique request ID
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param statusCode HTTP statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param params Any additional data to send, passed in a HashMap of key/value pairs.
     */
    @Deprecated
    public void recordNetworkEvent(boolean signalEvent,
                                   @Nullable String sessionId, @Nullable String requestId,
                                   @NonNull String name,
                                   @IntRange(from = 0) long startTime, @IntRange(from = 0) long duration,
                                   @NonNull String url, @IntRange(from = 0) long received,
                                   @NonNull String statusCode, @IntRange(from = 0, to = 10) int retries,
                                   @NonNull String networkType,
                                   @Nullable Map<String, String> params) {

        // Sampling and the empty check use the URL here, not the name; an empty URL drops the
        // event unless signalEvent is true.
        if (shouldSend(signalEvent, url)) {
            Map<String, String> pc = copyParams(params);
            executor.execute(new NetworkEventTask(this, sessionId, requestId, name, startTime, duration, url,
                                                   received, statusCode, retries, networkType, pc, signalEvent));
        }
    }

    /**
     * Sends an event to Telemetry service.
     *
     * @param signalEvent Should this request ignore sampling. Should be false by default. Set to true if this event must be logged
     * @param sessionId The user session ID
     * @param requestId The unique request ID
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param statusCode HTTP statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param foregrounded If the app was in the foreground when this event occurred
     * @param params Any additional data to send, passed in a HashMap of key/value pairs.
     */
    @Deprecated
    public void recordNetworkEventWithState(boolean signalEvent,
            @Nullable String sessionId, @Nullable String requestId,
            @NonNull String name,
            @IntRange(from = 0) long startTime, @IntRange(from = 0) long duration,
            @NonNull String url, @IntRange(from = 0) long received,
            String statusCode, @IntRange(from = 0, to = 10) int retries,
            @NonNull String networkType, boolean foregrounded,
            @Nullable Map<String, String> params) {

        if (shouldSend(signalEvent, url)) {
            Map<String, String> pc = copyParams(params);
            executor.execute(new NetworkStateEventTask(this, sessionId, requestId, name, startTime, duration, url,
                                                   received, statusCode, retries, networkType, pc, foregrounded, signalEvent));
        }
    }

    /**
     * Sends an event to Telemetry service.
     *
     * @param signalEvent Should this request ignore sampling. Should be false by default. Set to true if this event must be logged
     * @param sessionId The user session ID
     * @param requestId The unique requestor ID
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param sent Bytes uploaded
     * @param ssl Time to negotiate SSL for an HTTPS ongoing in milliseconds. If protocol is HTTP, ssl should be 0
     * @param statusCode HTTP result statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param dns Time to DNS lookup in milliseconds
     * @param connect Time to connect to server in milliseconds
     * @param firstByte Time for first byte to arrive in milliseconds
     * @param upload Upload time for the request in milliseconds
     * @param serverIp Server IP address as "x.x.x.x"
     */
    @Deprecated
    public void recordDetailedNetworkEvent(boolean signalEvent,
            @Nullable String sessionId, @Nullable String requestId,
            @NonNull String name,
            @IntRange(from = 0) long startTime,
            @IntRange(from = 0) long duration,
            @NonNull String url,
            @IntRange(from = 0) long received,
            @IntRange(from = 0) long sent,
            @IntRange(from = 0) long ssl,
            @NonNull String statusCode,
            @IntRange(from = 0, to = 10) int retries,
            @NonNull String networkType,
            @IntRange(from = 0) long dns,
            @IntRange(from = 0) long connect,
            @IntRange(from = 0) long firstByte,
            @IntRange(from = 0) long upload,
            @Nullable String serverIp) {

        // There are no extra params here, so nothing is copied; the task passes null params to
        // buildEventJson.
        if (shouldSend(signalEvent, url)) {
            executor.execute(new DetailedNetworkEventTask(this, sessionId, requestId, name, startTime, duration, url,
                             received, statusCode, retries, networkType, sent, ssl, dns, connect,
                             firstByte, upload, serverIp, signalEvent));
        }
    }

    /**
     * Record a simple network event.
     *
     * @param sessionId The user session ID
     * @param requestId The unique request ID
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param statusCode HTTP statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     */
    @Deprecated
    public void recordNetworkEventSimple(@Nullable  String sessionId, @Nullable String requestId,
            @NonNull String name,
            @IntRange(from = 0) long startTime, @IntRange(from = 0) long duration,
            @NonNull String url, @IntRange(from = 0) long received,
            @NonNull String statusCode, @IntRange(from = 0, to = 10) int retries,
            @NonNull String networkType) {

        // The requestId, received and retries arguments are passed through as given.
        recordNetworkEvent(false, sessionId, requestId, name, startTime, duration,
                           url, received, statusCode, retries, networkType, null);
    }

    /**
     * Record a simple network event including application foreground/background state
     *
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param statusCode HTTP statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param foreground If network request came from foreground state
     */
    @Deprecated
    public void recordNetworkEventWithStateSimple(@NonNull String name,
            @IntRange(from = 0) long startTime, @IntRange(from = 0) long duration,
            @NonNull String url, @IntRange(from = 0) long received,
            @NonNull String statusCode, @IntRange(from = 0, to = 10) int retries,
            @NonNull String networkType, boolean foreground) {

        // The stateful event always goes through sampling, because signalEvent is false.
        recordNetworkEventWithState(false, null, null, name, startTime, duration,
                           url, received, statusCode, retries, networkType, foreground, null);
    }

    /** Utility to generate JSON string
     *
     * @param sessionId The user session ID
     * @param requestId The unique request ID
     * @param name The name of the telemetry event.
     * @param startTime When this request started in milliseconds
     * @param duration How long this request took in milliseconds
     * @param url the network url
     * @param received Bytes received
     * @param statusCode HTTP statuscode for the event.
     * @param retries Count of retry attempts for this event.
     * @param networkType Network type as described by BaseDevice: eth, wifi, wlan
     * @param params Any additional data to send, passed in a HashMap of key/value pairs.
     */
    @NonNull
    final JSONObject buildEventJson(@Nullable String sessionId, @Nullable String requestId,
            @NonNull String name,
            @IntRange(from = 0) long startTime, @IntRange(from = 0) long duration,
            @NonNull String url, @IntRange(from = 0) long received,
            String statusCode, @IntRange(from = 0, to = 10) int retries,
            @NonNull String networkType, @Nullable Map<String, String> params) {

        JSONObject obj = new JSONObject();

        if (sessionId != null) {
            addField(obj, "sid", sessionId);
        }

        if (requestId != null) {
            addField(obj, "rid", requestId);
        }

        // The schema version is fixed; TimedEventTask writes the same value.
        addField(obj, "ver", "4.0.1");
        addField(obj, "name", name);
        addField(obj, "stms", String.valueOf(startTime));
        addField(obj, "dur", String.valueOf(duration));
        addField(obj, "url", url);
        addField(obj, "bytes_recv", String.valueOf(received));
        addField(obj, "httpstatus", statusCode);
        addField(obj, "retries", String.valueOf(retries));

        addField(obj, "nwt", networkType);

        if (params != null) {
            for (Map.Entry<String, String> k : params.entrySet()) {
                // Extra params get a "c-" prefix so they cannot overwrite the fixed fields above.
                // Example: key "page" becomes "c-page".
                addField(obj, "c-" + k.getKey(), k.getValue());
            }
        }

        return obj;
    }

    /** Get the type of the current network.
     * @param con the context used to get the connectivity service.
     * @return the subtype name for mobile networks
     *         "wifi" for wifi
     *         "wwan" for WiMAX
     *         "bluetooth" Bluetooth
     *         "ethernet" for ethernet
     *         "unknown" if no active network or another network type.
     */
    @SuppressLint("MissingPermission")
    @NonNull
    public static String getNetworkType(Context con) {
        if (con == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }

        // A network that is still connecting counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        String result = "unknown";

        if (isConnected) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    result = "wifi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    result = "wwan";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    result = "bluetooth";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    result = "ethernet";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // NOTICE this does not distinguish between EDGE/3G/4G
                    result = networkInfo.getSubtypeName();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     *
     * @return true if Snoopy is tracking.
     */
    public static boolean isReady() {
        return Snoopy2.getInstance().isTracking();
    }

    /**
     * @brief Do a shallow copy of params from query
     */
    @Nullable
    private Map<String, String> copyParams(Map<String, String> query) {
        if (query == null) {
            return null;
        }

        // An empty map is treated like null, so tasks add no custom fields.
        if (query.isEmpty()) {
            return null;
        }

        Map<String, String> pc;

        try {
            // Copying can race with a caller that changes the map on another thread. If it does,
            // the params are dropped instead of crashing.
            pc = new HashMap<>(query);
        } catch (ConcurrentModificationException e) {
            log("Exception while doing shallow copy. " + e.getMessage(), Log.ERROR);
            return null;
        }
        return pc;
    }

    void addField(JSONObject obj, String prop, Object value) {
        try {
            // JSONObject.put throws on a null name or a non-finite number. Such a field is logged
            // and skipped, and the rest of the event is kept.
            obj.put(prop, value);
        } catch (JSONException e) {
            log("Error: " + e.getMessage(), Log.ERROR);
        }
    }

    /**
     * Logs a message at the given level, only when DebugLog.logLevel is at most DEBUG.
     */
    static void log(String msg, int ln) {
        // Logs at DEBUG or stricter are allowed through, but only DEBUG, WARN and ERROR levels are
        // written; other levels are dropped without notice.
        if (DebugLog.logLevel > Log.DEBUG) {
            return;
        }

        switch (ln) {
            case Log.DEBUG:
                DebugLog.debug("Telemetry", msg);
                break;
            case Log.WARN:
                DebugLog.warn("Telemetry", msg);
                break;
            case Log.ERROR:
                DebugLog.error("Telemetry", msg);
                break;
        }
    }

    /**
     * Order matters: disabled wins over everything, then signalEvent bypasses the empty check and
     * sampling.
     */
    private boolean shouldSend(boolean signalEvent, @NonNull String urlUsed) {
        boolean send = true;

        if (!enabled) {
            return false;
        }

        if (signalEvent) {
            return true;
        }

        if (urlUsed == null || urlUsed.equals("")) {
            send = false;
        }

        if (send && sampleRate != 1f) {
            // Record based on dice roll:
            float roll = random.nextFloat();

            // With sampleRate r, about a fraction r of events pass. For example, 0.25 keeps
            // roughly 1 in 4.
            if (roll > sampleRate) {
                // No event for you.
                log("Skipping event - dice roll: " + roll, Log.DEBUG);
                log("Name: " + urlUsed, Log.DEBUG);
                send = false;
            }
        }
        return send;
    }
}
