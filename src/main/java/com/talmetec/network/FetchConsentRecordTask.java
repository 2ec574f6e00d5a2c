/*
 * Refreshes the cached consent record on the privacy pool when storage says a recheck is due. It
 * stores the cache-control times before the record, and notifies listeners only if the stored
 * record changed.
 */
package com.talmetec.network;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchConsentRecordTask implements Runnable {
    private PrivacyManagerImpl manager;
    private PrivacyUser user;

    FetchConsentRecordTask(PrivacyManagerImpl manager, PrivacyUser user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public final void run() {
        // No request is made without a stored GUC or before the recheck time.
        if (!PrivacyStorage.needsConsentRecheck(manager.appContext, user)) return;

        try {
            String url = manager.buildUrl("/v1/consentRecord");
            JSONObject consentRecord = manager.requestConsentJson(url, user, null);
            // A response missing data or meta throws here, so neither times nor record are saved
            // and only the failure event goes out.
            ConsentResponse response = ConsentResponse.parse(consentRecord);
            PrivacyStorage.saveCacheControl(manager.appContext, response.cacheControl);

            if (PrivacyStorage.saveConsentRecord(manager.appContext, response.consentRecord)) {
                manager.notifyListeners();
            }

            PrivacyTracker.newEvent().send(manager.appContext, PrivacyTracker.fetchConsentRecordSuccess);

        } catch (JSONException | IOException | NetworkException e) {
            PrivacyTracker.newEvent()
                    .withErrorMessage(e.getMessage())
                    .send(manager.appContext, PrivacyTracker.fetchConsentRecordFailure);
        }
    }
}
