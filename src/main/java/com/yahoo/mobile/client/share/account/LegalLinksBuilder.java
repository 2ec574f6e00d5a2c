package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Builder to prepare an instance of {@link LegalLinksFetchTask}.
 *
 */
public final class LegalLinksBuilder {

    /**
     * Application Context used mainly for access to the account manager.
     */
    Context context;

    /**
     * The response callback.
     */
    LegalLinksCallback callback;

    /**
     * User ID of user to use for a cookie jar.
     */
    String cookieSource;

    /**
     * @param context Context to build the API request for.
     */
    public LegalLinksBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @param cookieSrc User ID to use for cookie jar.
     * @return Builder to add properties to.
     */
    public LegalLinksBuilder setCookieSource(@NonNull String cookieSrc) {
        // This user ID picks whose cookies are sent with the request.
        this.cookieSource = cookieSrc;
        return this;
    }

    /**
     * @param resCb Response callback.
     * @return Builder to add properties to.
     */
    public LegalLinksBuilder setCallback(LegalLinksCallback resCb) {
        // Without a callback the task runs but reports nothing.
        this.callback = resCb;
        return this;
    }

    /**
     * @return Prepared legal link fetch task.
     */
    public LegalLinksFetchTask build() {
        // The builder's fields are read once, when the task is built.
        return new LegalLinksFetchTask(this);
    }

}
