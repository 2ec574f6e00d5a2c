/*
 * One Robolectric test that runs the TCP push channel end to end against SnpService. Asking
 * PushServiceProvider for the TCP service queues the push agent's first command. runAgent then
 * runs queued agent commands one per wait pass until the server holds a token for the app and sees
 * exactly one device connected. A message delivered for that token must then produce a posted
 * notification and an ack of its id on the server.
 */
package com.yahoo.platform.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.platform.mobile.crt.service.push.MessagingChannel;
import com.yahoo.platform.mobile.crt.service.push.PushServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.push.PushNetworkApplication;
import standin.push.SnpService;

/**
 * Push over the SDK's own TCP channel (a device with neither ADM nor Play services): the
 * app's TCP push service starts the push agent, which registers the device, fetches its config,
 * gets the app's token and connects to the connector; a message for that token then comes in
 * over the agent's connection and is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushNetworkApplication.class)
public class SnpPushJobTest {

    /** The agent's service, kept as Android keeps one running service instance. */
    private ServiceController<PushAgentService> agent;

    @Test
    public void messageOverAgentConnectionIsShown() throws Exception {
        SnpService snp = SnpService.start();
        Context context = JobRun.signInAda();
        // The package name is the app id the server files tokens under, as the snp.tokens(app)
        // calls show.
        String app = context.getPackageName();

        // The SDK's push service for the TCP channel, as the app gets it on such a device.
        PushServiceProvider.getInstance(context, MessagingChannel.TCP);

        // Each pass runs at most one queued agent command and then asks the server. The agent's
        // setup therefore advances one command per pass until all three conditions hold together.
        waitFor(() -> {
            runAgent();
            List<String> devices = snp.devices();
            return !snp.tokens(app).isEmpty() && devices.size() == 1 && snp.isConnected(devices.get(0));
        });
        List<String> tokens = snp.tokens(app);
        // Exactly one token: a second token for the app fails here.
        assertEquals(1, tokens.size());

        // deliver returns the message id, which must be positive for the message to count as
        // delivered. The same id is looked for in acked() below.
        int id = snp.deliver(tokens.get(0), "{\"loc-key\":\"new_contact\",\"loc-args\":[\"Bob Marsh\"]}");
        assertTrue("not delivered", id > 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait covers both the posted notification and the server's ack of this message id, so
        // the test ends only when both are present.
        waitFor(() -> {
            runAgent();
            return Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification) != null
                    && snp.acked().contains(id);
        });
        Notification posted = Shadows.shadowOf(manager).getNotification(R.id.flickr_push_notification);
        // The notification's text sits in its contentView, so the RemoteViews are inflated into a
        // throwaway parent to read it. "Bob Marsh" is the loc-args entry of the payload.
        View shown = posted.contentView.apply(context, new LinearLayout(context));
        assertEquals("Bob Marsh",
                ((TextView) shown.findViewById(R.id.push_notification_text)).getText().toString());
    }

    /**
     * Idles the main looper until the condition holds, the host's clock standing still: the
     * agent's own timers (its retries) stay out of the way, since Robolectric hands every broadcast
     * to one instance of a manifest receiver and a timer's broadcast would share its result.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The timeout is wall-clock time of JobRun.WAIT_MILLIS, because idling the looper does not
        // move Robolectric's clock.
        long end = System.currentTimeMillis() + JobRun.WAIT_MILLIS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives other threads time to act between checks.
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so success on the final pass still
        // counts, and a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Runs the next command started for the agent's service, as Android would. Broadcasts already
     * sent go first: Robolectric hands every broadcast to one instance of a manifest receiver, so
     * one still queued would share its result with an ordered broadcast the command sends.
     */
    private void runAgent() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent started;
        // Pops started-service intents until one is for PushAgentService. Intents for other
        // services, and intents with no component, are dropped on the way.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && PushAgentService.class.getName().equals(started.getComponent().getClassName())) {
                break;
            }
        }
        // No agent command is queued, so there is nothing to run this pass.
        if (started == null) {
            return;
        }
        ShadowLooper.idleMainLooper();
        // create() runs only for the first command, so onCreate runs once. Later commands swap
        // their intent into the same controller, and startCommand reaches the same instance.
        if (agent == null) {
            agent = Robolectric.buildService(PushAgentService.class, started).create();
        } else {
            agent.withIntent(started);
        }
        // Every command gets start id 1 here.
        agent.startCommand(0, 1);
    }
}
