/*
 * Robolectric test that feeds push messages to FlickrSNPReceiver as broadcasts, reads back the
 * notification the app posts, and presses its buttons to check that PushActionReceiver changes the
 * signed-in account's follow and fave state on the service. push posts a message and returns the
 * notification with the app's fixed notification id; click inflates the notification's RemoteViews
 * and presses one button; follows and faved query the service through read, which blocks on a
 * latch until the listener answers. The steps run in order, because each check depends on the
 * state the earlier step left.
 */
package com.yahoo.mobile.client.android.flickr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Push messages about a person and a photo reach the app's receiver; the notification
 * opens the person's profile, and its follow and fave buttons, through PushActionReceiver, make
 * ada follow dan and fave bob's robin on the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushActionJobTest {
    /**
     * Ids of the account and photo the push messages refer to; follows and faved check for these
     * same ids in the service's lists.
     */
    private static final String DAN = "10004@N01", ROBIN = "50006";

    @Test
    public void notificationActionsOpenFollowAndFave() throws Exception {
        Context context = JobRun.signInAda();

        Notification user = push(context, "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Dan Reyes\"],\"user_id\":\"" + DAN + "\"}");
        // The intent saved in the content PendingIntent is what a tap on the notification would
        // start.
        Intent open = Shadows.shadowOf(user.contentIntent).getSavedIntent();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(DAN, open.getStringExtra("EXTRA_USER_ID"));

        // Checking first that no follow exists makes the later wait prove the button caused the
        // follow.
        assertTrue(!follows(DAN));
        click(context, user.contentView, R.id.push_notification_follow);
        JobRun.waitFor(() -> follows(DAN));
        // the same action sent with the status "following" undoes the follow
        context.sendBroadcast(new Intent(context, PushActionReceiver.class).putExtra("push_notification_type", "user_id")
                .putExtra("follow_user_id", DAN).putExtra("follow_user_status", true));
        JobRun.waitFor(() -> !follows(DAN));

        // This push replaces the earlier notification under the same id, after push has cancelled
        // the old one.
        Notification photo = push(context, "{\"loc-key\":\"photo_faved\",\"loc-args\":[\"Bob Marsh\"],\"photo_id\":\"" + ROBIN + "\"}");
        assertTrue(!faved(ROBIN));
        // The fave button is looked for in bigContentView, the expanded layout, not in
        // contentView.
        click(context, photo.bigContentView, R.id.push_notification_fave);
        JobRun.waitFor(() -> faved(ROBIN));
    }

    /** The SNP agent's broadcast of one message, and the notification the app then posts. */
    private static Notification push(Context context, String json) throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first ensures the notification found below is the one posted for this message
        // and not one left by an earlier push.
        manager.cancelAll();
        // The action string is built from the package name, and setClass makes the intent explicit
        // so it reaches FlickrSNPReceiver.
        context.sendBroadcast(new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .setClass(context, FlickrSNPReceiver.class).putExtra("notification", json));
        JobRun.waitFor(() -> Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification) != null);
        return Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification);
    }

    private static void click(Context context, android.widget.RemoteViews views, int id) {
        // apply inflates the remote layout into real views under a throwaway parent, so the
        // button's click and its pending intent can run.
        View shown = views.apply(context, new LinearLayout(context));
        View button = shown.findViewById(id);
        assertNotNull(button);
        // An invisible button would not be pressable by a user, so it must be visible as well as
        // present.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private static boolean follows(String nsid) {
        // Only the first page of up to 50 contacts is searched.
        for (FlickrPerson p : read(l -> FlickrFactory.getFlickr().getPublicContactList(JobRun.ADA, 1, 50, l), l -> l.getPersonList())) {
            if (nsid.equals(p.getNsid())) {
                return true;
            }
        }
        return false;
    }

    private static boolean faved(String photoId) {
        // Only the first page of up to 50 favorites is searched.
        for (FlickrPhoto p : read(l -> FlickrFactory.getFlickr().getFavoritePhotos(JobRun.ADA, 1, 50, l), l -> l.getPhotoList())) {
            if (photoId.equals(p.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Reads from the service through the engine and waits for its answer. */
    private static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get) {
        // The value is set on the listener's thread and read here after the latch, so an
        // AtomicReference carries it across.
        AtomicReference<T> value = new AtomicReference<>();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The Long the call returns is ignored; the answer arrives only through the listener.
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                value.set(get.apply(this));
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                // A failure releases the latch without setting a value, so the test fails at once
                // with "read failed" instead of waiting out the timeout.
                done.countDown();
                return 0;
            }
        });
        try {
            // Ten seconds is the limit; a timeout fails with "no answer".
            assertTrue("no answer", done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A null returned by get also fails here, with the same message as a failed call.
        assertNotNull("read failed", value.get());
        return value.get();
    }
}
