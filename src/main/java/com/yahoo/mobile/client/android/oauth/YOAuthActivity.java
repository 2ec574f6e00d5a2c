/*
 * Runs an OAuth 1.0 login inside a WebView and hands the resulting tokens back to the calling
 * activity. onCreate reads the login parameters from the launching intent and calls startLogin.
 * startLogin fetches a request token, retrying through fetchRequestToken, and then loads the
 * authorization page. fetchAccessToken later trades that request token and the verifier field for
 * an access token, and finishWithResult returns a YOAuthLoginResult through setResult. loginParam,
 * oAuthToken and oAuthClient are shared state set up in startLogin and read by both fetch methods,
 * so startLogin has to run first.
 */
package com.yahoo.mobile.client.android.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.oauth.tracking.OAuthRequestTracker;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.oauth.OAuthParameter;
import lib.oauth.OAuthResponse;
import lib.oauth.YAuthAccessor;
import lib.oauth.YAuthConsumer;
import lib.oauth.YAuthException;
import lib.oauth.YOAuthAccessToken;
import lib.oauth.client.YAuthClient;
import lib.oauth.client.http.HttpTransport;

public class YOAuthActivity extends Activity {
    /**
     * Package-private and sent as oauth_verifier by fetchAccessToken, so it has to hold the
     * verifier from the authorization step before that method runs.
     */
    String verifier = null;
    private YOAuthLoginParam loginParam;
    YOAuthLoginResult loginResult;
    private YAuthAccessor accessor;
    YOAuthAccessToken oAuthToken;
    YAuthClient oAuthClient;

    private WebView webView = null;

    private String userName = null;
    private String signUpToken = null;
    /**
     * Remaining request-token attempts. fetchRequestToken lowers it on every call, so startLogin
     * makes at most four attempts, and the fatal error paths set it to zero to end the loop at
     * once.
     */
    private int retryCount = 4;

    OAuthRequestTracker oAuthRequestTracker = OAuthRequestTracker.create(0L);

    Handler handler = new LoginHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean shouldFinish = false;
        // Window features must be requested before setContentView or the platform throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.oauth);

        Intent intent = this.getIntent();
        if (intent != null) {
            signUpToken = intent.getStringExtra("sign_up_user_token");
            userName = intent.getStringExtra("sign_up_user_name");

            // Without extras there is no login parameter to read, so the activity finishes instead
            // of starting a login.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                loginParam = intent.getParcelableExtra("oauth_login_param");

                startLogin();
            } else {
                shouldFinish = true;
            }
        } else {
            shouldFinish = true;
        }

        if (shouldFinish) {
            finish();
        }

        userName = intent.getStringExtra("sign_up_user_name");
        if (userName != null && Log.logLevel <= Log.VERBOSE) {
            new StringBuilder("new_username=").append(userName);
        }
    }

    final void startLogin() {
        // The consumer, accessor, token holder and HTTP client are built once per login; both
        // fetch methods reuse these fields, so a retry only re-sends the request.
        YAuthConsumer consumer = new YAuthConsumer(loginParam.requestTokenUrl, loginParam.authorizationUrl, loginParam.accessTokenUrl);
        accessor = new YAuthAccessor(loginParam.callbackUrl, loginParam.consumerKey, loginParam.consumerSecret, consumer);

        oAuthToken = new YOAuthAccessToken(accessor);
        oAuthClient = new YAuthClient(new HttpTransport());

        // Each fetchRequestToken call lowers retryCount, so starting from 4 the loop runs at most
        // four times. On success the page is loaded and the method returns; otherwise the loop
        // ends after the last error dialog.
        while (retryCount > 0) {
            if (fetchRequestToken()) {
                // The request token and callback go in as query parameters, e.g.
                // authorizationUrl?oauth_token=T&oauth_callback=C. Extra parameters and the user
                // name follow unencoded, in iteration order.
                String loginUrl = loginParam.authorizationUrl + "?oauth_token=" + oAuthToken.requestToken + "&oauth_callback=" + loginParam.callbackUrl;

                for (Map.Entry<String, String> entry : loginParam.extraParams) {
                    loginUrl = loginUrl + "&" + entry.getKey() + "=" + entry.getValue();
                }
                if (userName != null) {
                    loginUrl = loginUrl + "&user_name=" + userName;
                }

                // With a sign-up token, the whole authorization URL is percent-encoded by
                // Uri.encode and nested as the redir parameter of a sign-in URL that carries the
                // token as .ytoken.
                if (!TextUtils.isEmpty(signUpToken)) {
                    loginUrl = "https://secure.flickr.com/signin/yahoo?.ytoken=" + signUpToken + "&.src=yandroidflickr&redir=" + Uri.encode(loginUrl);
                }

                webView = (WebView) findViewById(R.id.webview);

                // Cookies are cleared so the login page starts without an earlier session.
                // Catching IllegalStateException keeps a cookie-manager failure from aborting the
                // login.
                try {
                    CookieSyncManager.createInstance(this);
                    CookieManager.getInstance().removeAllCookie();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                webView.getSettings().setSavePassword(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUseWideViewPort(true);

                webView.setWebViewClient(new LoginWebViewClient(this, accessor.consumer.authorizationUrl, accessor.callbackUrl));
                webView.setWebChromeClient(new LoginChromeClient(this, this));
                webView.loadUrl(loginUrl);
                return;
            }
        }
    }

    /**
     * Makes one request-token attempt and turns every error into false. A dialog appears only once
     * no retries remain: for example, on the fourth network failure retryCount is 0, so
     * NETWORK_ERROR is shown. URISyntaxException and any other unexpected exception set retryCount
     * to 0, so startLogin stops after that single dialog.
     */
    private boolean fetchRequestToken() {
        try {
            retryCount--;
            List oauthParams = new ArrayList(2);
            oauthParams.add(new OAuthParameter("oauth_callback", loginParam.callbackUrl));

            oAuthRequestTracker.addParameters(oauthParams);
            YAuthClient oAuthClient = this.oAuthClient;
            YOAuthAccessToken oAuthToken = this.oAuthToken;

            // Access token and secret are cleared so each attempt starts with no leftover token
            // data on the shared holder.
            oAuthToken.accessToken = null;
            oAuthToken.tokenSecret = null;
            // When an oauth_accessor_secret property exists, it is added to a copy of the list,
            // leaving the list already passed to the tracker unchanged.
            Object storedAccessor = oAuthToken.getProperty("oauth_accessor_secret");
            if (storedAccessor != null) {
                List<OAuthParameter> accessorParams = new ArrayList<OAuthParameter>(oauthParams);
                accessorParams.add(new OAuthParameter("oauth_accessor_secret", storedAccessor.toString()));
                oauthParams = accessorParams;
            }
            OAuthResponse oAuthResponse = oAuthClient.sendRequest(oAuthToken, "GET", oAuthToken.accessor.consumer.requestTokenUrl, oauthParams);

            // Both values are stored before requireParameters checks them, so a failed check can
            // still leave null fields on oAuthToken.
            oAuthToken.requestToken = oAuthResponse.getParameter("oauth_token");
            oAuthToken.tokenSecret = oAuthResponse.getParameter("oauth_token_secret");
            oAuthResponse.requireParameters("oauth_token", "oauth_token_secret");

            return true;
        } catch (IOException e) {
            if (retryCount <= 0) {
                showErrorDialog(LoginErrorType.NETWORK_ERROR);
            }

            return false;
        } catch (YAuthException e) {
            oAuthRequestTracker.onError(e);
            if (retryCount <= 0) {
                showErrorDialog(LoginErrorType.REQUEST_TOKEN_ERROR);
            }

            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            retryCount = 0;

            showErrorDialog(LoginErrorType.INVALID_URI);

            e.printStackTrace();

            return false;
        } catch (Exception e) {
            retryCount = 0;

            showErrorDialog(LoginErrorType.OAUTH_ERROR);

            return false;
        }
    }

    // Exchanges the authorized request token and its verifier for an access token.
    void fetchAccessToken() {
        List oauthParams = new ArrayList(3);
        oauthParams.add(new OAuthParameter("oauth_verifier", verifier));
        oauthParams.add(new OAuthParameter("oauth_token", oAuthToken.requestToken));
        oAuthRequestTracker.addParameters(oauthParams);
        if (Log.logLevel <= Log.VERBOSE) {
            new StringBuilder("verifiercode = ").append(verifier);
        }
        if (Log.logLevel <= Log.VERBOSE) {
            new StringBuilder("request_token = ").append(oAuthToken.requestToken);
        }

        // On any caught failure a dialog is shown and the activity stays open; only success
        // finishes it with a result.
        boolean success;
        try {
            YAuthClient oAuthClient = this.oAuthClient;
            YOAuthAccessToken oAuthToken = this.oAuthToken;
            if (oAuthToken.requestToken != null && !net.oauth.OAuth.newMap(oauthParams).containsKey("oauth_token")) {
                oauthParams = new ArrayList(oauthParams);
                oauthParams.add(new OAuthParameter("oauth_token", oAuthToken.requestToken));
            }
            OAuthResponse oAuthResponse = oAuthClient.sendRequest(oAuthToken, "GET", oAuthToken.accessor.consumer.accessTokenUrl, oauthParams);
            // Here presence is checked before anything is stored, so a response missing either
            // value leaves the token fields untouched.
            oAuthResponse.requireParameters("oauth_token", "oauth_token_secret");
            oAuthToken.accessToken = oAuthResponse.getParameter("oauth_token");
            oAuthToken.tokenSecret = oAuthResponse.getParameter("oauth_token_secret");
            if (Log.logLevel <= Log.VERBOSE) {
                new StringBuilder("access token response header=").append(oAuthResponse.getHeader("Yahooo"));
            }
            oAuthResponse.getResponseData();

            // The result pairs the consumer key and secret from the accessor with the new access
            // token, its secret and the raw response data.
            loginResult = new YOAuthLoginResult(this.oAuthToken.accessor.consumerKey, this.oAuthToken.accessor.consumerSecret,
                    oAuthResponse.getParameter("oauth_token"), oAuthResponse.getParameter("oauth_token_secret"),
                    oAuthResponse.getResponseData());
            success = true;
        } catch (IOException e) {
            showErrorDialog(LoginErrorType.NETWORK_ERROR);
            success = false;
        } catch (YAuthException e) {
            showErrorDialog(LoginErrorType.OAUTH_ERROR);
            e.printStackTrace();
            success = false;
        } catch (URISyntaxException e) {
            showErrorDialog(LoginErrorType.INVALID_URI);
            e.printStackTrace();
            success = false;
        }

        if (success) {
            finishWithResult(success);
        }
    }

    /**
     * Only success attaches the oauth_login_result extra. The result code is RESULT_OK either way,
     * so the extra, not the code, separates success from failure.
     */
    private void finishWithResult(boolean success) {
        Intent intent = new Intent();

        if (success) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("oauth_login_result", loginResult);
            intent.putExtras(bundle);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    private void showErrorDialog(int i) {
        // NETWORK_ERROR and REQUEST_TOKEN_ERROR get their own messages. Every other type, such as
        // OAUTH_ERROR or INVALID_URI, falls back to the OAuth-failed message.
        int messageId = i == LoginErrorType.NETWORK_ERROR ? R.string.yoauth_login_network_error : i == LoginErrorType.REQUEST_TOKEN_ERROR ? R.string.yoauth_login_request_token_failed : R.string.yoauth_login_oauth_failed;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId).setTitle(R.string.yoauth_login_error_title)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setPositiveButton(android.R.string.ok, new ErrorDialogListener(this))
          .show();
    }
}
