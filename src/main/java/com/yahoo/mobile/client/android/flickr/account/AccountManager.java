/*
 * A lazily created singleton that, on every getAccountInfo call, asks AuthManager for the current
 * session and wraps it in a new AccountInfo.
 */
package com.yahoo.mobile.client.android.flickr.account;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

/**
 * Tells which Yahoo account the app is signed in with (from the session AuthManager keeps).
 */
public final class AccountManager {

    private static AccountManager instance;

    private final Context context;

    private AccountManager(Context context) {
        // Keeps the application context, so the singleton never holds an activity; later calls to
        // getInstance ignore the context they are passed.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountManager getInstance(Context context) {
        // The class lock keeps two threads from creating two instances.
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /** @return the signed-in account, or null when nobody is signed in */
    public AccountInfo getAccountInfo() {
        FlickrSession session = AuthManager.getInstance(context).getSession();
        return session == null ? null : new AccountInfo(session);
    }
}
