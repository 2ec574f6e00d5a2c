/*
 * Shared helpers that move the account tests through the app's sign-in screens under Robolectric.
 * clickSignIn and clickJoin launch the app signed out and press a welcome button. startAsked then
 * builds the screen the previous one started for a result, and webView finds the WebView in that
 * screen. postForm submits the loaded page's form over HTTP, and returnResult delivers the ended
 * screen's result back. signedInBefore instead adds a device account directly, with no screens.
 * The helpers read the intent queues each activity's shadow records, so calls must follow the
 * order a user would take.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The steps of the account tests: the welcome screen's buttons and the SDK's web pages. */
final class SignInSteps {

    private SignInSteps() {
    }

    /** The app started signed out (Welcome); its "Sign in" clicked: LaunchActivity. */
    static Activity clickSignIn() throws Exception {
        return clickWelcome(R.id.activity_welcome_sign_button);
    }

    /** The app started signed out (Welcome); its "Join" clicked: LaunchActivity for sign-up. */
    static Activity clickJoin() throws Exception {
        return clickWelcome(R.id.activity_welcome_join_button);
    }

    /**
     * Both entry points share this path: the app must open on WelcomeActivity (signed out), and
     * the button must start LaunchActivity, which is then built and returned.
     */
    private static Activity clickWelcome(int button) throws Exception {
        Activity welcome = StartApp.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    /** Starts the screen the activity started for a result, which must be of the given class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startAsked(Activity from, Class<T> expected) throws Exception {
        // peek leaves the for-result record in place; returnResult later takes it off with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The unchecked cast holds because the assert above matched the started component to
        // expected.
        return (T) StartApp.start(next);
    }

    /** Hands the ended screen's result back to the activity that asked for it, as Android does. */
    static void returnResult(Activity from, Activity ended) {
        // Takes one entry off the plain started-activity queue, so later reads of that queue, such
        // as JobRun.next in the tests, see what starts after the result.
        shadowOf(from).getNextStartedActivity();
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
    }

    /** The web view of a screen. */
    static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    /**
     * Searches depth first: it returns the view itself if it is a WebView, else the first WebView
     * found among the children in order, or null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Posts the form of the page the web view loaded, as the page does; a page that sends on
     * (a hand-back) is then loaded by the web view, through its client, as a device does.
     *
     * @return where the service sent on, or null if it answered with a page
     */
    static String postForm(WebView web, String user, String password) throws Exception {
        // The form posts back to the address the view last loaded, query included, so the service
        // still has the done URL that page carried.
        String page = shadowOf(web).getLastLoadedUrl();
        assertNotNull("the web view loaded no page", page);
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the hand-back URL stays readable in Location and can go
        // to the web view client, as on a device.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Sends the request and waits for the answer; the status isn't checked because both a page
        // and a redirect are expected outcomes.
        c.getResponseCode();
        String next = c.getHeaderField("Location");
        // A true return from shouldOverrideUrlLoading means the SDK's client took the URL itself;
        // only otherwise is it loaded into the view.
        if (next != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
            web.loadUrl(next);
        }
        return next;
    }

    /**
     * A Yahoo account signed in on this device before, as the SDK's web sign-in does it: the
     * service's sign-in form posted, and the slcc it hands back exchanged by the SDK.
     */
    static void signedInBefore(android.content.Context context, String user, String password)
            throws Exception {
        // Posts straight to the service's sign-in page, carrying the SDK's done URL, so the
        // service redirects there with an slcc and no screens are needed.
        HttpURLConnection c = (HttpURLConnection) new URL("https://login.yahoo.com/?.done="
                + URLEncoder.encode(BaseWebViewActivity.getDoneUrl(), "UTF-8")).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // A 302 means the credentials were accepted and the service sent on to the done URL with
        // the slcc.
        assertEquals(302, c.getResponseCode());
        String slcc = android.net.Uri.parse(c.getHeaderField("Location")).getQueryParameter("slcc");
        AccountManager2 accounts = (AccountManager2) AccountManager2.getInstance(context);
        // The exchange adds the account to AccountManager2 and returns its user name, which must
        // be the one that signed in.
        assertEquals(user, accounts.loginWithSlcc(slcc, () -> false));
    }
}
