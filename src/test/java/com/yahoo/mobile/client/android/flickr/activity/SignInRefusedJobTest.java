/*
 * Checks what the sign-in does when the sign-in service turns the user away. Each test starts from
 * the welcome screen through SignInSteps.clickSignIn. It then builds the web sign-in screen that
 * LaunchActivity asked for, using startAsked. From there it either posts bad credentials, feeds
 * the SDK a hand-back URL with a changed slcc, or presses back. setUp must run first, so that
 * earlier sessions are cleared and SignInService is listening before any page loads. The
 * assertions check that no device account and no AuthManager session appeared, and which screens
 * are still open.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.clickSignIn;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.postForm;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.returnResult;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.startAsked;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.signin.SignInService;

/** What the sign-in does when the service refuses it. */
@RunWith(RobolectricTestRunner.class)
public class SignInRefusedJobTest {

    @Before
    public void setUp() {
        // Clearing ShadowFlickr first keeps a session or token left by an earlier test out of
        // checks that expect none.
        standin.flickr.ShadowFlickr.reset();
        SignInService.start();
    }

    /**
     * A wrong password: the service answers with its sign-in page again (its error on it) and
     * hands nothing back, so the SDK's screen stays on the page: no account, no result, no session.
     */
    @Test
    public void wrongPasswordLeavesSignInOpen() throws Exception {
        Activity launch = clickSignIn();
        SignInWebActivity web = startAsked(launch, SignInWebActivity.class);
        // postForm returns the Location header, so null proves the service answered with a page
        // rather than a redirect, and the SDK's web view client never saw a hand-back URL.
        assertNull(postForm(webView(web), SignInService.USER_NAME, "wrong-password"));
        // Runs the queued main-thread work, so any finish or account step the SDK had posted has
        // already happened when the checks below run.
        ShadowLooper.idleMainLooper();

        assertFalse(web.isFinishing());
        assertEquals(0, AccountManager.get(launch).getAccounts().length);
        assertFalse(launch.isFinishing());
        assertNull(AuthManager.getInstance(launch).getSession());
    }

    /**
     * A hand-back whose slcc the service refuses: the SDK shows its sign-in error on the web
     * screen, which stays open; no account is added.
     */
    @Test
    public void refusedSlccShowsTheSdkError() throws Exception {
        Activity launch = clickSignIn();
        SignInWebActivity web = startAsked(launch, SignInWebActivity.class);
        WebView view = webView(web);
        // Gives the client the done URL directly, the same path a redirect from the service takes,
        // but with its slcc query value replaced so that the service's exchange rejects it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                BaseWebViewActivity.getDoneUrl().replace("slcc=0", "slcc=forged"));

        // The exchange runs off the main thread, so this waits until a dialog exists and holds the
        // SDK's message view; waiting for any dialog alone could match one without that view.
        JobRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.account_custom_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.account_custom_dialog_message);
        assertEquals(web.getString(R.string.account_generic_error), message.getText().toString());
        assertFalse(web.isFinishing());
        assertEquals(0, AccountManager.get(launch).getAccounts().length);
    }

    /** Back on the SDK's sign-in page, with no account yet: the sign-in closes, nobody signed in. */
    @Test
    public void backOnTheSignInPageClosesTheSignIn() throws Exception {
        Activity launch = clickSignIn();
        SignInWebActivity web = startAsked(launch, SignInWebActivity.class);
        // Back alone only sets RESULT_CANCELED on the web screen; LaunchActivity learns nothing
        // until returnResult delivers it.
        web.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());

        // Delivering the cancel to LaunchActivity is what makes it finish with no session.
        returnResult(launch, web);
        assertTrue(launch.isFinishing());
        assertNull(AuthManager.getInstance(launch).getSession());
    }
}
