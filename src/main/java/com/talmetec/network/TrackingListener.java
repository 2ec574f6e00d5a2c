package com.talmetec.network;

import java.util.Map;

/**
 * Receives privacy event ids with their string parameters.
 */
public interface TrackingListener {

    /**
     * Track a particular event.
     *
     * @param eventId The id of the event to track.
     * @param params The event parameters.
     */
    void track(String eventId, Map<String, String> params);

    /**
     * Track an error event.
     * @param eventId The id of the event to track
     * @param params The event parameters.
     */
    void trackError(String eventId, Map<String, String> params);
}
