/*
 * Declares parameter name constants; PARAMETER_VERIFIER equals Stub$Request.DEVICE_VERIFIER.
 */
package com.flurry.android.impl.privacy;

public interface Stub$Response {
    String PARAMETER_SESSION_ID = "device_session_id";
    String PARAMETER_VERIFIER = "device_verifier";
    String PARAMETER_LANG = "lang";
    String PARAMETER_EXPIRATION = "expires_in";
}
