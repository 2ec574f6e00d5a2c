/*
 * Helpers shared by the job tests in this package: navigation from the launched MainActivity into
 * group and settings screens, clicks and text lookups over view trees, and blocking reads from the
 * service through the engine. The navigation helpers build on each other: openGroup and
 * openSettings start from host, and openFromSettings goes through openSettings. Each waits with
 * JobRun.waitFor until the next view exists before clicking it. find and texts visit only visible
 * views, depth first in child order, so hidden screens never match. read turns the engine's
 * callback listener into a blocking call with a latch.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** What the group, sharing and settings job tests share beside JobRun. */
public final class JobScreens {
    /**
     * Static helpers only; never instantiated.
     */
    private JobScreens() {
    }

    /**
     * JobRun.signInAda, with the session's yid set to her active Yahoo account as the sign-in saves
     * it (without it SessionHelper.checkForUpdates signs her out on the first screen).
     */
    public static Context signIn() {
        Context context = JobRun.signInAda();
        // The yid is set only when the saved session has none, so one the sign-in already stored
        // is kept.
        if (AuthManager.getInstance(context).getSession().getYid() == null) {
            AuthManager.getInstance(context).updateYid("ada");
        }
        return context;
    }

    /** The screen the app opens these screens from: MainActivity as the launcher starts it. */
    public static Activity host() throws Exception {
        return JobRun.startApp();
    }

    /** Opens a group screen from the app's start, with the intent GroupActivity.start builds. */
    public static Activity openGroup(String groupId) throws Exception {
        Activity main = host();
        GroupActivity.start(main, groupId, com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen.SEARCH);
        // GroupActivity.start launches from the main screen, and JobRun.next collects the activity
        // it started.
        return JobRun.next(main);
    }

    /**
     * Opens the settings overlay as ada does: the profile tab of MainActivity, then its overflow
     * button; returns the activity that shows it.
     */
    public static Activity openSettings() throws Exception {
        return openSettings(host());
    }

    /** Opens the settings overlay from the started app's MainActivity. */
    public static Activity openSettings(Activity main) throws Exception {
        // The settings are reached only through MainActivity's tabs, so any other start screen
        // fails at once, naming the screen.
        if (!(main instanceof MainActivity)) {
            throw new AssertionError("the app did not start on MainActivity: " + main);
        }
        ((MainActivity) main).switchTab(2);
        // The null check comes first because the profile tab's views exist only after the tab
        // switch has been laid out.
        JobRun.waitFor(() -> main.findViewById(com.yahoo.mobile.client.android.flickr.R.id.profile_header_overflow) != null
                && main.findViewById(com.yahoo.mobile.client.android.flickr.R.id.profile_header_overflow).isShown());
        main.findViewById(com.yahoo.mobile.client.android.flickr.R.id.profile_header_overflow).performClick();
        // The overlay counts as open once its about row exists.
        JobRun.waitFor(() -> main.findViewById(com.yahoo.mobile.client.android.flickr.R.id.profile_settings_about) != null);
        return main;
    }

    /** Clicks the settings overlay's row and returns the screen that it starts. */
    public static Activity openFromSettings(int rowId) throws Exception {
        return openFromSettings(host(), rowId);
    }

    /** Clicks the settings overlay's row from the started app's MainActivity. */
    public static Activity openFromSettings(Activity main, int rowId) throws Exception {
        openSettings(main);
        // The row starts a new activity from the same MainActivity, which JobRun.next returns.
        main.findViewById(rowId).performClick();
        return JobRun.next(main);
    }

    /** Clicks the positive button of the app's dialog (FavesDialogs) that shows last. */
    public static void confirmDialog() {
        // Uses whatever dialog Robolectric recorded last; callers must make sure the one they mean
        // was shown last, and this throws when no dialog was shown.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.yahoo.mobile.client.android.flickr.R.id.general_dialog_positive).performClick();
    }

    /** Clicks the view showing the text, or the nearest parent that takes clicks, or its row in a list. */
    public static void clickText(Activity activity, String text) {
        // Finds the first visible TextView, depth first, whose whole text equals the string.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        // Climbs from the text view to the first ancestor with a click listener; if an AdapterView
        // is met on the way, the row is clicked through the list, so its item listener gets the
        // row's position and id. If no listener is found up to the root, the root is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // INVISIBLE and GONE views end the search for their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        // Texts come out parents before children and in child order; empty texts are skipped and
        // duplicates are kept, one entry per view.
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Reads from the service through the engine, as the screens' loaders do; null on failure. */
    public static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get)
            throws InterruptedException {
        // The latch is counted down on success and on failure alike, so the wait ends either way;
        // the list carries the callback's value back to the waiting thread.
        CountDownLatch done = new CountDownLatch(1);
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                // get runs against this listener inside onSuccess, where the parsed response is
                // available.
                value.add(get.apply(this));
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        // Ten seconds is the only limit; no answer fails the test rather than returning null.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer");
        }
        // Empty only when onFailure ran, which gives null.
        return value.isEmpty() ? null : value.get(0);
    }

    /** Idles the main looper until a read from the service holds (the app's queues send on their own). */
    public static void waitForService(java.util.concurrent.Callable<Boolean> read) throws InterruptedException {
        JobRun.waitFor(() -> {
            try {
                // Checked exceptions from the read are rethrown as AssertionError, because the
                // waitFor predicate cannot throw them.
                return read.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Convenience for the engine. */
    public static com.yahoo.mobile.client.android.share.flickr.Flickr flickr() {
        return FlickrFactory.getFlickr();
    }
}
