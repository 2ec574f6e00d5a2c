/*
 * Typed StoreKey constants for request parameters of performance events. Timing keys ending in
 * Milliseconds or Millis and byte counts are Long, the retry count is Integer, and identifiers
 * such as request id, server IP and session id are String. Each key's type argument fixes what can
 * be stored under it.
 */
package com.talmetec.sdk;

import com.yahoo.mobile.client.android.snoopy.store.StoreKey;

import java.util.Map;

/**
 * All request params to be used in the event API's.
 */
public final class RequestParams {
    /**
     * Unlike most keys here, the key strings appstate and serverip are all lower case.
     */
    public static final StoreKey<Boolean> APP_STATE = StoreKey.of("appstate");
    public static final StoreKey<Boolean> IGNORE_SAMPLING = StoreKey.of("ignoreSampling");
    public static final StoreKey<Long> BYTES_RECEIVED = StoreKey.of("bytesReceived");
    public static final StoreKey<Long> BYTES_SENT = StoreKey.of("bytesSent");
    public static final StoreKey<Long> CONNECT_MILLISECONDS = StoreKey.of("connectMilliseconds");
    public static final StoreKey<Long> DNS_RESOLUTION_MILLISECONDS =
            StoreKey.of("dnsResolutionMilliseconds");
    public static final StoreKey<Long> FIRST_BYTE_MILLISECONDS =
            StoreKey.of("firstByteMilliseconds");
    public static final StoreKey<Integer> NUMBER_OF_RETRIES = StoreKey.of("numberOfRetries");
    public static final StoreKey<Long> SSL_TIME_MILLISECONDS = StoreKey.of("sslTimeMilliseconds");
    public static final StoreKey<Long> START_IN_MILLIS = StoreKey.of("startInMillis");
    public static final StoreKey<Long> UPLOAD_MILLISECONDS = StoreKey.of("uploadMilliseconds");
    public static final StoreKey<String> NETWORK_TYPE = StoreKey.of("networkType");
    public static final StoreKey<String> REQUEST_ID = StoreKey.of("requestId");
    public static final StoreKey<String> SERVER_IP = StoreKey.of("serverip");
    public static final StoreKey<String> SESSION_ID = StoreKey.of("sessionId");
    /**
     * Uses the same key string as EventParams.CUSTOM_PARAMS but allows only String values.
     */
    public static final StoreKey<Map<String, String>> CUSTOM_PARAMS = StoreKey.of("custom_params");

}
