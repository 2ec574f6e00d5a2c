/*
 * Collects string parameters for one tracking event through chained setters, then delivers them to
 * PrivacyTracker's listener, or does nothing when no listener is set.
 */
package com.talmetec.network;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

final class TrackingEvent {
    private Map<String, String> params = new HashMap<>();

    TrackingEvent() {
    }

    final TrackingEvent withUri(String uri) {
        params.put("uri", uri);
        return this;
    }

    final TrackingEvent withErrorMessage(String errorMessage) {
        params.put("error_message", errorMessage);
        return this;
    }

    final TrackingEvent withDuration(long duration) {
        params.put("duration", String.valueOf(duration));
        return this;
    }

    final TrackingEvent withResponseCode(int responseCode) {
        params.put("response_code", String.valueOf(responseCode));
        return this;
    }

    final TrackingEvent withResponse(String response) {
        params.put("response", response);
        return this;
    }

    final TrackingEvent withGuid(String guid) {
        // Any value other than "device" in any casing, null included, is recorded as "user", so
        // tokens are not passed on.
        params.put("guid", !"device".equalsIgnoreCase(guid) ? "user" : guid);
        return this;
    }

    final TrackingEvent withTrapUri(Uri trapUri) {
        // A null link is recorded as the string "null".
        params.put("trap_uri", String.valueOf(trapUri));
        return this;
    }

    final TrackingEvent withGucCookie(String gucCookie) {
        params.put("guc_cookie", gucCookie);
        return this;
    }

    final void send(Context context, String eventId) {
        if (PrivacyTracker.hasListener()) {
            // Common parameters and the locale are added last and overwrite same-named values set
            // earlier.
            params.putAll(HttpClient.getCommonParams(context));
            params.put("deviceLocale", HttpClient.getLocale());

            PrivacyTracker.listener.track(eventId, params);
        }
    }

    final void reportError(String eventId) {
        // Unlike send, this passes only the parameters set on the event, without common parameters
        // or locale.
        if (PrivacyTracker.hasListener()) {
            PrivacyTracker.listener.trackError(eventId, params);
        }
    }
}
