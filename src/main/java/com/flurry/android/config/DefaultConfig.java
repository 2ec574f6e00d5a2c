/*
 * Loads the bundled default_config.json through a transport, keeps one Variant from it and answers
 * property lookups against that Variant. loadDefaultAppConfig fills the held Variant, and
 * setVariant can replace it later.
 */
package com.flurry.android.config;

import android.content.Context;

import com.flurry.android.config.transport.Transport;
import com.flurry.android.config.transport.TransportFactory;
import com.flurry.android.impl.core.log.Flog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultConfig {
    private static final String TAG = DefaultConfig.class.getSimpleName();
    private Variant mVariant;
    private TransportFactory mTransportFactory = new TransportFactory();

    public void loadDefaultAppConfig(Context context) {
        Transport transport = this.mTransportFactory.createTransport(context, "default_config.json");
        transport.run();
        if (transport.getState() == ConfigState.SUCCEED) {
            try {
                String payload = transport.getPayload();
                Flog.d(TAG, "Default Config: " + payload);
                JSONArray optJSONArray = new JSONObject(payload).optJSONArray("variants");
                // Only the first entry of the variants array is parsed; a missing or empty array
                // leaves the held Variant as it was.
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(0);
                    if (optJSONObject != null) {
                        this.mVariant = ConfigParser.parseVariant(optJSONObject);
                    }
                }
            } catch (Exception e) {
                Flog.w(TAG, "Invalid json format in default config file.", e);
            }
        }
        // If nothing was parsed and no Variant was held before, an empty APP Variant is used, so
        // later lookups give null per key instead of failing on a null Variant.
        if (this.mVariant == null) {
            this.mVariant = new Variant(Namespace.APP);
        }
    }

    public Variant getVariant() {
        return this.mVariant;
    }

    public void setVariant(Variant variant) {
        this.mVariant = variant;
    }

    public ConfigItem getProperty(String str) {
        // A null key or no held Variant yields null, the same as an absent key.
        if (str == null || this.mVariant == null) {
            return null;
        }
        return this.mVariant.get(str);
    }

    public String toString() {
        return "Variant: {" + this.mVariant.toString() + "}";
    }
}
