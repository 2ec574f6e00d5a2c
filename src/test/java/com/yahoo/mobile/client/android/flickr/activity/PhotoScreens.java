/*
 * Gathers the helpers the photo-screen tests share: signing in, starting what a screen launched,
 * polling until texts or views appear, dumping the view tree, finding views by text, picking list
 * options and reading from the service. Waits go through JobRun.waitFor, which throws
 * AssertionError on timeout. waitShown and waitView catch that error and rethrow it with the
 * screen's texts and view tree, so a failing test reports what was on screen. read turns the
 * engine's callback listener into a blocking call using a latch.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** What the photo-screen job tests share: starting screens, reading the screen and the service. */
final class PhotoScreens {
    private PhotoScreens() {
    }

    /**
     * JobRun.signInAda, with the session's yid set to her active Yahoo account as the sign-in
     * saves it (else the screens' session check signs her out).
     */
    static void signIn() {
        // signInAda returns the app context, which is used to reach the AuthManager.
        android.content.Context context = com.yahoo.mobile.client.android.flickr.JobRun.signInAda();
        // The yid is set only when the saved session has none, so an existing yid is left as it
        // is.
        if (com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(context).getSession().getYid() == null) {
            com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(context).updateYid("ada");
        }
    }

    /** A plain activity to call the app's static launchers from. */
    static Activity caller() {
        // setup drives the activity through create, start and resume, so static launchers can use
        // it as a running context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the photo in the lightbox from the app's start (as a link to it opens it), then taps
     * the info bar's info button, the last one on the bar; returns the info screen it opens.
     */
    static Activity openInfo(String photoId) throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.JobRun.startApp();
        LightboxActivity.startGuestPass(main, photoId, null, null,
                com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen.SEARCH);
        Activity lightbox = started(main);
        // The bar must be shown and laid out, because the tap coordinates below come from its
        // width and height.
        View bar = lightbox.findViewById(com.yahoo.mobile.client.android.flickr.R.id.activity_lightbox_footer);
        com.yahoo.mobile.client.android.flickr.JobRun.waitFor(() -> bar.isShown() && bar.getWidth() > 0);
        // the bar finds its buttons where it last drew them
        View root = lightbox.getWindow().getDecorView();
        // Draws the whole window into an offscreen ARGB_8888 bitmap the size of the decor view;
        // the bitmap itself is thrown away.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(),
                root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // x lies 4 px inside the bar's right padding edge, where the last button sits, and y is
        // the vertical middle. For example, a width of 400 with paddingRight 16 gives x = 380.
        float x = bar.getWidth() - bar.getPaddingRight() - 4, y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, far short of a long press, so it counts as a
        // tap.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return started(lightbox);
    }

    /** Starts what the given activity started last. */
    static Activity started(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so a second call for the same start finds
        // nothing and fails the assertion.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // Only an explicit intent with a component can be started through StartApp; any other
        // intent fails here.
        assertTrue("nothing was started", next != null && next.getComponent() != null);
        return StartApp.start(next);
    }

    /** Waits until the screen shows all the texts; failing, tells what it shows. */
    static void waitShown(Activity a, String... wanted) throws InterruptedException {
        try {
            com.yahoo.mobile.client.android.flickr.JobRun.waitFor(() -> {
                String shown = shown(a);
                for (String w : wanted) {
                    if (!shown.contains(w)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            // The new message lists the wanted texts, the activity class and whether it is
            // finishing, what it shows, and its full view tree.
            throw new AssertionError("waited for " + java.util.Arrays.toString(wanted) + "; "
                    + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : "") + " shows:\n"
                    + shown(a) + "\nviews:\n" + tree(a.getWindow().getDecorView(), ""));
        }
    }

    /** Waits until the view with the id is on screen; failing, tells what the screen holds. */
    static View waitView(Activity a, int id) throws InterruptedException {
        try {
            // Needs both a non-null view and isShown, so a view that is in the tree but hidden, or
            // whose parent is hidden, keeps the wait going.
            com.yahoo.mobile.client.android.flickr.JobRun.waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        } catch (AssertionError e) {
            throw new AssertionError("waited for " + a.getResources().getResourceEntryName(id) + "; "
                    + a.getClass().getSimpleName() + " holds:\n" + tree(a.getWindow().getDecorView(), ""));
        }
        return a.findViewById(id);
    }

    /** The view tree, for telling why a screen shows what it shows. */
    static String tree(View v, String indent) {
        // Builds one line per view: indent, class, resource name, visibility unless VISIBLE, size,
        // text and adapter item count.
        StringBuilder b = new StringBuilder(indent).append(v.getClass().getSimpleName());
        try {
            // A view without an id (id 0 or below) prints an empty name. An id that is not a
            // resource makes getResourceEntryName throw, and the raw number is printed instead.
            b.append(' ').append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "");
        } catch (RuntimeException e) {
            b.append(' ').append(v.getId());
        }
        b.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        b.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView) {
            b.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            b.append(" items=").append(((android.widget.AdapterView<?>) v).getAdapter().getCount());
        }
        b.append('\n');
        // Recursion stops once the indent reaches 60 characters, which is 30 levels at two spaces
        // each, so the dump stays bounded.
        if (v instanceof ViewGroup && indent.length() < 60) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                b.append(tree(((ViewGroup) v).getChildAt(n), indent + "  "));
            }
        }
        return b.toString();
    }

    static String shown(Activity a) {
        // Joins every visible non-empty text in the window, one per line, for contains checks.
        return String.join("\n", texts(a.getWindow().getDecorView()));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so neither its text nor its
        // children's texts are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are added; traversal is depth-first in child order.
        if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                collect(((ViewGroup) v).getChildAt(n), out);
            }
        }
    }

    /** The texts of every row the list's adapter holds, laid out or not. */
    static List<String> rows(android.widget.AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        // Asks the adapter for a fresh view for each row (convertView null), so rows never laid
        // out are included. Their texts are then gathered with collect's visibility rules.
        for (int n = 0; adapter != null && n < adapter.getCount(); n++) {
            out.addAll(texts(adapter.getView(n, null, list instanceof ViewGroup ? (ViewGroup) list : null)));
        }
        return out;
    }

    /** Picks the option with this label in the options overlay that the screen shows. */
    static void chooseOption(Activity a, String label) throws InterruptedException {
        int id = com.yahoo.mobile.client.android.flickr.R.id.fragment_edit_photos_popup_option_container;
        com.yahoo.mobile.client.android.flickr.JobRun.waitFor(() -> a.findViewById(id) != null);
        android.widget.ListView options = (android.widget.ListView) a.findViewById(id);
        for (int n = 0; n < options.getAdapter().getCount(); n++) {
            // Items are matched by String.valueOf, so the label must equal the item's toString.
            if (label.equals(String.valueOf(options.getAdapter().getItem(n)))) {
                // Passes a null view, with the position as the id.
                options.performItemClick(null, n, n);
                // Runs the pending main-thread work so the choice takes effect before returning.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + label + " among " + options.getAdapter().getCount());
    }

    /** The visible view showing exactly this text. */
    static View withText(View v, String text) {
        // Searches depth-first and returns the first match in child order; subtrees that are not
        // visible are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, so "Kemptown" does not match a longer text. String.valueOf turns
        // null text into "null".
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                View found = withText(((ViewGroup) v).getChildAt(n), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reads from the service through the engine, as the screens' loaders do. */
    static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The list is a mutable holder that the anonymous listener can fill from the callback.
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                value.add(get.apply(this));
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                // On failure the latch is counted down without adding a value, so the waiting
                // thread wakes at once and fails with "read failed" instead of timing out.
                done.countDown();
                return 0;
            }
        });
        // Waits at most 10 seconds for either callback.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        if (value.isEmpty()) {
            fail("read failed");
        }
        // A success whose getter returned null fails here as well.
        assertNotNull(value.get(0));
        return value.get(0);
    }
}
