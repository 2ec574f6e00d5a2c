// Stand-in for Play services' SafetyNet API (play-services-safetynet is not served by Maven
// Central): the device-attestation call that the account SDK makes.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Only attest here; the real interface also declares other calls.
 */
public interface SafetyNetApi {

    /**
     * Result of an attestation: its status and, on success, the signed statement (JWS).
     */
    interface AttestationResult extends Result {
        String getJwsResult();
    }

    /**
     * Asks for a signed statement about this device for the nonce.
     */
    PendingResult<AttestationResult> attest(GoogleApiClient client, byte[] nonce);
}
