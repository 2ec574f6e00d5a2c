/*
 * Drives an account switch from the profile settings and checks that the previous user's push
 * subscription is removed at the push server. setUp starts the sign-in and push services before
 * each test. The test reaches a subscribed main screen through PushSubscribeJobTest and saves the
 * push registration id. It then clicks profile, overflow and Accounts, signs the second account in
 * and plays the switcher's result back. Finally it checks the sign-out, the welcome screen, and
 * polls until the subscription for the saved id is gone.
 */
package com.yahoo.mobile.client.android.flickr.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amazon.device.messaging.ADM;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.WelcomeActivity;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.push.OnePushService;
import standin.push.PushNetworkApplication;
import standin.signin.SignInService;

/**
 * Signed in and subscribed to push, ada switches to another Yahoo account
 * (bob) from the profile's settings ("Accounts"); the app signs her out and unsubscribes her at
 * the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushNetworkApplication.class)
public class PushUnsubscribeJobTest {

    @Before
    public void setUp() {
        // Both services run before the app is touched, because the sign-in and subscribe helpers
        // used below reach them.
        SignInService.start();
        OnePushService.start();
    }

    @Test
    public void signOutUnsubscribesAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity main = PushSubscribeJobTest.subscribedAda(context);
        // The id is read while the user is still subscribed, so the subscription can still be
        // looked up by it after the sign-out.
        String admId = new ADM(context).getRegistrationId();

        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // Each menu appears asynchronously, so the test polls until the view exists and is shown
        // before it clicks; clicking earlier would hit a null view.
        JobRun.waitFor(() -> shown(main, R.id.profile_header_overflow));
        main.findViewById(R.id.profile_header_overflow).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_settings_accounts));
        main.findViewById(R.id.profile_settings_accounts).performClick();
        // Accounts starts the account switcher for a result rather than switching at once; the
        // captured request is fed back below to finish the round trip.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountSwitcherActivity.class.getName(), asked.intent.getComponent().getClassName());
        // In the account SDK's screens bob signs in, which makes his the active account.
        PushSubscribeJobTest.yahooSignIn(context, SignInService.OTHER_USER_NAME, SignInService.OTHER_PASSWORD);
        assertEquals(SignInService.OTHER_USER_NAME, AccountManager2.getInstance(context).getActiveYid());
        // RESULT_OK is delivered only after the second account is active, as if the switcher
        // returned; the app's answer is to drop the old session.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);

        assertNull(AuthManager.getInstance(context).getSession());
        assertEquals(WelcomeActivity.class, JobRun.next(main).getClass());
        assertNotNull(admId);
        // Unsubscribing finishes asynchronously, so the test polls until the lookup by the saved
        // id returns null instead of checking once.
        JobRun.waitFor(() -> PushSubscribeJobTest.adaSubscription(admId) == null);
    }

    /**
     * True only when the view exists and it and its ancestors are visible; an id missing from the
     * layout gives false instead of a NullPointerException.
     */
    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
