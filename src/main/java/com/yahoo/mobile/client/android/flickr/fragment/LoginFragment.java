package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.yahoo.mobile.client.android.flickr.auth.OAuthKeys;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileTabListener;
import com.yahoo.mobile.client.android.flickr.auth2.FormDecoder;
import com.yahoo.mobile.client.android.flickr.auth2.UserAgent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oauth.client.OAuthConsumer;
import oauth.client.OAuthException;
import oauth.client.OAuthSigner;
import oauth.client.Parameter;
import oauth.client.UrlBuilder;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LoginFragment extends WebviewBaseFragment implements ProfileTabListener {

    private static final String TAG = LoginFragment.class.getSimpleName();

    static String getLogTag() {
        return TAG;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * These hold the request-token pair that signs the access-token call; on the callback path
     * they are reloaded from the temp_ preferences rather than kept in memory.
     */
    String oauthToken;
    String oauthSecret;

    /** Indicates we should log in using the full browser */
    boolean browserLogin = false;

    /** HTTP Client we use to execute and open the url for web login */
    private OkHttpClient httpClient;
    private String userAgent;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new OkHttpClient();
        handler = new Handler();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAgent = new UserAgent(getActivity()).getUserAgent();

        // Open the preferences
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("flickr", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        // Only a fresh view checks the intent; when the view is restored from saved state, the
        // request-token flow starts over.
        if (savedInstanceState == null) {
            // Check some state if we're picking up a URL from login
            Intent intent = getActivity().getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                // The check uses contains on the full URI string; a match skips the web view setup
                // entirely.
                String uriRootPath = "flickrauth://oauth";

                // Verify the URI is our flickrauth and let us process right away
                if (data.toString().contains(uriRootPath)) {

                    // Get oauth status again
                    oauthToken = sharedPreferences.getString("temp_oauth_token", oauthToken);
                    oauthSecret = sharedPreferences.getString("temp_oauth_secret", oauthSecret);
                    // The flag defaults to false when none was stored, and the token and secret
                    // fields keep their current values if their keys are missing.
                    browserLogin = sharedPreferences.getBoolean("temp_browser_login", false);

                    // Get rid of these temp values
                    sharedPreferences.edit().remove("temp_oauth_token").remove("temp_oauth_secret").remove("temp_browser_login").apply();

                    // Response to the oauth callback
                    handleCallback(data.toString());
                    return;
                }
            }
        }

        CookieSyncManager.createInstance(getActivity());

        // Clear cookies
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing cookies and cache first makes the sign-in page load without an earlier session.
        cookieManager.removeAllCookie();

        webView.setWebViewClient(new OAuthWebViewClient(this));
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.clearCache(true);

        // Request for oauth token
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("oauth_callback", "flickrauth://oauth"));
        parameters.add(new Parameter("oauth_signature_method", "HMAC-SHA1"));
        parameters.add(new Parameter("oauth_version", "1.0"));

        // The token and secret are null for the request-token step, so only the consumer
        // credentials sign it.
        OAuthConsumer consumer = new OAuthConsumer(null, OAuthKeys.getConsumerKey(), OAuthKeys.getConsumerSecret(), null);
        consumer.setParameter("oauth_signature_method", "HMAC-SHA1");

        OAuthSigner oAuthConsumer = new OAuthSigner(consumer);
        try {
            // The signed parameters become a query string appended to the endpoint, so the
            // signature travels in the URL rather than in a header.
            Request request = new Request.Builder().url(UrlBuilder.build("https://www.flickr.com/services/oauth/request_token",
                            oAuthConsumer.sign("GET", "https://www.flickr.com/services/oauth/request_token", parameters).toQueryString()))
                    .header("User-Agent", userAgent)
                    .build();

            // The callback receives the editor for the same flickr preferences that the temp_ keys
            // are read back from on the callback path.
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new OAuthRequestCallback(this, edit));
        } catch (OAuthException | URISyntaxException | IOException ex) {
            ex.getLocalizedMessage();
        }
    }

    private void handleCallback(String callbackUrl) {
        try {
            // Strips the scheme prefix and an optional question mark, leaving a form-encoded query
            // such as oauth_token=a&oauth_verifier=b to decode into a map.
            Map<String, String> tokenMap = FormDecoder.decode(callbackUrl.replaceFirst("flickrauth://oauth\\??", ""));

            // Build the auth request
            List<Parameter> parameters = new ArrayList<>();
            // The verifier is URL-encoded before signing; if it is missing, Uri.encode receives
            // null.
            parameters.add(new Parameter("oauth_verifier", Uri.encode(tokenMap.get("oauth_verifier"))));

            OAuthSigner oAuthConsumer = new OAuthSigner(new OAuthConsumer(null, OAuthKeys.getConsumerKey(), OAuthKeys.getConsumerSecret(), null));
            // The access-token call needs the request-token pair, which is why the temp_ values
            // are restored before handleCallback runs.
            oAuthConsumer.token = oauthToken;
            oAuthConsumer.tokenSecret = oauthSecret;

            Request request = new Request.Builder().url(UrlBuilder.build("https://www.flickr.com/services/oauth/access_token",
                            oAuthConsumer.sign("GET", "https://www.flickr.com/services/oauth/access_token", parameters).toQueryString()))
                    .header("User-Agent", userAgent)
                    .build();

            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new OAuthAccessCallback(this));

        } catch (Throwable e) {
            // Failures while handling the callback are ignored
        }
    }
}
