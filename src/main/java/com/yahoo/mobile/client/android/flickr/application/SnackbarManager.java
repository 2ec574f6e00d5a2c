/*
 * Keeps one lazily made instance that remembers the snackbar it last showed and a bottom offset in
 * pixels. showSnackbar builds a snackbar through the nispok library with a bottom margin of that
 * offset plus any extra, records it and hands it to the library's manager to show. setOffset
 * changes the offset for later snackbars and slides a visible one. dismissSnackbar asks the
 * library to dismiss and forgets the record.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.app.Activity;
import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.yahoo.mobile.client.android.flickr.R;

/**
 * Shows the app's one snackbar at a time and keeps it clear of bars that slide in at the bottom of
 * the screen.
 */
public final class SnackbarManager {

    private static SnackbarManager instance;

    /** Lazy and unsynchronised; used from the main thread. */
    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    /**
     * A snackbar in the app's style showing the text for the given duration; the caller shows it.
     */
    public static Snackbar createSnackbar(Context context, Snackbar.SnackbarDuration duration, String text) {
        // Unlike showSnackbar, this adds no action and no offset margin, and it is not recorded,
        // so dismissSnackbar and setOffset don't reach it.
        return Snackbar.with(context).duration(duration).text(text);
    }

    private Snackbar snackbar;
    /**
     * Pixels kept free at the bottom, set by setOffset. It is applied as a margin when a snackbar
     * is built and as a translation to one already showing.
     */
    private int offset;

    private SnackbarManager() {
    }

    /**
     * Replaces any snackbar showing with a new one.
     *
     * @param actionLabel the action's label; with a listener and no label the action reads "View"
     * @param listener called when the action is tapped, or null for no action
     * @param extraOffset pixels to keep free below the snackbar, on top of the current offset
     */
    public final void showSnackbar(Activity activity, String text, String actionLabel,
            ActionClickListener listener, int extraOffset) {
        // For a missing or finishing activity nothing is shown, and the recorded snackbar stays as
        // it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Snackbar bar = Snackbar.with(activity).text(text);
        if (listener != null) {
            bar.actionLabel(actionLabel != null ? actionLabel : activity.getString(R.string.snackbar_action_view));
            bar.actionListener(listener);
        }
        // Example: an offset of 120 and an extraOffset of 40 give a bottom margin of 160 pixels.
        bar.margin(0, 0, 0, offset + extraOffset);
        // Recorded before showing, so dismissSnackbar and setOffset act on this one.
        snackbar = bar;
        com.nispok.snackbar.SnackbarManager.show(bar, activity);
    }

    public final void dismissSnackbar() {
        if (snackbar != null) {
            // Runs only while a snackbar is recorded, so a second call in a row does nothing.
            com.nispok.snackbar.SnackbarManager.dismiss();
            snackbar = null;
        }
    }

    /**
     * Moves the snackbar up by the given number of pixels (0 puts it back at the bottom), animated
     * over the given milliseconds; later snackbars keep the offset.
     */
    public final void setOffset(int offset, int duration) {
        this.offset = offset;
        if (snackbar != null && snackbar.isShowing()) {
            // A negative translation moves the bar up. The margin set when it was built stays, so
            // the move is relative to where it was built. Example: built with offset 0,
            // setOffset(100, 200) lifts it 100 pixels over 200 ms.
            snackbar.animate().translationY(-offset).setDuration(duration).start();
        }
    }

    /**
     * Offers, on the screen in front, to turn Auto-Uploadr back on for the signed-in account.
     */
    public static void reenableAutoUpload() {
        final ActivityTracker tracker = ActivityTracker.getInstance();
        // Without a tracker or an activity in front there is nowhere to show the offer, so it is
        // dropped.
        final Activity activity = tracker == null ? null : tracker.getCurrentActivity();
        if (activity == null) {
            return;
        }
        getInstance().showSnackbar(activity, activity.getString(R.string.snackbar_auto_upload_off),
                activity.getString(R.string.snackbar_auto_upload_turn_on),
                new AutoUploadEnabler(activity.getApplicationContext()), 0);
    }
}
