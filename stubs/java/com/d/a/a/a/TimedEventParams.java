// Stand-in for the maker's analytics SDK (obfuscated package com.d.a.a.a, not served by any
// registry): the parameters of a timed telemetry event.
package com.d.a.a.a;

import java.util.HashMap;
import java.util.Map;

public final class TimedEventParams {

    private String sourceName;
    private final Map<String, String> customParams = new HashMap<>();

    public static TimedEventParams create() {
        return new TimedEventParams();
    }

    /** The network the event was measured on. */
    public TimedEventParams withSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    /** Adds the given name/value pairs; a null map adds nothing. */
    public TimedEventParams withCustomParams(Map<String, String> params) {
        if (params != null) {
            customParams.putAll(params);
        }
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>(customParams);
        if (sourceName != null) {
            map.put("source_name", sourceName);
        }
        return map;
    }
}
