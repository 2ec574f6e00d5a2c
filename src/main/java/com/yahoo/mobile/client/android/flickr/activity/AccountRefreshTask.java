/*
 * Captures the application context and a session when it is built and, when run, initializes the
 * RatingPromptManager singleton with that session's user id.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;

/**
 * Sets up the per-account state that the main screen relies on, on idle: the rating prompt
 * manager starts counting this account's likes, comments and uploads.
 */
final class AccountRefreshTask implements Runnable {
    private final Context appContext;
    private final FlickrSession account;

    AccountRefreshTask(MainActivity activity, FlickrSession account) {
        // The application context is kept instead of the activity, so a later run does not hold on
        // to the activity.
        this.appContext = activity.getApplicationContext();
        this.account = account;
    }

    @Override
    public final void run() {
        RatingPromptManager.getInstance().initialize(appContext, account.getUserId());
    }
}
