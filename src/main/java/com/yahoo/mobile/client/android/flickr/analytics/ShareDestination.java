/*
 * Share targets, each carrying a short string that getValue returns.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum ShareDestination {
    ADD_TO_GROUP("addGroup"),
    COPY_LINK("copyLink"),
    EMAIL("email"),
    EXTERNAL_SHARE("externalShare"),
    FACEBOOK("facebook"),
    INVITE_TO_GROUP("invGroup"),
    SAVE("save"),
    TUMBLR("tumblr"),
    TWITTER("twitter");

    private final String value;

    private ShareDestination(String str) {
        this.value = str;
    }

    public final String getValue() {
        return value;
    }
}
