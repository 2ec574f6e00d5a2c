package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the fetched bcookie as an event.
 * This is debugging information for the events
 */
final class BcookieListener implements NullableStringCallback {
    private Snoopy2 owner;
    BcookieListener(Snoopy2 owner) {
        this.owner = owner;

    }
    @Override
    public void onResult(String bcookie) {
        Map<String, Object> eventParams = new HashMap<String, Object>();
        if (bcookie != null) {
            eventParams.put("bcookie", bcookie);
        } else {
            // The key is kept even when the fetch gives null, so the event always carries a
            // bcookie entry.
            eventParams.put("bcookie", null);
        }
        // Mask 3 sends to forwarders with bit 1 or bit 2 in their priority.
        owner.logStandardEvent("bcookie", false, eventParams, 3);
    }
}
