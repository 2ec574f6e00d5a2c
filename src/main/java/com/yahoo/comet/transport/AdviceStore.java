/*
 * Holds the server's advice as string pairs. It is seeded with defaults for timeout, interval and
 * reconnect, and each message's advice object overwrites it key by key.
 */
package com.yahoo.comet.transport;

import com.yahoo.c.a.a.message.Message2;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

/**
 * This class tracks advice actions and will load values
 * from the advice object.
 */
final class AdviceStore {
    private final ConcurrentMap<String, String> advice;

    public AdviceStore() {
        advice = new ConcurrentHashMap<>();
        loadDefaults();
    }

    /**
     * This only puts the three defaults back; other keys the server sent stay in the map.
     */
    public final void reset() {
        loadDefaults();
    }

    // load advice from a message received from the server.
    public final void load(Message2 msg) {
        JSONObject obj = msg.getAdvice();
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null) {
                    // optString turns any JSON value into text, so a numeric interval of 2000 is
                    // stored as "2000". Keys missing from the object keep their old value.
                    String value = obj.optString(key);
                    if (value != null) {
                        setAdvice(key, value);
                    }
                }
            }
        }
    }

    public final String getAdvice(String name) {
        return advice.get(name);
    }

    public final void setAdvice(String name, String value) {
        advice.put(name, value);
    }

    private void loadDefaults() {
        advice.put("timeout", "5000");
        advice.put("interval", "0");
        advice.put("reconnect", "retry");
    }
}
