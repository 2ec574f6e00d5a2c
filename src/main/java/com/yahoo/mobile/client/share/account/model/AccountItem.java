/*
 * Wraps one JSON item holding title, description, link and auth-level strings. Each is read once
 * through JsonUtils.optString at construction and exposed read-only.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.ui.JsonUtils;

import org.json.JSONObject;

public class AccountItem {
    private String title;
    private String description;
    private String href;
    private String authLevel;

    public AccountItem(JSONObject response){
        // A null object is rejected at once; how missing keys are handled is left to
        // JsonUtils.optString.
        if(response == null){
            throw new IllegalArgumentException("response can't be null");
        }
        this.title = JsonUtils.optString(response, "title");
        // The description comes from the "desc" key, not from a "description" key.
        this.description = JsonUtils.optString(response, "desc");
        this.href = JsonUtils.optString(response, "href");
        this.authLevel = JsonUtils.optString(response, "authLevel");
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getHref() {
        return href;
    }

    public final String getAuthLevel() {
        return authLevel;
    }
}
