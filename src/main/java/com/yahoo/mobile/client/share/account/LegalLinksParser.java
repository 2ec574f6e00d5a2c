package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.ui.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A non-JSON string throws JSONException; null throws IllegalArgumentException.
 */
final class LegalLinksParser {

    /**
     * The links parsed from the response of the server.
     */
    public LegalLinks links;

    /**
     * @param response the String from the server.
     * @throws JSONException if failed to parse the information from the response.
     */
    public LegalLinksParser(String response) throws JSONException, com.yahoo.mobile.client.share.account.model.error.AccountAuthException {
        if (response == null) {
            throw new IllegalArgumentException("response can't be null");
        }

        this.links = new LegalLinks();

        JSONObject responseObj = new JSONObject(response);

        // Missing "response" or "links" objects leave both URLs null rather than throwing.
        if (responseObj.has("response")) {
            responseObj = responseObj.getJSONObject("response");
            if (responseObj.has("links")) {
                JSONObject linksObj = responseObj.getJSONObject("links");
                this.links.utosUrl = JsonUtils.optString(linksObj, "utos");
                this.links.privacyUrl = JsonUtils.optString(linksObj, "privacy");
            }
        }
    }
}
