/*
 * Singleton that owns the current user's RatingPrompt and forwards UI actions to it, returning
 * neutral values when no prompt exists. initialize must run before anything reads the context: it
 * stores the application context and rebuilds the prompt when the user key changes. The manager
 * also listens to favorite and comment changes, and to uploads through uploadListener. Every
 * counted event ends in onUploadEvent, which records it on the prompt.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.SnackbarManager;
import com.yahoo.mobile.client.android.flickr.cache.CommentQueueListener;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

public final class RatingPromptManager implements FavoriteListener, CommentQueueListener {

    private static RatingPromptManager instance;
    private Context appContext;
    private RatingPrompt prompt;

    private RatingPromptManager() {
    }

    public static RatingPromptManager getInstance() {
        if (instance == null) {
            instance = new RatingPromptManager();
        }
        return instance;
    }

    /**
     * Throws until initialize has stored a context; RatingPrompt relies on it for every
     * preferences access.
     */
    Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("application context should not be null");
        }
        return appContext;
    }

    /**
     * A null key leaves the existing state untouched. The application context is stored instead of
     * the passed one, so the long-lived singleton does not hold an activity.
     */
    public void initialize(Context context, String userKey) {
        if (userKey == null) {
            return;
        }
        appContext = context.getApplicationContext();

        // A prompt for another user is detached and dropped before a new one is built. The same
        // user keeps its existing prompt, so its launch count is not bumped a second time.
        if (prompt != null && !prompt.isForUser(userKey)) {
            prompt.unregisterListeners();
            prompt = null;
        }

        if (prompt == null) {
            prompt = new RatingPrompt(this, userKey);
        }
    }

    /**
     * @return true if Auto-sync onboarding pop-up should show
     */
    public boolean shouldShowAutoSyncOnboarding() {
        return prompt != null && prompt.showAutoSyncOnboarding;
    }

    /**
     * @return the ratings card slot to prompt rating, -1 means no prompt.
     */
    public int getPendingUploadCount() {
        // Returns the configured card slot only when a prompt exists, the ratings card is enabled
        // and the prompt passes its own checks; otherwise it returns -1.
        if (prompt == null || !FlickrConfig.isRatingsCardEnabled() || !prompt.shouldPromptRating()) {
            return -1;
        }
        return FlickrConfig.getRatingsCardSlot();
    }

    /**
     * To call when rating popups are dismissed.
     */
    public void dismissRating() {
        if (prompt != null) {
            prompt.dismissRating();
        }
    }

    /**
     * To call when the app has been rated.
     */
    public void markRated() {
        if (prompt != null) {
            prompt.markRated();
        }
    }

    /**
     * To call when feedback is given.
     */
    public void markFeedbackGiven() {
        if (prompt != null) {
            prompt.markFeedbackGiven();
        }
    }

    /**
     * To call when Auto-sync onboarding pop-up is dismissed.
     */
    public void disableAutoSyncOnboarding() {
        if (prompt != null) {
            prompt.disableAutoSyncOnboarding();
        }
    }

    /**
     * Static, so it lasts for the life of the process. It is set before the snackbar call, so
     * repeated calls show the snackbar only once.
     */
    private static boolean autoSyncOffered;

    /**
     * Offers once per run of the app to turn Auto-Uploadr back on, when it is off.
     */
    public static void offerAutoSyncDisabledIfNecessary() {
        if (!autoSyncOffered) {
            autoSyncOffered = true;
            SnackbarManager.reenableAutoUpload();
        }
    }

    void onUploadEvent() {
        if (prompt != null) {
            prompt.recordUserEvent();
        }
    }

    /**
     * UploadCompletionListener posts through this handler, so upload callbacks are recorded on the
     * main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final UploadListenerAdapter uploadListener = new UploadCompletionListener(this);

    @Override
    public void onFavoriteChanged(LikeEvent event) {
        // Only successful favorite changes count; onFavoriteChanging records nothing.
        if (event.isSuccessful()) {
            onUploadEvent();
        }
    }

    @Override
    public void onCommentRemoved(String commentId) {
        onUploadEvent();
    }

    @Override
    public void onCommentAdded(FlickrComment comment) {
        onUploadEvent();
    }

    @Override
    public void onFavoriteChanging(LikeEvent event) {
    }
}
