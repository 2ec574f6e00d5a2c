/*
 * Collects an activity and nonce with chained setters and builds a SafetyNetAttestationTask,
 * throwing NullPointerException from build when either is unset.
 */
package com.yahoo.mobile.client.share.account;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public final class AttestationTaskBuilder {
    private AttestationParams params;

    public AttestationTaskBuilder() {
        AttestationParams attestationParams = new AttestationParams();
        this.params = attestationParams;
    }

    public final AttestationTaskBuilder setActivity(@NonNull FragmentActivity fragmentActivity) {
        this.params.activity = fragmentActivity;
        return this;
    }

    public final AttestationTaskBuilder setNonce(@NonNull String str) {
        this.params.nonce = str;
        return this;
    }

    public final SafetyNetAttestationTask build() {
        if (this.params.activity == null) {
            throw new NullPointerException("Activity must not be null");
        } else if (this.params.nonce == null) {
            throw new NullPointerException("Nonce must not be null");
        } else {
            // The task keeps this same params object, so setter calls after build change the built
            // task's activity or nonce too.
            return new SafetyNetAttestationTask(this.params, (byte) 0);
        }
    }
}
