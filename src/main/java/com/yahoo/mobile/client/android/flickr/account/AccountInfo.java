/*
 * Wraps a FlickrSession and exposes only its account name; each call asks the session, and nothing
 * is cached here.
 */
package com.yahoo.mobile.client.android.flickr.account;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;

/**
 * The Yahoo account the app is signed in with.
 */
public final class AccountInfo {

    private final FlickrSession session;

    /**
     * The constructor is package-private, so AccountManager creates these.
     */
    AccountInfo(FlickrSession session) {
        this.session = session;
    }

    /** @return the account's sign-in name (its e-mail address or Yahoo id) */
    public String getEmail() {
        return session.getAccountName();
    }
}
