/*
 * One Robolectric test. It signs in an account, gives it a guid and a yid, and runs
 * PushRegistrar.register. It then does Android's part by finding and starting the ADM handler
 * service that registration led to. It checks that PushPreferences ends up holding the same ADM
 * token that ADM itself keeps.
 */
package com.yahoo.platform.mobile.crt.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.push.PushRegistrar;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The push registration the app runs for a signed-in account, on a device without a
 * stored push token, fetches the channel's token (ADM here) and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenJobTest {

    @Test
    public void registrationFetchesTokenOfChannel() throws Exception {
        Context context = JobRun.signInAda();
        Account yahoo = new Account("ada", AccountPreferenceKeys.getAccountTypeName(context));
        AccountManager.get(context).setUserData(yahoo, "guid", "ADAGUID");
        AuthManager.getInstance(context).updateYid("ada");
        PushPreferences prefs = PushPreferences.getInstance(context);
        // No ADM token is stored at the start, so a token found later can only come from this
        // registration.
        assertEquals(null, prefs.getToken(PushServiceBase.ADM_NAME));

        PushRegistrar.register(context);

        // Android runs the ADM handler service that the app's ADM receiver starts for the result.
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] handler = new Intent[1];
        JobRun.waitFor(() -> {
            Intent started;
            // getNextStartedService pops intents in order. Intents for other services are dropped
            // until the handler's intent turns up. Once it is found, the loop stops, so later
            // intents stay queued.
            while (handler[0] == null && (started = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (MessagingSDKADMHandler.class.getName().equals(started.getComponent().getClassName())) {
                    handler[0] = started;
                }
            }
            return handler[0] != null;
        });
        // Robolectric does not run a started service by itself, so the test builds the handler
        // from the recorded intent and delivers the command. The token is then awaited, not read
        // at once.
        Robolectric.buildService(MessagingSDKADMHandler.class, handler[0]).create().startCommand(0, 1);

        JobRun.waitFor(() -> prefs.getToken(PushServiceBase.ADM_NAME) != null);
        // A fresh ADM instance reads the id kept from the registration, so the two values below
        // must match.
        String registered = new ADM(context).getRegistrationId();
        assertNotNull(registered);
        assertEquals(registered, prefs.getToken(PushServiceBase.ADM_NAME));
    }
}
