/*
 * Keeps a lazily built, process-wide singleton holding a map from user id to Account, so every
 * caller asking for the same user shares one Account object. The signed-in user's id is read from
 * the auth manager on each call, so a change of user is picked up at once. Accounts built for
 * earlier users stay in the map. The static helpers all route through the singleton.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.data.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the screens the {@link Account} (the user's data services) of the signed-in user, or of
 * a given user; one per user id for the life of the process.
 */
public final class SessionProvider {

    private static SessionProvider instance;

    private final Context context;
    private final Map<String, Account> accounts = new HashMap<String, Account>();

    private SessionProvider(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SessionProvider(context);
        }
        return instance;
    }

    /** @return the signed-in user's account, or null when nobody is signed in */
    public Account getAccount() {
        FlickrSession session = AuthManager.getInstance(context).getSession();
        return session == null ? null : getUserAccount(session.getUserId());
    }

    /** @return the account of the given user, or null for no user */
    public synchronized Account getUserAccount(String userId) {
        if (userId == null) {
            return null;
        }
        // The lookup and the put run under the same lock, so two threads asking for a new id don't
        // build two Accounts for it.
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account(context, userId);
            accounts.put(userId, account);
        }
        return account;
    }

    public static Account getAccount(Context context) {
        return getInstance(context).getAccount();
    }

    /**
     * Returns the same Account as getAccount(context), the signed-in user's, not a session object.
     */
    public static Account getSession(Context context) {
        return getInstance(context).getAccount();
    }

    public static Account getCurrentAccount(Context context) {
        return getInstance(context).getAccount();
    }

    public static Account getAccount(Context context, String userId) {
        return getInstance(context).getUserAccount(userId);
    }
}
