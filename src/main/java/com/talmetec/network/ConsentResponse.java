/*
 * Parses a consent record reply into its record from "data" and its cache times from "meta"; if
 * either block is missing, JSONException stops the parse and nothing is saved.
 */
package com.talmetec.network;

import org.json.JSONException;
import org.json.JSONObject;

final class ConsentResponse {

    final ConsentRecordResponse consentRecord;
    final CacheControl cacheControl;

    private ConsentResponse(JSONObject consentResponse) throws JSONException {
        consentRecord = ConsentRecordResponse.parse(consentResponse.getJSONObject("data"));
        cacheControl = CacheControl.parse(consentResponse.getJSONObject("meta"));
    }

    static ConsentResponse parse(JSONObject consentResponse) throws JSONException {
        return new ConsentResponse(consentResponse);
    }
}
