/*
 * Two Robolectric tests feed FcmService along the path Android would use. FirebaseMessagingService
 * is asked to deliver a message or a new token, and runMessagingService finds the service start
 * this produced and runs FcmService on it. JobRun.waitFor then polls until the effect appears.
 * Both tests rely on JobRun.signInAda resetting the service data and saving ada's session first.
 */
package com.yahoo.mobile.client.android.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Cloud Messaging reaches the app's FcmService: a message's data payload is
 * shown as a push notification, and a refreshed token renews the signed-in account's push
 * subscription with the service.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmJobTest {

    @Test
    public void messageIsShownAsNotification() throws Exception {
        Context context = JobRun.signInAda();
        Map<String, String> data = new HashMap<>();
        data.put("loc-key", "new_contact");
        // The payload is built like a localized push; the test expects the single name in loc-args
        // to come out as the notification text.
        data.put("loc-args", "[\"Bob Marsh\"]");
        // Delivery only queues a service start; nothing runs until runMessagingService.
        FirebaseMessagingService.deliverMessage(context, "flickr-push", data);
        runMessagingService();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the service call returns, so its fixed id is
        // polled.
        JobRun.waitFor(() -> Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification) != null);
        Notification posted = Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification);
        // The notification carries RemoteViews, so its text is read by inflating contentView into
        // a throwaway parent.
        View shown = posted.contentView.apply(context, new LinearLayout(context));
        assertEquals("Bob Marsh",
                ((TextView) shown.findViewById(R.id.push_notification_text)).getText().toString());
    }

    @Test
    public void refreshedTokenRenewsSubscription() throws Exception {
        Context context = JobRun.signInAda();
        // The Yahoo account's side of ada's sign-in: her guid, and her Yahoo id on the session.
        Account yahoo = new Account("ada", AccountPreferenceKeys.getAccountTypeName(context));
        // Gives the token refresh the account values a Yahoo sign-in would leave: the guid on the
        // device account and the yid on the session.
        AccountManager.get(context).setUserData(yahoo, "guid", "ADAGUID");
        AuthManager.getInstance(context).updateYid("ada");

        // newToken, like deliverMessage, only queues the service start that runMessagingService
        // then runs.
        FirebaseMessagingService.newToken(context);
        runMessagingService();

        AppPreferences prefs = ProfileStoreRegistry.getStore(context, JobRun.ADA);
        // The registered flag in ada's profile store turns true once the subscription step has
        // finished.
        JobRun.waitFor(prefs::isPushRegistered);
        // The service side must hold exactly the one-element token list shown for ADA; a duplicate
        // registration would make the list longer.
        assertEquals(Collections.singletonList("FAND"), standin.flickr.ShadowFlickr.pushTokens(JobRun.ADA));
    }

    /** Android runs the app's messaging service for what Firebase Cloud Messaging handed it. */
    private static void runMessagingService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Other services may have been started during sign-in, so starts are used up until
        // Firebase's messaging action appears; running out fails the null check.
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(started.getAction()));
        // Building the service by hand follows Android's order: onCreate, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(FcmService.class, started).create().startCommand(0, 1);
    }
}
