/*
 * Stateless helpers that each wrap one platform call for the screens. Null checks come first, so a
 * null context or manager from a detached screen makes the call do nothing. The toasts with a
 * gravity resolve a resource id to text and share one method. Overlays go through the fragment
 * back stack, keyed by tag. Links are started here, while the feedback and up-navigation helpers
 * return their intent or stack for the caller to start.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.WebViewActivity;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.FlickrOverlayFragment;
import com.yahoo.mobile.client.android.libs.feedback.UserFeedbackActivity;

/**
 * Small UI helpers shared by the screens: toasts, the soft keyboard, overlays, links and up
 * navigation.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void showToast(Context context, int messageId, int duration) {
        if (context != null) {
            Toast.makeText(context, messageId, duration).show();
        }
    }

    public static void showToast(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * @param gravity where on the screen the toast shows, a {@link android.view.Gravity} value
     */
    public static void showToast(Context context, int messageId, int duration, int gravity) {
        if (context != null) {
            showToast(context, context.getString(messageId), duration, gravity);
        }
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        if (context != null) {
            Toast toast = Toast.makeText(context, message, duration);
            // The x and y offsets are 0, so the toast sits exactly at the edge or centre the
            // gravity names.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if it shows.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token stands in, so the keyboard can
            // still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the overlay in the given container, on the back stack under the tag, unless it already
     * shows.
     */
    public static void showOverlay(FragmentManager fragmentManager, String tag, int containerId,
            FlickrOverlayFragment overlay) {
        // Adding a fragment that is already added would throw, so an overlay that already shows is
        // left alone.
        if (fragmentManager == null || overlay == null || overlay.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state instead of
        // throwing, though the transaction may then be lost when the activity is restored. Using
        // the tag as the back-stack name lets a back press pop the overlay.
        fragmentManager.beginTransaction()
                .add(containerId, overlay, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes an overlay that shows, with its exit animation.
     */
    public static void dismissOverlay(FragmentManager fragmentManager, FlickrOverlayFragment overlay) {
        if (fragmentManager == null || overlay == null || !overlay.isAdded()) {
            return;
        }
        // Only the exit animation is started here. The manager serves only the null check, so
        // removing the fragment is up to the overlay.
        overlay.playExitAnimation();
    }

    /**
     * Opens a web address, in the device's browser when external is set, else in the app's web
     * view.
     */
    public static void openUrl(Context context, String url, boolean external) {
        if (context == null || url == null) {
            return;
        }
        Intent intent;
        if (external) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = WebViewActivity.createIntent(context, url);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The feedback form, for a problem seen on the given screen; the form takes its own
     * screenshot of the screen it was opened over.
     */
    public static Intent createFeedbackIntent(Context context, View screen) {
        return new Intent(context, UserFeedbackActivity.class);
    }

    /**
     * The back stack that up navigation rebuilds: the main screen.
     */
    public static TaskStackBuilder createUpNavigationStack(Activity activity) {
        Intent main = new Intent(activity, MainActivity.class);
        // CLEAR_TOP brings an existing main screen in the task forward and closes the activities
        // above it, rather than stacking a second copy.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The builder is returned unstarted; the caller starts it or adds more intents.
        return TaskStackBuilder.create(activity).addNextIntent(main);
    }
}
