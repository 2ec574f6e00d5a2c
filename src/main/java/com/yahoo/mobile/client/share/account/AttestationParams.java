/*
 * Carries the activity and nonce that SafetyNetAttestationTask reads during and after attestation.
 */
package com.yahoo.mobile.client.share.account;

import android.support.v4.app.FragmentActivity;

public final class AttestationParams {
    FragmentActivity activity;
    String nonce;
}
