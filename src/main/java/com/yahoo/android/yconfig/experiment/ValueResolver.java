/*
 * Resolves a config key first from a variant source and then from a JSON fallback. A variant value
 * is converted with JsonParser.toJsonValue. If conversion fails or no value exists, the key is
 * looked up in the fallback's domain object. Without a variant source nothing is resolved, even
 * when a fallback is set.
 */
package com.yahoo.android.yconfig.experiment;

import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueResolver {
    private VariantConfig variantSource;
    private JsonHolder jsonFallback;

    public final void setVariantSource(VariantConfig variantSource) {
        this.variantSource = variantSource;
    }

    public final void setJsonFallback(JsonHolder jsonFallback) {
        this.jsonFallback = jsonFallback;
    }

    public final Object resolve(ConfigKey configKey) {
        if (this.variantSource == null) {
            return null;
        }

        Object resolved;
        Object value = this.variantSource.getValue(configKey);
        if (value != null) {
            try {
                resolved = JsonParser.toJsonValue(value);
            } catch (JSONException e) {
                // A conversion failure is treated like a missing value, so the JSON fallback still
                // gets a chance.
                resolved = null;
            }
        } else {
            resolved = value;
        }
        if (resolved != null || this.jsonFallback == null) {
            return resolved;
        }
        JSONObject json = this.jsonFallback.getJson();
        if (json == null) {
            return resolved;
        }
        try {
            JSONObject optJSONObject = json.optJSONObject(configKey.getDomain());
            if (optJSONObject == null) {
                return resolved;
            }
            // JSONObject.get throws for a missing key, so that case ends in the catch, which logs
            // it and returns null.
            Object fallback = optJSONObject.get(configKey.getKey());
            if (fallback == null) {
                return resolved;
            }
            return fallback;
        } catch (JSONException e2) {
            DebugLog.verbose("YCONFIG", "JSON Error : " + e2.getMessage());
        }
        return resolved;
    }
}
