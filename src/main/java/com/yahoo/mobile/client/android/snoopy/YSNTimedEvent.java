/*
 * Event subclass for timed events: it passes null for the parent's ests argument and starts
 * active, a flag that isActive reports and that no code in this class clears.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.Map;

public class YSNTimedEvent extends YSNEvent {

    private boolean active;

    public YSNTimedEvent(YSNSnoopy.YSNEventType type, String name, long id, Map<String, Object> data,
                         boolean isUserTriggered, String container, String containerState, String reason, long offset) {
        super(type, name, id, data, null, isUserTriggered, container, containerState, reason, offset);

        this.active = true;
    }

    public final boolean isActive() {
        return active;
    }
}
