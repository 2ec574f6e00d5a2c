/*
 * Walks the sign-in flow end to end. The test reaches the account SDK's web screen from the
 * welcome screen and posts the form with the sign-in service's test credentials. Results travel
 * back by hand between activities, since Robolectric delivers none. It then checks the stored
 * Android account, the Flickr session and token, the active Yahoo id, and finally that a push
 * token was registered for ada.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.clickSignIn;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.postForm;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.returnResult;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.startAsked;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.flickr.ShadowFlickr;
import standin.signin.SignInService;

/** Signing in from the welcome screen through the account SDK's web sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Before
    public void setUp() {
        standin.flickr.ShadowFlickr.reset();
        SignInService.start();
    }

    /**
     * Welcome → "Sign in" → LaunchActivity → the SDK's web sign-in; the form posted with ada's
     * password hands back an slcc, which the SDK exchanges (Android's AccountManager then holds
     * ada); LaunchActivity trades her Yahoo cookies for her Flickr token and opens MainActivity
     * signed in.
     */
    @Test
    public void signInFromWelcomeOpensMainSignedIn() throws Exception {
        Activity launch = clickSignIn();
        // Takes the SDK's web sign-in activity that LaunchActivity asked to start.
        SignInWebActivity web = startAsked(launch, SignInWebActivity.class);
        postForm(webView(web), SignInService.USER_NAME, SignInService.PASSWORD);

        // A correct form makes the web screen finish with RESULT_OK.
        JobRun.waitFor(web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        Account[] accounts = AccountManager.get(launch).getAccounts();
        // Exactly one account on the device, under the user name that signed in.
        assertEquals(1, accounts.length);
        assertEquals(SignInService.USER_NAME, accounts[0].name);

        // Hands the web screen's result to LaunchActivity, which then trades the cookies for a
        // Flickr token.
        returnResult(launch, web);
        JobRun.waitFor(launch::isFinishing);
        Activity main = JobRun.next(launch);
        assertEquals(MainActivity.class, main.getClass());
        // MainActivity must stay open, not bounce back to the welcome screen.
        assertFalse(main.isFinishing());

        FlickrSession session = AuthManager.getInstance(main).getSession();
        assertEquals(JobRun.ADA, session.getUserId());
        assertEquals(SignInService.USER_NAME, session.getYid());
        // The shared client carries ada's Flickr token, so later calls run as ada.
        assertEquals("token-ada", FlickrFactory.getFlickr().getToken());
        assertEquals(SignInService.USER_NAME, AccountManager2.getInstance(main).getActiveYid());

        // Signed in, the app registers ada's device for push (the messaging SDK's device id, or the
        // main screen's "FAND" tag, whichever comes first).
        AppPreferences prefs = ProfileStoreRegistry.getStore(main, JobRun.ADA);
        // Push registration happens after sign-in, so the test waits for the preference flag
        // before checking that the service holds a token for ada.
        JobRun.waitFor(prefs::isPushRegistered);
        assertFalse(ShadowFlickr.pushTokens(JobRun.ADA).isEmpty());
    }
}
