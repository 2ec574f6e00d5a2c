/*
 * Tracks, for one user key, whether the app-rating prompt may be shown. It persists the launch
 * count, first launch time, last rating time, total event count and the rate, feedback and close
 * flags in a preferences file named after the user. The constructor loads that state and counts a
 * launch. While too few events have been seen, it also registers the manager on the user's
 * favorite and comment queues and on the uploader. Those callbacks reach recordUserEvent through
 * the manager, which detaches them once enough events are recorded. shouldPromptRating combines
 * eligibility, a five-day gate since first launch and the event counts.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class RatingPrompt {

    private static final String USER_KEY_TOTAL_EVENT_COUNT = "USER_KEY_TOTAL_EVENT_COUNT";
    private static final String USER_KEY_DATE_FIRST_LAUNCHED = "USER_KEY_DATE_FIRST_LAUNCHED";
    private static final String USER_KEY_LAUNCH_COUNT = "USER_KEY_LAUNCH_COUNT";
    private static final String USER_KEY_DATE_LAST_RATED = "USER_KEY_DATE_LAST_RATED";
    private static final String RATING_KEY_HAVE_RATE = "RATING_KEY_HAVE_RATE";
    private static final String RATING_KEY_HAVE_FEEDBACK = "RATING_KEY_HAVE_FEEDBACK";
    private static final String RATING_KEY_HAVE_CLOSE = "RATING_KEY_HAVE_CLOSE";
    private static final String SHOW_AUTO_SYNC_ONBOARDING = "SHOW_AUTO_SYNC_ONBOARDING";

    /**
     * Counts events in this instance only and starts at 0 on each construction, so hasEnoughEvents
     * needs at least one new event in every launch.
     */
    private long eventCount;
    /**
     * Latched to true once reached, so later checks skip the clock.
     */
    private boolean timeGatePassed;
    /**
     * Package-visible owner that supplies the application context and is itself the listener
     * registered with the queues.
     */
    RatingPromptManager manager;
    private long lastRatedDate;
    private String userKey;
    private long totalEventCount;
    private long firstLaunchDate;
    private boolean ratingEligible;
    /**
     * Read by the manager; it defaults to true until disableAutoSyncOnboarding stores false.
     */
    boolean showAutoSyncOnboarding;
    /**
     * True while this instance's listeners are registered; it guards both adding and removing
     * them.
     */
    private boolean listening;

    RatingPrompt(RatingPromptManager manager, String userKey) {
        this.manager = manager;
        this.lastRatedDate = 0;
        this.userKey = userKey;
        SharedPreferences sp = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        this.totalEventCount = sp.getLong(USER_KEY_TOTAL_EVENT_COUNT, 0);
        this.firstLaunchDate = sp.getLong(USER_KEY_DATE_FIRST_LAUNCHED, 0L);
        long launchCount = sp.getLong(USER_KEY_LAUNCH_COUNT, 0L);
        this.lastRatedDate = sp.getLong(USER_KEY_DATE_LAST_RATED, 0L);
        Editor editor = sp.edit();
        // The incremented count is the one tested below, so the fourth launch (count 4) is the
        // first that can become eligible.
        editor.putLong(USER_KEY_LAUNCH_COUNT, ++launchCount);
        // 0 means no first launch has been stored yet; the current time is saved once, and the
        // five-day gate measures from it.
        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
            editor.putLong(USER_KEY_DATE_FIRST_LAUNCHED, firstLaunchDate);
        }
        editor.apply();
        // Eligible only if the user has never rated, given feedback or closed the prompt, and this
        // is at least the fourth launch.
        if (!sp.getBoolean(RATING_KEY_HAVE_RATE, false) &&
                !sp.getBoolean(RATING_KEY_HAVE_FEEDBACK, false) &&
                !sp.getBoolean(RATING_KEY_HAVE_CLOSE, false) &&
                launchCount >= 4) {
            ratingEligible = true;
        }

        // Once the reshow period in days has passed since the last rating, the prompt becomes
        // eligible again. This overrides the checks above, including the feedback and close flags,
        // and the stored rate flag is cleared.
        if (lastRatedDate != 0 && System.currentTimeMillis() >= lastRatedDate + TimeUnit.DAYS.toMillis(FlickrConfig.getRatingsReshowPeriod())) {
            // If we already rated them, clean up the "have rate" boolean
            // then make it eligible again.
            if (sp.getBoolean(RATING_KEY_HAVE_RATE, false)) {
                editor.putBoolean(RATING_KEY_HAVE_RATE, false);
                editor.apply();
            }
            ratingEligible = true;
        }

        this.showAutoSyncOnboarding = sp.getBoolean(SHOW_AUTO_SYNC_ONBOARDING, true);

        // start listening to the user so we can track the user rating actions.
        if (!listening && !hasEnoughEvents()) {
            // Without a user key no listeners are added, but listening is still set to true.
            if (this.userKey != null) {
                final FlickrDataHub fh = FlickrConfig.getLoader(manager.getContext(), this.userKey);
                fh.favoriteQueue.addListener(manager);
                fh.commentQueue.addListener(manager);
                UploadManager.getInstance(manager.getContext()).getUploader(this.userKey).addListener(manager.uploadListener, null);
            }
            listening = true;
        }
    }

    private boolean hasEnoughEvents() {
        // Both thresholds must hold: for example, 4 stored events with 0 in this session returns
        // false.
        return totalEventCount >= 4 && eventCount >= 1;
    }

    public boolean shouldPromptRating() {
        if (!timeGatePassed) {
            // Example: with the first launch on day 0, the gate passes from day 5 onward.
            timeGatePassed = System.currentTimeMillis() >= firstLaunchDate + TimeUnit.DAYS.toMillis(5);
        }
        return ratingEligible && timeGatePassed && hasEnoughEvents();
    }

    /**
     * This and the two mark methods below each persist their flag, so later constructions stay
     * ineligible, and clear eligibility for this instance at once.
     */
    public void dismissRating() {
        Editor editor = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RATING_KEY_HAVE_CLOSE, true);
        editor.apply();
        this.ratingEligible = false;
    }

    public void markRated() {
        Editor editor = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RATING_KEY_HAVE_RATE, true);
        editor.putLong(USER_KEY_DATE_LAST_RATED, System.currentTimeMillis());
        editor.apply();
        this.ratingEligible = false;
    }

    public void markFeedbackGiven() {
        Editor editor = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RATING_KEY_HAVE_FEEDBACK, true);
        editor.apply();
        this.ratingEligible = false;
    }

    public void recordUserEvent() {
        // Both counters grow, but only the total is stored, so it survives restarts while
        // eventCount starts again at zero.
        eventCount++;
        totalEventCount++;
        Editor editor = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putLong(USER_KEY_TOTAL_EVENT_COUNT, totalEventCount);
        editor.apply();
        // Reaching the thresholds detaches the manager from the queues and the uploader, so later
        // events for this user stop arriving until a new instance is built.
        if (listening && hasEnoughEvents()) {
            if (userKey != null) {
                final FlickrDataHub fh = FlickrConfig.getLoader(manager.getContext(), userKey);
                if (fh != null) {
                    fh.favoriteQueue.removeListener(manager);
                    fh.commentQueue.removeListener(manager);
                }
                UploadManager.getInstance(manager.getContext()).getUploader(userKey).removeListener(manager.uploadListener);
            }
            listening = false;
        }
    }

    void disableAutoSyncOnboarding() {
        Editor editor = manager.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_AUTO_SYNC_ONBOARDING, false);
        editor.apply();
        showAutoSyncOnboarding = false;
    }

    public boolean isForUser(String userKey) {
        return this.userKey.equals(userKey);
    }

    /**
     * Called by the manager when the user changes; it removes the same three listeners that the
     * constructor added.
     */
    void unregisterListeners() {
        if (listening) {
            if (userKey != null) {
                final FlickrDataHub fh = FlickrConfig.getLoader(manager.getContext(), userKey);
                if (fh != null) {
                    fh.favoriteQueue.removeListener(manager);
                    fh.commentQueue.removeListener(manager);
                }
                UploadManager.getInstance(manager.getContext()).getUploader(userKey).removeListener(manager.uploadListener);
            }
        }
    }

    /**
     * A key "abc" gives "preferences-user-event-abc"; Locale.US keeps the name independent of the
     * device locale.
     */
    String getPrefsName() {
        return String.format(Locale.US, "%s-%s", "preferences-user-event", userKey);
    }
}
