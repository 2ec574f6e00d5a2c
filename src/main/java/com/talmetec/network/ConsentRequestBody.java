/*
 * Builds the JSON body of a consent request. The create factory is the only way to build one, and
 * it fills a fixed set of top-level keys.
 */
package com.talmetec.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The JSON body of a consent request: the device and client ids, the common parameters, the
 * privacy-dashboard namespace of the app and, when known, the GUC cookie.
 */
final class ConsentRequestBody {

    /**
     * Package-private so senders in this package can serialise the body directly.
     */
    final JSONObject json;

    private ConsentRequestBody(JSONObject json) {
        this.json = json;
    }

    static ConsentRequestBody create(@NonNull Map<String, String> ids,
                                     @NonNull Map<String, String> params,
                                     @NonNull String namespace,
                                     @Nullable String gucCookie) throws JSONException {
        JSONObject body = new JSONObject();
        // new JSONObject(Map) puts each map entry under its own key, giving e.g.
        // {"deviceIdentifiers":{...},"params":{...},"namespace":"app"}.
        body.put("deviceIdentifiers", new JSONObject(ids));
        body.put("params", new JSONObject(params));
        body.put("namespace", namespace);
        // A null or empty cookie leaves the "guc" key out entirely, not set to an empty value.
        if (gucCookie != null && gucCookie.length() > 0) {
            body.put("guc", gucCookie);
        }
        return new ConsentRequestBody(body);
    }
}
