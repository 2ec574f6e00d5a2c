/*
 * Runs on the privacy pool: it posts the consent check request, copies the reply's fields into a
 * RequestConfig and passes it to the handler's onSuccess. Any JSON, I/O or network error goes to
 * the handler's onFailure instead.
 */
package com.talmetec.network;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchConsentCheckTask implements Runnable {

    private PrivacyUser user;
    private Map params;
    private PrivacyManagerImpl manager;
    private ConsentResultHandler handler;

    FetchConsentCheckTask(PrivacyManagerImpl manager,
                          PrivacyUser user,
                          Map params,
                          ConsentResultHandler handler) {

        this.manager = manager;
        this.user = user;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public final void run() {

        try {
            String url = manager.buildUrl("/v1/consentCheck");

            JSONObject consentCheckResponse =
                    manager.requestConsentJson(url, user, params);

            ConsentResultHandler handler = this.handler;

            final Context context = manager.appContext;

            // optString and optLong give "" and 0 for missing keys, so an absent openUri parses to
            // an empty Uri and absent times become 0 ms, which is already in the past.
            String trap = consentCheckResponse.optString("openUri");

            String guc = consentCheckResponse.optString("guc");

            // Server times are seconds; e.g. 1500 becomes 1500000 ms.
            long minSize = consentCheckResponse.optLong("recheckTime") * 1000;

            long maxSize = consentCheckResponse.optLong("openUriExpiryTime") * 1000;

            // The config fields are reused as carriers: uri holds openUri, name the GUC, minSize
            // and maxSize the recheck and link expiry in milliseconds, allowCellular and resumable
            // whether jurisdiction and isGDPRJurisdiction are present, and label and persistent
            // their values.
            final boolean allowCellular = consentCheckResponse.has("jurisdiction");

            final String label = consentCheckResponse.optString("jurisdiction");

            final boolean resumable = consentCheckResponse.has("isGDPRJurisdiction");

            final boolean persistent = consentCheckResponse.optBoolean("isGDPRJurisdiction", false);

            Uri trapUri = Uri.parse(trap);

            RequestConfigBuilder builder = new RequestConfigBuilder()
                    .setUri(trapUri)
                    .setName(guc)
                    .setMinSize(minSize)
                    .setMaxSize(maxSize)
                    .setAllowCellular(allowCellular)
                    .setLabel(label)
                    .setResumable(resumable)
                    .setPersistent(persistent);

            RequestConfig configObj = new RequestConfig(builder);

            handler.onSuccess(context, configObj);

        } catch (JSONException | IOException | NetworkException e) {
            // Uses the field, since the local copy above is scoped to the try block.
            this.handler.onFailure(manager.appContext, e);
        }
    }
}
