/*
 * Walks a signed-in user from the profile settings into the account SDK's switcher and
 * manage-accounts screens, switches the account off, and checks that the app signs out with it.
 * The device account comes from SignInSteps.signedInBefore and the app session from
 * JobRun.signInAda. The SDK's screens are built by hand from the intents the app starts, and
 * controllers drive their lifecycle. yCookie, shown and row read the state the test waits on. Each
 * wait has to finish before the next click, because views load and accounts change on background
 * threads.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.signedInBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpCookie;

import standin.flickr.ShadowFlickr;
import standin.signin.SignInService;

/** Signing out from the profile's settings, through the account SDK's account list. */
@RunWith(RobolectricTestRunner.class)
public class SignOutJobTest {

    @Before
    public void setUp() {
        SignInService.start();
    }

    /**
     * Ada signed in: profile tab → settings → "Accounts" (the SDK's switcher) → "Manage accounts"
     * → her account switched off (signed out of the device); back in the settings the app signs
     * out too: push unregistered, session cleared, Welcome.
     */
    @Test
    public void signOutFromAccountsReturnsToWelcome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds both the SDK's device account and the app's session before launch, so the start
        // opens MainActivity, as the next assert checks.
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();
        AppPreferences prefs = ProfileStoreRegistry.getStore(context, JobRun.ADA);

        Activity main = JobRun.startApp();
        assertEquals(MainActivity.class, main.getClass());
        // Signed in, the app registers the device for push (under the push SDK's GCM id, or the
        // "FAND" tag when that comes first).
        JobRun.waitFor(prefs::isPushRegistered);
        // The user must hold push tokens now, so the later wait for "FAND" to leave them tests a
        // real unregistration.
        assertFalse(ShadowFlickr.pushTokens(JobRun.ADA).isEmpty());
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // Profile views appear once the fragment loads; waiting for isShown avoids clicking a view
        // that exists but isn't yet visible.
        JobRun.waitFor(() -> shown(main, R.id.profile_header_overflow));
        main.findViewById(R.id.profile_header_overflow).performClick();
        JobRun.waitFor(() -> shown(main, R.id.profile_settings_accounts));
        main.findViewById(R.id.profile_settings_accounts).performClick();

        // Settings starts the switcher for a result; asked is kept so that result can be handed to
        // main at the end.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountSwitcherActivity.class.getName(), asked.intent.getComponent().getClassName());
        // setup() takes the switcher through create, start and resume; the controller is kept so
        // the test can pause, stop and restart it around the manage screen, as a back stack would.
        ActivityController<AccountSwitcherActivity> switcher =
                org.robolectric.Robolectric.buildActivity(AccountSwitcherActivity.class, asked.intent).setup();
        RecyclerView list = switcher.get().findViewById(R.id.yahoo_account_inset_recycler);
        AccountInfo adaAccount = AccountManager2.getInstance(context).getAccount(SignInService.USER_NAME);
        // Keeps the Y cookie from before the refresh, so the wait below can tell when the
        // credentials changed.
        String cookie = yCookie(adaAccount);
        row(list, R.id.yahoo_account_txt_menu_item,
                switcher.get().getString(R.string.account_manage_accounts)).performClick();
        // "Manage accounts" refreshes the signed-in accounts' credentials in the background first.
        JobRun.waitFor(() -> !cookie.equals(yCookie(adaAccount)));

        Intent manageIntent = shadowOf(switcher.get()).getNextStartedActivity();
        assertEquals(ManageAccountsListActivity.class.getName(), manageIntent.getComponent().getClassName());
        // The switcher goes to the background while the manage screen is shown; it is resumed
        // later to run its return step.
        switcher.pause().stop();
        Activity manage = StartApp.start(manageIntent);
        RecyclerView accounts = manage.findViewById(R.id.account_manage_accounts_list);
        View ada = row(accounts, R.id.account_email, SignInService.USER_NAME);
        ada.findViewById(R.id.account_enable_switch).performClick();
        // The switch-off is done once her account is disabled; no account is active from then on.
        JobRun.waitFor(() -> !adaAccount.isEnabled());
        // Once the account is disabled, no account is active in the SDK.
        assertNull(AccountManager2.getInstance(context).getActiveYid());

        // Bringing the switcher back to the front is what makes it finish with a result, as when
        // the user returns from managing accounts.
        switcher.restart().start().resume();
        JobRun.waitFor(switcher.get()::isFinishing);
        // The result is delivered to main by hand, as Android would for a screen started for a
        // result.
        shadowOf(main).receiveResult(asked.intent, shadowOf(switcher.get()).getResultCode(),
                shadowOf(switcher.get()).getResultIntent());

        assertTrue(main.isFinishing());
        assertNull(AuthManager.getInstance(context).getSession());
        assertEquals(WelcomeActivity.class, JobRun.next(main).getClass());
        assertFalse(prefs.isPushRegistered());
        // Unregistering the "FAND" tag with the service runs in the background, so the test waits
        // for it instead of asserting at once.
        JobRun.waitFor(() -> !ShadowFlickr.pushTokens(JobRun.ADA).contains("FAND"));
        // Her account stays switched off: the SDK signs no account back in.
        assertNull(AccountManager2.getInstance(context).getActiveYid());
        assertFalse(adaAccount.isSignedIn());
    }

    /**
     * Returns the value of the account's cookie named "Y", or an empty string when it has none;
     * the test compares it only to detect a change.
     */
    static String yCookie(AccountInfo account) {
        for (HttpCookie c : account.getCookies()) {
            if ("Y".equals(c.getName())) {
                return c.getValue();
            }
        }
        return "";
    }

    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view in a hidden layout still
        // reads as not shown.
        return v != null && v.isShown();
    }

    /** The list's row whose view of the given id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        // Measuring and laying out at a fixed size makes the RecyclerView create and bind its
        // rows, since without a layout pass it has no children; only rows that fit are searched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView view = child.findViewById(id);
            // contentEquals compares characters, so a styled CharSequence still matches plain
            // text.
            if (view != null && text.contentEquals(view.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row showing " + text);
    }
}
