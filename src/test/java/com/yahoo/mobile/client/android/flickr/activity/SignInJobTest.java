package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.signin.SignInService;

/** Issue 5: signing in from the welcome screen through the account SDK's web sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Before
    public void setUp() {
        standin.flickr.ShadowFlickr.reset();
        SignInService.start();
    }

    /**
     * Welcome → "Sign in" → LaunchActivity → the SDK's web sign-in; the form posted with ada's
     * password hands back an slcc, which the SDK exchanges: Android's AccountManager then holds ada.
     */
    @Test
    public void signInFromWelcomeAddsAdaToAccountManager() throws Exception {
        Activity launch = clickSignIn();
        SignInWebActivity web = startSignInWeb(launch);
        WebView view = webView(web.getWindow().getDecorView());
        String redirect = postForm(view, SignInService.USER_NAME, SignInService.PASSWORD);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);

        AccountManager accounts = AccountManager.get(launch);
        waitUntil(() -> accounts.getAccounts().length > 0);
        assertEquals(SignInService.USER_NAME, accounts.getAccounts()[0].name);
    }

    /** Welcome → "Sign in" → LaunchActivity, which asks the account SDK for authorization. */
    private static Activity clickSignIn() throws Exception {
        Activity welcome = StartApp.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.activity_welcome_sign_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    private static SignInWebActivity startSignInWeb(Activity launch) throws Exception {
        Intent next = shadowOf(launch).peekNextStartedActivityForResult().intent;
        assertEquals(SignInWebActivity.class.getName(), next.getComponent().getClassName());
        return (SignInWebActivity) StartApp.start(next);
    }

    /** Posts the sign-in form to the page the web view loaded; returns where the service sends on. */
    private static String postForm(WebView web, String user, String password) throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        assertNotNull("the web view loaded no page", page);
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c.getHeaderField("Location");
    }

    private static WebView webView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
