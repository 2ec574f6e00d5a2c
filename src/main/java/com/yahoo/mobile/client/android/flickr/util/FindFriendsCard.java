package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Locale;

/**
 * This class keeps track of which find friends card to display and helps to cycle through the Facebook, Twitter
 * and contacts cards. It also polls the progress of a Flickr call; 'cancel' stops the polling.
 */
public class FindFriendsCard {

    /**
     * Version counter; each scheduleProgress bumps it so older pollers see a mismatch and stop.
     */
    int count;
    long startTime;
    /**
     * Once set it is never cleared, so later calls complete at once instead of polling.
     */
    boolean cancelled;

    /**
     * Starts polling the progress of a Flickr call.
     * @param isPost if true, the progress of the POST is reported. Otherwise the progress of the response.
     * @param intervalMs not used; polling runs every 150 ms.
     * @param flickr Flickr object to be probed.
     * @param uiHandler handler used for queueing up the polling runnables.
     * @param listener {@link ProgressListener} that receives progress and completion.
     * @param handler handler where the callbacks of the {@link ProgressListener} will be run.
     */
    public final void scheduleProgress(boolean isPost, long intervalMs, Flickr flickr,
                                       Handler uiHandler, ProgressListener listener, Handler handler) {
        // The lock on this instance is shared with ProgressPoller.run, so count, startTime and
        // cancelled are read consistently.
        synchronized (this) {
            // After cancel, the listener still gets exactly one onComplete, posted to the callback
            // handler.
            if (cancelled) {
                handler.post(new CompletionRunnable(this, listener));
                return;
            }
            // Must come before building the poller so it captures the new version and supersedes
            // any running one.
            increment();
            // The interval passed in is ignored; polling always uses 150 ms.
            uiHandler.post(new ProgressPoller(this, this.count, handler, listener, isPost, flickr, uiHandler,
                    150L));
        }
    }

    public final void increment() {
        synchronized (this) {
            this.count++;
        }
    }

    public final void cancel() {
        synchronized (this) {
            this.cancelled = true;
        }
    }

    /**
     * Sets the start time of the concurrent Flickr call.
     * @param startTime start time of the Flickr call, 0 for not started.
     */
    public final void setStartTime(long startTime) {
        synchronized (this) {
            if (this.cancelled) {
                return;
            }
            this.startTime = startTime;
        }
    }

    /**
     * All the logic for determining which card the app should show here.
     *
     * @param context Android context, for getting resources.
     * @param uid Flickr user ID.
     * @return the {@link FindFriendsCardType} for the card that should be displayed.
     */
    public static FindFriendsCardType getFindFriendsCard(Context context, String uid) {
        // Card order cycles Facebook, Twitter, Contacts; all state lives in per-user preferences.
        if (!FlickrConfig.isFindFriendsCardEnabled()) {
            return FindFriendsCardType.NONE;
        }

        // A blank user ID gives no card, since preferences are keyed by the ID.
        if (TextUtil.isBlank(uid)) {
            return FindFriendsCardType.NONE;
        }

        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        Resources r = context.getResources();
        // Converts days to milliseconds; for example 7 days gives 604,800,000 ms. The 1000L keeps
        // the product in long arithmetic.
        long cardShowDelay = r.getInteger(R.integer.findfriends_days_until_prompt)
            * 24 * 60 * 60 * 1000L;

        // Compared with System.currentTimeMillis, which keeps counting across reboots.
        long cardLastShown = prefs.getLong("card_last_shown", 0);
        boolean cardCycleComplete = prefs.getBoolean("is_card_cycle_complete", false);

        // Zero means no card has ever been shown or acted on, so the cycle starts with Facebook.
        if (cardLastShown == 0) {
            return FindFriendsCardType.FACEBOOK;
        } else if (!cardCycleComplete || System.currentTimeMillis() >=  cardLastShown + cardShowDelay) {
            int cardLastDismissType = prefs.getInt("card_last_dismiss", 0);
            // The stored int is an ordinal of FindFriendsCardType, so reordering that enum changes
            // the meaning of saved values.
            FindFriendsCardType cardLastDismiss =
                FindFriendsCardType.values()[cardLastDismissType];
            boolean fbCardAction = prefs.getBoolean("fb_card_action", false);
            boolean twitterCardAction = prefs.getBoolean("twitter_card_action", false);
            boolean contactCardAction = prefs.getBoolean("contact_card_action", false);

            // Once every card has been acted on, no card is shown again.
            if ((fbCardAction && twitterCardAction && contactCardAction)) {
                return FindFriendsCardType.NONE;
            }
            // show fb
            else if ((!fbCardAction && (cardLastDismiss == FindFriendsCardType.CONTACTS
                || (contactCardAction && cardLastDismiss == FindFriendsCardType.TWITTER)))
                || (twitterCardAction && contactCardAction
                && cardLastDismiss == FindFriendsCardType.FACEBOOK)) {

                // Facebook is the last card left only when the other two are done, which closes
                // the cycle.
                if (twitterCardAction && contactCardAction) {
                    ed.putBoolean("is_card_cycle_complete", true);
                } else {
                    ed.putBoolean("is_card_cycle_complete", false);
                }
                ed.apply();
                return FindFriendsCardType.FACEBOOK;
            }
            // show twitter
            else if ((!twitterCardAction && (cardLastDismiss == FindFriendsCardType.FACEBOOK
                || (fbCardAction && (cardLastDismiss == FindFriendsCardType.CONTACTS
                || cardLastDismiss == FindFriendsCardType.NONE))))
                || (fbCardAction && contactCardAction
                && cardLastDismiss == FindFriendsCardType.TWITTER)) {

                // Twitter closes the cycle only if Contacts is already done.
                if (contactCardAction) {
                    ed.putBoolean("is_card_cycle_complete", true);
                } else {
                    ed.putBoolean("is_card_cycle_complete", false);
                }
                ed.apply();
                return FindFriendsCardType.TWITTER;
            }
            // show contact
            else if (!contactCardAction && (
                cardLastDismiss == FindFriendsCardType.TWITTER
                || (twitterCardAction && cardLastDismiss == FindFriendsCardType.FACEBOOK)
                || (fbCardAction && twitterCardAction
                && cardLastDismiss == FindFriendsCardType.CONTACTS)
                || cardLastDismiss == FindFriendsCardType.NONE)) {
                // Contacts is the last card in the order, so showing it always marks the cycle
                // complete.
                ed.putBoolean("is_card_cycle_complete", true);
                ed.apply();
                return FindFriendsCardType.CONTACTS;
            }
        }
        // Reached when the delay has not passed after a complete cycle, or when no branch matches
        // the saved state.
        return FindFriendsCardType.NONE;
    }

    /**
     * If a user decides to take action on the various cards, this method is called to mark the card take action desc
     * @param context Android context, for getting resources.
     * @param card FindFriendsCardType, type of card
     */
    public static void markCardAction(Context context, FindFriendsCardType card, String uid) {
        if (!FlickrConfig.isFindFriendsCardEnabled()) {
            return;
        }

        if (TextUtil.isBlank(uid)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        switch (card) {
        case FACEBOOK:
            ed.putBoolean("fb_card_action", true);
            break;
        case TWITTER:
            ed.putBoolean("twitter_card_action", true);
            break;
        case CONTACTS:
            ed.putBoolean("contact_card_action", true);
            ed.putBoolean("is_card_cycle_complete", true);
            break;
        default:
            break;
        }
        // Written for every card type, including NONE, so any call restarts the delay.
        ed.putLong("card_last_shown", System.currentTimeMillis());
        ed.apply();
    }

    /**
     * If a user decides to dismiss the various cards, this method is called to mark the prefs
     * @param context Android context, for getting resources.
     * @param dismissedCard FindFriendsCardType, type of card that was dismissed
     */
    public static void dismissCard(Context context, FindFriendsCardType dismissedCard, String uid) {
        if (!FlickrConfig.isFindFriendsCardEnabled()) {
            return;
        }

        if (TextUtil.isBlank(uid)) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(uid), Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        // Stored by ordinal; getFindFriendsCard reads it back through values().
        ed.putInt("card_last_dismiss", dismissedCard.ordinal());
        ed.putLong("card_last_shown", System.currentTimeMillis());
        ed.apply();
    }

    private static String getPrefsName(String uid) {
        // Locale.US keeps the file name independent of the device locale.
        return String.format(Locale.US, "%s-%s",
            "preferences-findfriends", uid);
    }
}
