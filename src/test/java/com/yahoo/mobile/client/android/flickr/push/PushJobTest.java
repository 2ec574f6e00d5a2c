/*
 * Saves a session, sends one SNP broadcast carrying a new_contact message to the app's receiver,
 * and drains the main looper. It then checks that the notification posted under the push id shows
 * the app name as its title and the message's first loc-arg as its text. ShadowFlickr.reset runs
 * first, before the session is saved.
 */
package com.yahoo.mobile.client.android.flickr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A push message that reaches the app's SNP receiver is posted as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void pushMessagePostsNotification() {
        standin.flickr.ShadowFlickr.reset();
        Context context = RuntimeEnvironment.getApplication();
        AuthManager.getInstance(context).saveSession("token-ada", "secret-ada", "ada", "10001@N01", "ada-yid");

        Intent push = new Intent("com.yahoo.snp.android.notif." + context.getPackageName())
                .setClass(context, FlickrSNPReceiver.class)
                .putExtra("notification", "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}");
        context.sendBroadcast(push);
        // Runs the work queued on the main looper, so the notification can be read at once without
        // polling.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification);
        assertNotNull("no notification posted", posted);
        // Inflating contentView gives real TextViews whose text can be read.
        View shown = posted.contentView.apply(context, new LinearLayout(context));
        assertEquals(context.getString(R.string.app_name),
                ((TextView) shown.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("Bob Marsh",
                ((TextView) shown.findViewById(R.id.push_notification_text)).getText().toString());
    }
}
