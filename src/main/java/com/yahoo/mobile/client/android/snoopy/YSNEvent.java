/*
 * Holds one event's type, name, timestamp, parameters, parameter lists and extra fields. Every
 * field except params is final, so params is the only reference that can be replaced after
 * construction.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.List;
import java.util.Map;

public class YSNEvent {
    public final YSNSnoopy.YSNEventType type;
    public final String                 name;
    public final long                   timestamp;
    public Map<String, Object>          params;
    public final boolean                userGenerated;
    public final List<Map<String, String>> parameterLists;
    public final String extra1;
    public final String extra2;
    public final String extra3;
    public final long elapsedMillis;
    
    public YSNEvent(YSNSnoopy.YSNEventType type, String name, long timestamp, Map<String, Object> params, List<Map<String, String>> parameterLists, boolean userGenerated, String extra1, String extra2, String extra3, long elapsedMillis) {
        this.type               = type;
        this.name               = name;
        this.timestamp          = timestamp;
        this.params             = params;
        this.userGenerated   = userGenerated;
        this.parameterLists  = parameterLists;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.elapsedMillis = elapsedMillis;
    }
    
    /**
     * Builds the name, a space, then the params text if present, then usergenf as 1 or 0, with no
     * separator before it. For example, name "open" with params {a=b} and userGenerated true gives
     * "open {a=b}usergenf=1".
     */
    @Override
    public String toString() {
        String eventData = name + " ";
        if (null != params) {
            eventData += params.toString();
        }
        eventData += "usergenf=" + String.valueOf(userGenerated? 1 : 0);
        return eventData;
    }
}
