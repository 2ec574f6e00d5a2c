/*
 * Checks that removing the signed-in account from the device ends the app's session. The test
 * signs in and sets up MainActivity from the launcher intent. It removes the account through
 * AccountManager, then takes the activity through background and back to the foreground. It then
 * expects MainActivity to be finishing, AuthManager to hold no session, and WelcomeActivity to be
 * the last screen started.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app signs out by itself when its Yahoo account leaves the device. */
@RunWith(RobolectricTestRunner.class)
public class ForcedSignOutJobTest {

    /**
     * Ada signed in, MainActivity showing; her Yahoo account is removed from the device (Android's
     * account settings); when MainActivity comes back, the session is gone and Welcome opens.
     */
    @Test
    public void removedYahooAccountSignsOut() throws Exception {
        Context context = JobRun.signInAda();
        // The launcher intent starts MainActivity the way a tap on the app icon would.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        // Idling runs startup's posted work, so the not-finishing check sees the settled state.
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        AccountManager.get(context).removeAccountExplicitly(
                new Account("ada", AccountPreferenceKeys.getAccountTypeName(context)));
        // The full pause-to-resume cycle is what brings the activity back to the foreground, where
        // the sign-out is expected.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertTrue(main.isFinishing());
        assertNull(AuthManager.getInstance(context).getSession());
        assertEquals(WelcomeActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }

    /**
     * Drains the shadow's queue of started intents and returns the last one, or null if none was
     * started; earlier intents are discarded because only the final screen matters.
     */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
