package com.yahoo.mobile.client.share.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNetApi;

/**
 * Receives the attestation result and only forwards it to the task when the status check passes.
 */
final class AttestationCallback extends com.google.android.gms.common.api.ab {
    private SafetyNetAttestationTask task;

    AttestationCallback(SafetyNetAttestationTask attestationTask) {
        this.task = attestationTask;
    }

    @Nullable
    @Override // com.google.android.gms.common.api.ab
    public final com.google.android.gms.common.api.v a(@NonNull com.google.android.gms.common.api.z result) {
        // The cast relies on this callback only being registered for an attest call.
        SafetyNetApi.AttestationResult attestationResult = (SafetyNetApi.AttestationResult) result;
        Status status = attestationResult.getStatus();
        if (status.d()) {
            this.task.postAttestation(attestationResult);
        } else {
            new StringBuilder("Error: ").append(status.e()).append(" ").append(status.a());
        }
        // Returning null means no follow-up result is chained.
        return null;
    }
}
