package com.talmetec.network;

import java.util.Map;

/**
 * A signed-in user whose privacy state (consent, GUC cookie, trap URI) is kept apart from the
 * device's. A null user stands for the device.
 */
public interface PrivacyUser {

    /**
     * The user's token (e.g. the session GUID); also the key of the user's stored privacy state.
     */
    String getToken();

    /**
     * Headers that identify the user to the privacy service, e.g. the session cookie.
     */
    Map<String, String> getHeaders();
}
