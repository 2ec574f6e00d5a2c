/*
 * Drives the Account Key job end to end under Robolectric. With ada signed in, the settings entry
 * must start the account SDK's AccountKeyNotificationActivity, and its web view must load the
 * service's authorize page for her login. The test then plays the page's form itself through
 * submitPage, which posts to the loaded URL with the headers the web view sent. It checks that the
 * service goes from no Account Key to Account Key and that the screen then finishes.
 * SignInService.start() is called in setUp and again for each state check, so the test relies on
 * it giving back the service the app talks to.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.signedInBefore;
import static com.yahoo.mobile.client.android.flickr.activity.SignInSteps.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.signin.SignInService;

/** Job A.7: Yahoo "Account Key" from the profile's settings, through the account SDK's screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountKeyJobTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of every sign-in step, because the test body reaches the
        // service again through the same start() call.
        SignInService.start();
    }

    /**
     * Ada signed in: profile tab → settings → "Account Key" opens the SDK's Account Key screen for
     * her account, which loads the service's Account Key page with her cookies; the page's form
     * turns Account Key on for ada at the service and hands back, which closes the screen.
     */
    @Test
    public void accountKeyFromSettingsTurnsItOnForAda() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signedInBefore(context, SignInService.USER_NAME, SignInService.PASSWORD);
        JobRun.signInAda();
        Activity main = JobScreens.openSettings(JobRun.startApp());
        main.findViewById(R.id.profile_settings_account_key).performClick();

        Activity key = JobRun.next(main);
        assertEquals(AccountKeyNotificationActivity.class, key.getClass());
        WebView web = webView(key);
        // The web view's load is only seen through its shadow, so the test waits until a URL is
        // recorded; parsing at once could meet null.
        JobRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("login.yahoo.com", page.getHost());
        assertEquals("/account/module/authorize", page.getPath());
        assertEquals(SignInService.USER_NAME, page.getQueryParameter("login"));
        // Checked before the submit, so the later assertTrue shows that the post itself turned
        // Account Key on.
        assertFalse(SignInService.start().hasAccountKey(SignInService.USER_NAME));

        submitPage(web, "accountKey=on");
        assertTrue(SignInService.start().hasAccountKey(SignInService.USER_NAME));
        // The screen is expected to close only after submitPage has handed the service's redirect
        // to the web view client.
        JobRun.waitFor(key::isFinishing);
    }

    /**
     * Posts the form of the page the web view loaded, as the page does, with the headers (ada's
     * cookies) the page was loaded with; where the service sends on is loaded by the web view,
     * through its client.
     */
    private static void submitPage(WebView web, String form) throws Exception {
        // The request copies what the web view last loaded, so this must run after the load the
        // test waits for; a null URL here would make new URL throw.
        String page = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        for (Map.Entry<String, String> header : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
            c.setRequestProperty(header.getKey(), header.getValue());
        }
        // Redirects are not followed, so the 302 and its Location can be read here and handed to
        // the web view client rather than being followed by HttpURLConnection itself.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Anything but a redirect fails the test, because the flow depends on the service sending
        // the view on to another URL.
        assertEquals(302, c.getResponseCode());
        String next = c.getHeaderField("Location");
        // As with a real web view, the client decides first: when shouldOverrideUrlLoading returns
        // true it has dealt with the URL; otherwise the web view loads it.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
            web.loadUrl(next);
        }
    }
}
