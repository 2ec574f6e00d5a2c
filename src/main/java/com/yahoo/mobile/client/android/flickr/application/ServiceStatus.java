package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.Account2;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

/**
 * Tells background services whether someone is signed in.
 */
public final class ServiceStatus {

    private ServiceStatus() {
    }

    /** @return the signed-in account, or null when nobody is signed in */
    public static Account2 getSession(Context context) {
        return AuthManager.getInstance(context).getSession();
    }
}
