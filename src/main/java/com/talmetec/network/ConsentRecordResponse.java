/*
 * Extracts the "consentRecord" object from a response's data block; getJSONObject throws
 * JSONException when it is missing or is not an object.
 */
package com.talmetec.network;

import org.json.JSONException;
import org.json.JSONObject;

final class ConsentRecordResponse {

    final JSONObject consentRecordJson;

    private ConsentRecordResponse(JSONObject consentRecordResponse) throws JSONException {
        consentRecordJson = consentRecordResponse.getJSONObject("consentRecord");
    }

    static ConsentRecordResponse parse(JSONObject consentRecord) throws JSONException {
        return new ConsentRecordResponse(consentRecord);
    }
}
