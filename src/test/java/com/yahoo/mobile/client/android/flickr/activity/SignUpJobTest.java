/*
 * Checks the join path end to end. Welcome's "Join" leads through LaunchActivity to the SDK's
 * SignUpActivity, whose page form is posted to SignInService. The result that comes back makes
 * LaunchActivity open MainActivity signed in. setUp clears ShadowFlickr state and starts
 * SignInService before any step.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.clickJoin;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.postForm;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.returnResult;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.startAsked;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.share.activity.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.signin.SignInService;

/** Joining from the welcome screen through the account SDK's sign-up pages. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    @Before
    public void setUp() {
        standin.flickr.ShadowFlickr.reset();
        SignInService.start();
    }

    /**
     * Welcome → "Join" → LaunchActivity, which (no account on the device) opens the SDK's sign-up
     * page; the created account is signed in and MainActivity opens with its Flickr session.
     */
    @Test
    public void joinFromWelcomeOpensMainSignedIn() throws Exception {
        Activity launch = clickJoin();
        SignUpActivity signUp = startAsked(launch, SignUpActivity.class);
        WebView view = webView(signUp);
        String page = shadowOf(view).getLastLoadedUrl();
        // The address proves the sign-up page was loaded rather than the sign-in one; on failure
        // the message shows the URL that was loaded.
        assertTrue(page, page.startsWith("https://login.yahoo.com/account/create"));
        // postForm hands any redirect to the SDK's web view client, which finishes the sign-up in
        // the background, so the returned URL isn't needed.
        postForm(view, SignInService.USER_NAME, SignInService.PASSWORD);

        // The SDK finishes its screen off the main flow, so the test waits before it reads the
        // result code.
        JobRun.waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Delivering RESULT_OK to LaunchActivity is what makes it finish and start MainActivity.
        returnResult(launch, signUp);
        JobRun.waitFor(launch::isFinishing);
        Activity main = JobRun.next(launch);
        assertEquals(MainActivity.class, main.getClass());
        // The session's user, the device account and the client's token must all belong to the
        // user who just joined.
        assertEquals(JobRun.ADA, AuthManager.getInstance(main).getSession().getUserId());
        assertEquals(SignInService.USER_NAME, AccountManager.get(main).getAccounts()[0].name);
        assertEquals("token-ada", FlickrFactory.getFlickr().getToken());
    }
}
