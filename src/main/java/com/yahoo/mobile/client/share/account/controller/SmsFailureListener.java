/*
 * Records a failed start of SMS retrieval in the owner's status as a "status" entry holding the
 * exception text.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.support.annotation.NonNull;

final class SmsFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    private SmsRetriever owner;
    SmsFailureListener(SmsRetriever owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        this.owner.status = new SmsStatus("status", e.toString());
    }
}
