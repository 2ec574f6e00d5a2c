/*
 * Turns the "cacheControl" object inside a response's meta block into two millisecond timestamps,
 * one for rechecking and one for expiring the stored consent record. The server sends seconds,
 * which are multiplied by 1000.
 */
package com.talmetec.network;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheControl {

    final long recheckTime;
    final long expiryTime;

    private CacheControl(JSONObject cacheControl) throws JSONException {

        long timestamp = System.currentTimeMillis() / 1000;

        JSONObject cacheControlObj = cacheControl.getJSONObject("cacheControl");

        // A missing recheckTime defaults to now, so the record is due for a recheck at once.
        recheckTime = cacheControlObj.optLong("recheckTime", timestamp) * 1000;

        long maxExpiryTime = PrivacyStorage.getExpiryTimestamp();

        // Example: at now 1000 s with an 86400 s window the maximum is 87400, so a server value of
        // 90000 becomes 87400000 ms and a missing value also yields the maximum.
        long expiryTimeValue = cacheControlObj.optLong("expiryTime", maxExpiryTime);

        // the server's expiry time is capped at the local maximum
        expiryTime = (expiryTimeValue <= maxExpiryTime ? expiryTimeValue : maxExpiryTime) * 1000;
    }

    static CacheControl parse(JSONObject cacheControl) throws JSONException {
        return new CacheControl(cacheControl);
    }
}
