/*
 * Sends a push message straight into the receiver, reads back the notification it posts, and
 * starts the home activity that the notification's tap would open. It then waits for the
 * recent-activity fragment to attach and for its list to show the expected rows. Each wait polls a
 * condition. The final poll advances the main looper by 50 ms and then reads every visible text
 * through the recursive texts helper.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.push.SNPReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

/**
 * A push message that reaches the SNP receiver posts a notification whose tap opens the
 * older home screen, FlickrHomeActivity2, on ada's recent activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFromPushJobTest {

    @Test
    public void pushNotificationOpensHomeOnRecentActivity() throws Exception {
        Context context = JobRun.signInAda();
        // The action string is built from the app's package name, and the extra is a JSON payload
        // with a loc-key and loc-args. onReceive is called directly, so the receiver runs on the
        // test thread before the next line reads the notification manager.
        Intent push = new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .putExtra("notification", "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}");
        new SNPReceiver().onReceive(context, push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns the notification stored under id 232323, or null
        // if none was posted under that id, which the assertion below reports.
        Notification posted = Shadows.shadowOf(manager).getNotification(232323);
        assertNotNull("no notification posted", posted);
        // A PendingIntent can hold several intents. The test takes the last saved one as the
        // screen the tap opens and checks that its component is the home activity.
        Intent[] opens = Shadows.shadowOf(posted.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(FlickrHomeActivity2.class.getName(), open.getComponent().getClassName());

        Activity home = StartApp.start(open);
        // isFinishing is still false only if the activity did not close itself while it was being
        // created.
        assertFalse("home closed", home.isFinishing());
        // The poll succeeds once a YouActivityFragment is both in the support fragment manager and
        // added, so drawing the window below reaches its list.
        JobRun.waitFor(() -> ((FlickrHomeActivity2) home).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof YouActivityFragment && f.isAdded()));
        // The list loads when first drawn: the newest photos of the people ada follows, with who
        // posted them (bob's friends-only photo too, as she is his friend).
        android.view.View window = home.getWindow().getDecorView();
        // A full draw pass onto a 480x800 bitmap is what starts the list loading, as the comment
        // above states. The bitmap's pixels are never read.
        window.draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        JobRun.waitFor(() -> {
            // lets the list lay out the rows that arrived (frames come with the clock)
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // containsAll needs all three strings in a single poll. If one row appears, is laid
            // out and then leaves the screen before the others arrive, the wait goes on.
            return texts(window).containsAll(Arrays.asList("Short clip", "Cleo Park", "Friends only picnic"));
        });
    }

    /** The texts the window shows (as StartApp prints them). */
    static java.util.List<String> texts(android.view.View view) {
        // The walk is depth-first, and a view's own text comes before its children's in index
        // order. For example, a visible layout holding a TextView "A" and an invisible TextView
        // "B" yields ["A"].
        java.util.List<String> out = new java.util.ArrayList<>();
        // Anything other than VISIBLE (INVISIBLE or GONE) drops the view together with its whole
        // subtree.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
        // A TextView with empty text adds nothing. A view that is both a TextView and a ViewGroup
        // adds its text and then still walks its children.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
