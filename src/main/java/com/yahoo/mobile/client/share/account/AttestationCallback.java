/*
 * Receives the SafetyNet attestation result chained by SafetyNetAttestationTask and, when its
 * status reports success, hands it to the task's postAttestation to be sent to the server.
 */
package com.yahoo.mobile.client.share.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNetApi;

final class AttestationCallback extends com.google.android.gms.common.api.ResultTransform {
    private SafetyNetAttestationTask task;

    AttestationCallback(SafetyNetAttestationTask attestationTask) {
        this.task = attestationTask;
    }

    @Nullable
    @Override // com.google.android.gms.common.api.ResultTransform
    public final com.google.android.gms.common.api.PendingResult onSuccess(@NonNull com.google.android.gms.common.api.Result result) {
        // The cast holds because the task chains this transform onto the pending result returned
        // by attest.
        SafetyNetApi.AttestationResult attestationResult = (SafetyNetApi.AttestationResult) result;
        Status status = attestationResult.getStatus();
        if (status.isSuccess()) {
            this.task.postAttestation(attestationResult);
        } else {
            new StringBuilder("Error: ").append(status.getStatusCode()).append(" ").append(status.getStatusMessage());
        }
        // Returning null ends the chain, so no further PendingResult follows this transform.
        return null;
    }
}
