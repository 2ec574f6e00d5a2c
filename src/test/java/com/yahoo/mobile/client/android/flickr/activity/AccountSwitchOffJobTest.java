/*
 * Checks that turning off the active account in the SDK's Manage accounts screen moves the device
 * to the other account, and that the app follows. The setup matches the switch test: bob is
 * registered first, ada last, and ada is signed into the app. Here the switcher is built with an
 * ActivityController so it can be paused while Manage accounts runs and resumed afterwards. Cookie
 * values from SignOutJobTest.yCookie are captured before Manage accounts opens, and the test waits
 * for both to change before going on. After ada's switch is turned off and bob becomes active, the
 * test backs out of both SDK screens and hands the result to MainActivity, which must restart into
 * bob's session.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.signedInBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.signin.SignInService;

/** Switching the active account off in "Manage accounts" moves to the other one. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchOffJobTest {

    @Before
    public void setUp() {
        SignInService.start();
    }

    /**
     * Bob and ada signed in on this device, ada in the app: "Accounts" → "Manage accounts" → her
     * switch turned off makes bob the active account; back in the settings the app signs her out
     * and bob in.
     */
    @Test
    public void switchingOffActiveAccountMovesToOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signedInBefore(context, SignInService.OTHER_USER_NAME, SignInService.OTHER_PASSWORD);
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();

        Activity main = JobRun.startApp();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_header_overflow));
        main.findViewById(R.id.profile_header_overflow).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_settings_accounts));
        main.findViewById(R.id.profile_settings_accounts).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Built through a controller instead of StartApp.start so the test can drive its lifecycle
        // by hand: paused and stopped while Manage accounts is in front, then restarted when the
        // test comes back.
        ActivityController<AccountSwitcherActivity> switcher =
                Robolectric.buildActivity(AccountSwitcherActivity.class, asked.intent).setup();
        AccountInfo ada = AccountManager2.getInstance(context).getAccount(SignInService.USER_NAME);
        AccountInfo bob = AccountManager2.getInstance(context).getAccount(SignInService.OTHER_USER_NAME);
        // Captured before the Manage accounts tap because the wait below compares against these;
        // if they were read after the refresh, old and new values would be equal and the wait
        // would never end.
        String adaCookie = SignOutJobTest.yCookie(ada);
        String bobCookie = SignOutJobTest.yCookie(bob);
        // The Manage accounts entry is found in the switcher's recycler by its menu-item text, the
        // localized account_manage_accounts string.
        SignOutJobTest.row(switcher.get().findViewById(R.id.yahoo_account_inset_recycler),
                R.id.yahoo_account_txt_menu_item, switcher.get().getString(R.string.account_manage_accounts)).performClick();
        // "Manage accounts" refreshes the signed-in accounts' credentials in the background first.
        JobRun.waitFor(() -> !adaCookie.equals(SignOutJobTest.yCookie(ada))
                && !bobCookie.equals(SignOutJobTest.yCookie(bob)));
        // The intent that Manage accounts asked to start is taken from the switcher's shadow,
        // since Robolectric only records it.
        Intent manageIntent = shadowOf(switcher.get()).getNextStartedActivity();
        // Pausing and stopping the switcher moves it to the background before the next screen is
        // started.
        switcher.pause().stop();
        Activity manage = StartApp.start(manageIntent);
        // Ada's row is picked by its email text, and the tap goes to that row's enable switch
        // rather than to the row.
        SignOutJobTest.row(manage.findViewById(R.id.account_manage_accounts_list), R.id.account_email,
                SignInService.USER_NAME).findViewById(R.id.account_enable_switch).performClick();
        // The change of active account is waited for instead of being asserted right after the
        // tap; ada's disabled state is checked only once bob's yid is active.
        JobRun.waitFor(() -> SignInService.OTHER_USER_NAME.equals(AccountManager2.getInstance(context).getActiveYid()));
        assertFalse(ada.isEnabled());

        // Going back from Manage accounts and then restarting, starting and resuming the switcher
        // replays the user's return; the switcher's own back press must then finish it with the
        // result that MainActivity receives.
        manage.onBackPressed();
        switcher.restart().start().resume();
        switcher.get().onBackPressed();
        assertTrue(switcher.get().isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(switcher.get()).getResultCode(),
                shadowOf(switcher.get()).getResultIntent());
        assertTrue(main.isFinishing());
        // The two next steps pass over the screen between MainActivity and LaunchActivity, which
        // the switch test asserts is WelcomeActivity.
        Activity launch = JobRun.next(JobRun.next(main));
        assertEquals(LaunchActivity.class, launch.getClass());
        JobRun.waitFor(launch::isFinishing);
        assertEquals(MainActivity.class, JobRun.next(launch).getClass());
        // The same user id the switch test expects for bob's session.
        assertEquals("10002@N01", AuthManager.getInstance(context).getSession().getUserId());
        // Her account stays switched off and bob's active.
        assertFalse(ada.isSignedIn());
        assertEquals(SignInService.OTHER_USER_NAME, AccountManager2.getInstance(context).getActiveYid());
    }

    /**
     * Same rule as in the switch test: the view must be present and isShown, so hidden or detached
     * views do not count.
     */
    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
