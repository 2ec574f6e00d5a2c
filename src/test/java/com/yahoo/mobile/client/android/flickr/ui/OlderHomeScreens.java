/*
 * Helpers shared by the older-screen job tests. openFromPush signs in, feeds a comment push to the
 * receiver and starts the last intent of the posted notification's content intent, landing on
 * FlickrHomeActivity2. openEntry, waitForText and tap then drive that home by sidebar title or
 * shown text. find and onScreen share the rule that a match is a visible text view with exactly
 * the text, lying within the window's height. tap relies on that rule to pick only what a finger
 * could touch.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.push.SNPReceiver;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import org.robolectric.Shadows;

import java.time.Duration;

/** What the older-screen job tests share: the older home as a push opens it, its sidebar, its rows. */
public final class OlderHomeScreens {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private OlderHomeScreens() {
    }

    /** Ada signed in; a "photo_comment" push, its notification tapped: the older home on her activity. */
    public static FlickrHomeActivity2 openFromPush() throws Exception {
        Context context = JobRun.signInAda();
        // The push arrives as an intent whose action ends in the package name and whose
        // notification extra is a JSON payload with a loc-key and its arguments.
        Intent push = new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .putExtra("notification", "{\"loc-key\":\"photo_comment\",\"loc-args\":[\"Bob Marsh\"]}");
        new SNPReceiver().onReceive(context, push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification fails here with a message instead of a NullPointerException on
        // its contentIntent.
        Notification posted = Shadows.shadowOf(manager).getNotification(232323);
        assertNotNull("no notification posted", posted);
        Intent[] opens = Shadows.shadowOf(posted.contentIntent).getSavedIntents();
        // A pending intent can carry a stack of intents; the last one is the activity shown on
        // top, so that is the one started.
        return (FlickrHomeActivity2) StartApp.start(opens[opens.length - 1]);
    }

    /** Opens the sidebar and taps its entry with the given title. */
    public static void openEntry(FlickrHomeActivity2 home, String title) {
        // Idling the main looper after opening lets the sidebar's list fill before its adapter is
        // read.
        home.openSidebar();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.sidebarMenu.getView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Titles are compared through String.valueOf, so a CharSequence or null title compares
            // by its string form; items that are not SidebarMenuItem are skipped.
            if (item instanceof SidebarMenuItem && title.equals(String.valueOf(((SidebarMenuItem) item).getTitle()))) {
                list.performItemClick(list, i, list.getAdapter().getItemId(i));
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing entry fails at once instead of leaving a later wait to time out.
        throw new AssertionError("no sidebar entry " + title);
    }

    /** Waits until the window shows the text (drawn, so lists lay out their rows); returns its view. */
    public static View waitForText(android.app.Activity activity, String text) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        View[] found = new View[1];
        JobRun.waitFor(() -> {
            // Drawing into a throwaway 480x800 bitmap forces layout so lists create their rows; 50
            // ms of main-looper time then runs posted work before the search.
            window.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            found[0] = find(window, text);
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps what shows the text on the screen: the nearest view that takes taps, or its list row. */
    public static void tap(android.app.Activity activity, String text) throws InterruptedException {
        View view = waitForText(activity, text);
        // Climbs from the text view to the first ancestor with a click listener, or stops at a
        // direct child of an AdapterView, whose taps go through item clicks instead.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // For a list row the position comes from the adapter view itself, so the click reaches
            // the list's item listener with that row's id.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Runs what the click posted before the caller goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view has room on the screen, inside its window. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // On screen means some height and a top above the root's bottom; a row at y=820 in an
        // 800-high window is below the fold and is not matched.
        return view.getHeight() > 0 && at[1] < view.getRootView().getHeight();
    }

    /** The text view with exactly this text that is shown on the screen, or null. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text, exact match; the first one in depth-first order wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && onScreen(view)) {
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
}
