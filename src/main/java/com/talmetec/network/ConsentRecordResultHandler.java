/*
 * Handles the basic outcomes of a consent check. On success it stores the GUC with its recheck
 * time and the jurisdiction flag through the manager, then tracks the trap link and GUC. On
 * failure it only tracks the error message.
 */
package com.talmetec.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class ConsentRecordResultHandler extends ConsentResultHandler {

    ConsentRecordResultHandler(@NonNull PrivacyManagerImpl manager,
                               @Nullable PrivacyUser user) {
        super(manager, user);
    }

    @Override
    public void onSuccess(Context context,
                          RequestConfig responseObj) {

        // The GUC is saved first, then the jurisdiction; subclasses call this before adding their
        // own handling.
        manager.saveGucResult(identity, responseObj);
        manager.saveConsentResult(identity, responseObj);

        PrivacyTracker.newEvent().withGuid(PrivacyStorage.getUserKey(identity))
                .withTrapUri(responseObj.uri).withGucCookie(responseObj.name)
                .send(context, PrivacyTracker.fetchTrapSuccess);
    }

    @Override
    void onFailure(Context context, Exception e) {
        PrivacyTracker.newEvent().withGuid(PrivacyStorage.getUserKey(identity))
                .withErrorMessage(e.getMessage())
                .send(context, PrivacyTracker.fetchTrapFailure);
    }
}
