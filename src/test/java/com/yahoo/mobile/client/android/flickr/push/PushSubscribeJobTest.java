/*
 * Runs the whole push path against the sign-in and push services that setUp starts. subscribedAda
 * signs in to the account over HTTP, signs in to the app, starts the main screen and drives the
 * ADM registration until the push server holds the subscription. The test then has the server
 * deliver one message and runs the ADM receive handler, so the app posts it as a notification.
 * Robolectric doesn't run started services by itself, so runAdmHandler finds the service start the
 * app requested and runs it with buildService.
 */
package com.yahoo.mobile.client.android.flickr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.messaging.ADM;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.platform.mobile.crt.service.push.MessagingSDKADMHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.push.OnePushService;
import standin.push.PushNetworkApplication;
import standin.signin.SignInService;

/**
 * Signed in, the main screen subscribes ada's Yahoo account (with her Y and T cookies)
 * to push at the push server, on the device's push channel (ADM here); a message the server then
 * sends her comes in through that channel and is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushNetworkApplication.class)
public class PushSubscribeJobTest {

    @Before
    public void setUp() {
        SignInService.start();
        OnePushService.start();
    }

    @Test
    public void messageForSignedInAccountIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity main = subscribedAda(context);
        assertEquals(MainActivity.class, main.getClass());

        // One delivery is expected, for the single subscription that subscribedAda waited for.
        assertEquals(1, OnePushService.start().deliver(context, SignInService.USER_NAME, null,
                "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}"));
        // The delivery reaches the app as an ADM receive start, whose handler service has to be
        // run here.
        runAdmHandler("com.amazon.device.messaging.intent.RECEIVE");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        JobRun.waitFor(() -> Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification) != null);
        Notification posted = Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification);
        View shown = posted.contentView.apply(context, new LinearLayout(context));
        // This application's title is flickr_app_name, not the app_name that PushJobTest checks.
        assertEquals(context.getString(R.string.flickr_app_name),
                ((TextView) shown.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("Bob Marsh",
                ((TextView) shown.findViewById(R.id.push_notification_text)).getText().toString());
    }

    /**
     * Ada signed in to her Yahoo account and the app: the main screen's push registration (once
     * it has been idle for a while, 7 s) gets the device's ADM id and subscribes her at the push
     * server; returns the main screen once the server holds her subscription on that id.
     */
    static Activity subscribedAda(Context context) throws Exception {
        // The account sign-in comes first; the subscription is then looked up by that account's
        // user name.
        yahooSignIn(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();
        Activity main = JobRun.startApp();
        // Advancing the main looper 7 seconds lets the main screen's delayed registration run.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // Running the registration handler stores the ADM id, which is read just below.
        runAdmHandler("com.amazon.device.messaging.intent.REGISTRATION");
        String admId = new ADM(context).getRegistrationId();
        assertNotNull(admId);
        // Subscribing happens asynchronously after registration, so this polls the server.
        JobRun.waitFor(() -> adaSubscription(admId) != null);
        return main;
    }

    /** The push server's user subscription of ada on the ADM channel with the given id. */
    static OnePushService.Subscription adaSubscription(String admId) {
        // All five fields must match: a user target with this name, the flickr producer, and the
        // ADM channel with this device's id.
        for (OnePushService.Subscription s : OnePushService.start().subscriptions()) {
            if ("user".equals(s.targetType) && SignInService.USER_NAME.equals(s.target)
                    && "flickr".equals(s.producer) && "ADM".equals(s.channelType) && admId.equals(s.channelId)) {
                return s;
            }
        }
        return null;
    }

    /** Android runs the ADM handler service that the app's ADM receiver started for the action. */
    static void runAdmHandler(String action) throws Exception {
        Intent[] received = new Intent[1];
        // received is an array so the lambda can keep the first match; once it is set, later polls
        // consume no more started services.
        JobRun.waitFor(() -> received[0] != null || (received[0] = startedAdmHandler(action)) != null);
        // startCommand gets no flags and start id 1.
        Robolectric.buildService(MessagingSDKADMHandler.class, received[0]).create().startCommand(0, 1);
    }

    /** The next start of the app's ADM handler service for the given ADM action, if any. */
    private static Intent startedAdmHandler(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // getNextStartedService removes each intent it returns, so starts that don't match are
        // dropped during the scan.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (MessagingSDKADMHandler.class.getName().equals(started.getComponent().getClassName())
                    && action.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** Ada signed in to her Yahoo account on this device, as the SDK's web sign-in does it. */
    static void yahooSignIn(Context context, String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://login.yahoo.com/?.done="
                + URLEncoder.encode(BaseWebViewActivity.getDoneUrl(), "UTF-8")).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        // The sign-in returns an slcc token as a query parameter of the redirect's Location.
        String slcc = android.net.Uri.parse(c.getHeaderField("Location")).getQueryParameter("slcc");
        assertNotNull(slcc);
        // loginWithSlcc exchanges the token for the account and returns its user name, which must
        // equal the one that signed in.
        assertEquals(user, ((AccountManager2) AccountManager2.getInstance(context)).loginWithSlcc(slcc, () -> false));
    }
}
