/*
 * Ties an activity's lifecycle to app-wide session tracking, update prompts and account checks.
 * The activity is held weakly, and the tracker calls are skipped once it has been collected.
 * resumeSession, pauseSession and stopSession forward to the ActivityTracker singleton.
 * checkForUpdates also notifies the tracker, may show a blocking update or end-of-life dialog, and
 * may log out when the active Yahoo account no longer matches the stored session. stopSession
 * dismisses any dialog that checkForUpdates left open.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.ui.DialogStyle;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDialogBuilder;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;

import java.lang.ref.WeakReference;

public final class SessionHelper {
    /**
     * When false, checkForUpdates still notifies the tracker and may show the update dialog, but
     * it skips the account check.
     */
    private final boolean showUpdates;
    /**
     * Weak, so this helper does not keep a finished activity from being garbage collected.
     */
    private final WeakReference<Activity> activityRef;
    private final AuthManager sessionManager;
    /**
     * Set when checkForUpdates shows a dialog and cleared by stopSession.
     */
    private AlertDialog updateDialog;

    public SessionHelper(Activity activity, boolean doCheckForUpdate) {
        this.activityRef = new WeakReference(activity);
        this.showUpdates = doCheckForUpdate;
        this.sessionManager = AuthManager.getInstance(activity);
    }

    public final void resumeSession() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ActivityTracker.getInstance().onActivityStarted();
        }
    }

    public final void pauseSession() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ActivityTracker.getInstance().scheduleBackgroundCheck();
        }
    }

    public final void stopSession() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ActivityTracker.getInstance().onActivityPaused();
        }
        // Dismissing here keeps the non-cancelable dialog from outliving the stopped activity. The
        // field is cleared so the dismiss is not repeated later.
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
            this.updateDialog = null;
        }
    }

    public final void checkForUpdates() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            String updateMessage;
            String updateButtonText;
            // The tracker is notified before any dialog or logout, so it runs even when the
            // account check ends in a logout.
            ActivityTracker.getInstance().onActivityResumed(activity);
            FlickrDialogBuilder builder = null;
            // Nothing is shown until the config is initialized. The killswitch is checked first,
            // so it wins when both it and end-of-life are active.
            if (FlickrConfig.isInitialized()) {
                if (FlickrConfig.isKillswitchActive()) {
                    updateMessage = activity.getString(R.string.update_message);
                    updateButtonText = activity.getString(R.string.get_update);
                    Uri uri = Uri.parse(FlickrConfig.getUpdateUrl(activity));
                    builder = new FlickrDialogBuilder(activity);
                    builder.setTitle(activity.getString(R.string.update_available));
                    builder.setMessage(updateMessage);
                    builder.setStyle(DialogStyle.DEFAULT);
                    // The button opens the config's update URL in whatever app handles ACTION_VIEW
                    // for it.
                    builder.setPositiveButton(updateButtonText, new UpdateStoreListener(this, uri, activity));
                } else if (FlickrConfig.isEndOfLife()) {
                    updateMessage = "Thanks for using Flickr. This app has been discontinued. Please see our other apps.";
                    updateButtonText = activity.getString(R.string.view_details);
                    builder = new FlickrDialogBuilder(activity);
                    builder.setTitle("Important Update");
                    builder.setMessage(updateMessage);
                    Uri detailsUri = Uri.parse(FlickrConfig.getEolUrl(activity));
                    builder.setStyle(DialogStyle.DEFAULT);
                    // Same pattern as the killswitch branch, but the button opens the end-of-life
                    // details URL.
                    builder.setPositiveButton(updateButtonText, new DetailsLinkListener(this, detailsUri, activity));
                }
            }
            if (builder != null) {
                this.updateDialog = builder.create();
                // Back presses and outside touches leave the dialog open.
                this.updateDialog.setCancelable(false);
                this.updateDialog.setCanceledOnTouchOutside(false);
                this.updateDialog.show();
            }
            // Log out when no Yahoo account is active or it differs from the stored session.
            if (this.showUpdates && !activity.isFinishing() && !this.sessionManager.isLoginOutdated()) {
                // The reference is read again and may now be null; in that case the check stops.
                Activity activity2 = this.activityRef.get();
                if (activity2 == null) {
                    return;
                }
                AccountManager3 accountManager = AccountManager2.getInstance(activity2);
                if (TextUtils.isEmpty(accountManager.getActiveYid())) {
                    logout();
                    return;
                }
                AccountInfo info = accountManager.getAccount(accountManager.getActiveYid());
                FlickrSession session = this.sessionManager.getSession();
                // Example: an active account with yid A and a stored session with yid B leads to
                // logout, while matching yids leave the session alone.
                if (info == null || !info.getYid().equals(session.getYid())) {
                    logout();
                }
            }
        }
    }

    /**
     * Logs the logout event, clears the stored session, opens the welcome screen and finishes the
     * current activity, in that order, so the user lands on the welcome screen signed out.
     */
    private void logout() {
        AnalyticsTracker.logRawEvent("YahooLogout", null);
        Activity activity = this.activityRef.get();
        this.sessionManager.logout();
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        activity.finish();
    }
}
