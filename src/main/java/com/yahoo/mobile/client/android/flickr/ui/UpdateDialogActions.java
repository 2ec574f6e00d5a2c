/*
 * Holds the static actions behind the update dialogs' buttons, plus a sign-out receiver bound to
 * one Activity. install and installDependency both end in openUrl, which starts a view intent for
 * the download link. It does nothing when no manager, app id or link is available. dismiss tells
 * the update manager the update was turned down, and exit and SignOut both just finish the
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.share.update.SoftwareUpdateManager;

/**
 * What the buttons of the software-update dialogs of the base activities do: install opens the
 * download page of the update (or of a dependency, whose app id is element 0 of its entry), exit
 * closes the screen, dismiss remembers that this update was turned down. It also holds the
 * receiver that closes a screen when the user signs out.
 */
final class UpdateDialogActions {

    private UpdateDialogActions() {
    }

    static void install(Activity activity) {
        SoftwareUpdateManager manager = SoftwareUpdateManager.getInstance();
        // getInstance may return null, and then nothing opens.
        openUrl(activity, manager == null ? null : manager.getUpdateURL());
    }

    static void installDependency(Activity activity, Object[] dependency) {
        SoftwareUpdateManager manager = SoftwareUpdateManager.getInstance();
        // Element 0 must be a String; any other type there throws ClassCastException.
        String appId = dependency != null && dependency.length > 0 ? (String) dependency[0] : null;
        openUrl(activity, manager == null || appId == null ? null : manager.getDLURIFromAppID(appId));
    }

    private static void openUrl(Activity activity, String url) {
        if (url == null) {
            return;
        }
        // When no app handles the link, the error is logged instead of escaping from the button's
        // click.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            com.yahoo.mobile.client.share.logging.Log.w("UpdateDialog", "no app opens " + url);
        }
    }

    static void exit(Activity activity) {
        activity.finish();
    }

    static void dismiss() {
        SoftwareUpdateManager manager = SoftwareUpdateManager.getInstance();
        // Without a manager there is nothing to record.
        if (manager != null) {
            manager.dismissUpdate();
        }
    }

    /** A dialog button bound to one of the actions above. */
    abstract static class Button implements DialogInterface.OnClickListener {
        /**
         * Kept for the subclasses, which implement onClick and act on this activity.
         */
        final Activity activity;

        Button(Activity activity) {
            this.activity = activity;
        }
    }

    /** Closes its screen when the app's sign-out broadcast comes. */
    static class SignOut extends BroadcastReceiver {
        private final Activity activity;

        SignOut(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's content is not looked at: any broadcast this receiver is registered for
            // closes the screen.
            activity.finish();
        }
    }
}
