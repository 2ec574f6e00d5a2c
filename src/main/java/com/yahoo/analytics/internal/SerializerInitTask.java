/*
 * Initializes an EventBuffer on run: it installs the serializer, starts an empty JSON buffer and
 * listener list, then sets maxEvents from the YI13NConfigOptionInMemoryMaxEvents property.
 */
package com.yahoo.analytics.internal;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;

import com.yahoo.telemetry.UploadCallback;

/**
 * The task to initialize the serializer.
 *
 */
final class SerializerInitTask implements Runnable {
    private EventBuffer owner;
    private NetworkSerializer store;
    private Properties properties;
    SerializerInitTask(EventBuffer owner, NetworkSerializer s, Properties config) {
        this.owner = owner;
        this.store = s;
        this.properties = config;
    }

    @Override
    public final void run() {
        this.owner.store = store;
        this.owner.buffer = new JSONArray();
        this.owner.listeners = new ArrayList<UploadCallback>();
        // A property value that fails to parse is caught and ignored, leaving maxEvents as it was.
        try {
            if (properties.containsKey("YI13NConfigOptionInMemoryMaxEvents")) {
                this.owner.maxEvents = Integer.parseInt(properties.get("YI13NConfigOptionInMemoryMaxEvents").toString());
            }
        } catch (Exception e) {
            boolean debug = AnalyticsSession.debug;
        }
        // Any limit not above zero at this point falls back to 100; for example a configured "-5"
        // ends as 100.
        if (this.owner.maxEvents <= 0)
            this.owner.maxEvents = 100;
    }
}
