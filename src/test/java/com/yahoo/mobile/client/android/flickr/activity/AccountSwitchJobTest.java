/*
 * Checks that picking another device account in the SDK's switcher makes the app drop the current
 * Flickr session and start one for the picked account. Both accounts are registered with
 * signedInBefore, bob first and ada last, and then ada is signed into the app. The settings screen
 * asks for AccountSwitcherActivity for a result; the test starts that intent itself, taps bob's
 * row and feeds the switcher's result back to MainActivity. The app must then restart through
 * WelcomeActivity and LaunchActivity into a new MainActivity whose session and Flickr token are
 * bob's.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.signedInBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.signin.SignInService;

/** Switching to another Yahoo account of the device from the profile's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchJobTest {

    @Before
    public void setUp() {
        SignInService.start();
    }

    /**
     * Bob signed in on this device before, ada signed in now: profile tab → settings → "Accounts"
     * opens the SDK's account switcher; tapping bob makes him the active account, and back in the
     * settings the app signs ada out and signs bob in: MainActivity with bob's Flickr session.
     */
    @Test
    public void switchToOtherAccountSignsItIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Order matters: ada is registered last and then signed into the app, which leaves bob as
        // the other account the switcher lists.
        signedInBefore(context, SignInService.OTHER_USER_NAME, SignInService.OTHER_PASSWORD);
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();

        Activity main = JobRun.startApp();
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // Each tap opens the next part of the screen, so the test waits for the next view to be
        // shown before clicking it; a bare findViewById could give null or a view that is not yet
        // visible.
        JobRun.waitFor(() -> shown(main, R.id.profile_header_overflow));
        main.findViewById(R.id.profile_header_overflow).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_settings_accounts));
        main.findViewById(R.id.profile_settings_accounts).performClick();

        // Robolectric records started activities instead of starting them, so the for-result
        // intent is captured here to launch the switcher and later answer the same request.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountSwitcherActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity switcher = StartApp.start(asked.intent);
        RecyclerView list = switcher.findViewById(R.id.yahoo_account_inset_recycler);
        View bob = row(list, SignInService.OTHER_USER_NAME);
        bob.performClick();
        JobRun.waitFor(switcher::isFinishing);

        // Hands the switcher's result code and data back to MainActivity against the original
        // request, as the platform would on return; the sign-out and sign-in asserted below follow
        // from this call.
        shadowOf(main).receiveResult(asked.intent, shadowOf(switcher).getResultCode(),
                shadowOf(switcher).getResultIntent());
        // MainActivity must finish at once; the restart then goes to WelcomeActivity, then
        // LaunchActivity, then a new MainActivity.
        assertTrue(main.isFinishing());
        Activity welcome = JobRun.next(main);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        Activity launch = JobRun.next(welcome);
        assertEquals(LaunchActivity.class, launch.getClass());
        JobRun.waitFor(launch::isFinishing);
        Activity bobsMain = JobRun.next(launch);
        assertEquals(MainActivity.class, bobsMain.getClass());
        // Both the auth session and the Flickr client must carry bob's identity, so a switch that
        // updates only one of them fails here.
        assertEquals("10002@N01", AuthManager.getInstance(context).getSession().getUserId());
        assertEquals("token-bob", FlickrFactory.getFlickr().getToken());
    }

    /**
     * True only for a view that exists in the activity and is shown, meaning that it and all its
     * ancestors are visible and attached to a window.
     */
    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** The switcher's row that shows the given Yahoo id. */
    private static View row(RecyclerView list, String yid) {
        // A RecyclerView binds no rows until it is measured and laid out; the fixed 480 by 800 box
        // gives it room to bind rows so that getChildCount sees them. Rows beyond that height are
        // not bound and cannot be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            android.widget.TextView email = child.findViewById(R.id.account_email);
            android.widget.TextView name = child.findViewById(R.id.account_name);
            // A row matches when either its email text or its name text equals the id exactly;
            // contentEquals compares the CharSequence from getText directly.
            if ((email != null && yid.contentEquals(email.getText()))
                    || (name != null && yid.contentEquals(name.getText()))) {
                return child;
            }
        }
        // Naming the id in the failure shows which account the switcher lacked a row for.
        throw new AssertionError("no row for " + yid);
    }
}
