/*
 * Carries the lifecycle work shared by the app's base activities. It forwards start, stop, pause
 * and resume to the ActivityTracker singleton and shows a blocking update or security dialog on
 * resume. Outside release builds, it also toggles a feedback bug overlay and listens for a
 * feedback broadcast. The owning activity must call resume and pause in pairs, because resume
 * registers this object as a receiver and pause unregisters it. The activity is held weakly, so
 * each method first checks that it is still reachable.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.service.FeedbackService;
import com.yahoo.mobile.client.android.flickr.ui.DialogStyle;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDialogBuilder;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.update.UpdateStatus;

import java.lang.ref.WeakReference;

public class FlickrActivityHelper extends BroadcastReceiver {

    /**
     * Read once at construction; resume, pause and onReceive all branch on it, so registration and
     * unregistration stay matched.
     */
    private final boolean isRelease;
    /**
     * Weak, so that this helper, while registered as a receiver, does not hold the activity
     * strongly.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Dialog shown by resume, kept so that pause can dismiss it.
     */
    private AlertDialog dialog;

    public FlickrActivityHelper(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        isRelease = ApplicationBase.getBooleanConfig("IS_RELEASE");
    }

    public final void trackStart() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityTracker flickrAppTracker = ActivityTracker.getInstance();
            String activityName = activity.getClass().getSimpleName();
            activity.getApplicationContext();
            flickrAppTracker.onActivityStarted();
        }
    }

    public final void trackStop() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityTracker flickrAppTracker = ActivityTracker.getInstance();
            activity.getApplicationContext();
            flickrAppTracker.scheduleBackgroundCheck();
        }
    }

    public final void pause() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityTracker.getInstance().onActivityPaused();

            if (!isRelease) {
                AppPreferences accountSettings = ProfileStoreRegistry.getCurrentStore(activity);
                if (accountSettings != null && accountSettings.isShowBug()) {
                    FeedbackService.start(activity, "hide_bug");
                }
                // Undoes the registration made in resume; calling pause without a prior resume
                // makes unregisterReceiver throw IllegalArgumentException.
                activity.unregisterReceiver(this);
            }
        }
        // Runs even when the activity is no longer reachable, so the dialog reference is still
        // released.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void resume() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityTracker.getInstance().onActivityResumed(activity);

            if (!isRelease) {
                AppPreferences accountSettings = ProfileStoreRegistry.getCurrentStore(activity);
                if (accountSettings != null && accountSettings.isShowBug()) {
                    // The navigation bar size is passed along with the show command.
                    FeedbackService.start(activity, "show_bug", activity.getResources().getDimensionPixelSize(R.dimen.navigation_bar_size));
                }
                activity.registerReceiver(this, new IntentFilter("FLICKR_SEND_FEEDBACK"));
            }
            UpdateStatus status = FlickrApplication.getUpdateStatus();
            if (status != null) {
                FlickrDialogBuilder builder = null;
                // An available update takes precedence: when both flags are set, only the update
                // dialog appears.
                if (status.isUpdateAvailable()) {
                    builder = new FlickrDialogBuilder(activity);
                    builder.setTitle(activity.getString(R.string.update_available));
                    builder.setMessage(activity.getString(R.string.update_message));
                } else if (status.isSecurityDisabled()) {
                    builder = new FlickrDialogBuilder(activity);
                    builder.setTitle(activity.getString(R.string.security_disabled_title));
                    builder.setMessage(activity.getString(R.string.security_disabled_message));
                }

                if (builder != null) {
                    builder.setStyle(DialogStyle.DEFAULT);
                    // Both dialog kinds get the same get-update button; the details button is
                    // added only when a details URL exists.
                    builder.setPositiveButton(activity.getString(R.string.get_update), new UpdateGetListener(this, activity));
                    String url = status.getDetailsUrl();
                    if (url != null) {
                        builder.setNegativeButton(activity.getString(R.string.view_details), new UpdateDetailsListener(this, url, activity));
                    }
                    dialog = builder.create();
                    // Neither back nor a touch outside closes it, so the user must choose a
                    // button.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing in release builds, where resume never registers the receiver.
        if (!isRelease) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (intent != null) {
                    if (intent.getAction() != null && intent.getAction().equals("FLICKR_SEND_FEEDBACK")) {
                        // The feedback intent is built from the activity's decor view, the root
                        // view of its window.
                        Intent feedbackIntent = UiUtils.createFeedbackIntent(context, activity.getWindow().getDecorView());
                        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(feedbackIntent);
                    }
                }
            }
        }
    }

    /**
     * Reinitialises the ActivityTracker singleton; the base activities call this when retaining
     * state across a configuration change.
     */
    public static void resetAppState() {
        ActivityTracker.init();
    }
}
