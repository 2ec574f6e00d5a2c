/*
 * Handles the request-token step of the OAuth login. The form-encoded response gives a token and
 * secret, which are stored on the fragment and in the preferences through the given editor. Then,
 * on the fragment's handler, the authorize page opens either in the fragment's web view or in an
 * external browser. The next step relies on the saved temp_* values to finish the login.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.FormDecoder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the request token. The token and secret are kept in the fragment and in the temp_*
 * preferences (the callback may reach a new fragment), then the authorize page is opened in the
 * web view, or in the browser for a browser login.
 */
final class OAuthRequestCallback implements Callback {
    private final LoginFragment fragment;
    /**
     * Supplied by the caller. All three temp_* keys are written through it in a single apply.
     */
    private final SharedPreferences.Editor editor;

    OAuthRequestCallback(LoginFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Network failures only show a toast, and only while the fragment has an activity.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null) {
                    return;
                }
                Toast.makeText(fragment.getActivity(), R.string.common_network_error,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // HTTP errors and empty bodies close the response and stop with no message.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return;
        }
        Map<String, String> params = FormDecoder.decode(response.body().string());
        // Both fields are overwritten before the null check, so a response without a token still
        // clears the previous token on the fragment.
        fragment.oauthToken = params.get("oauth_token");
        fragment.oauthSecret = params.get("oauth_token_secret");
        if (fragment.oauthToken == null) {
            return;
        }
        // apply writes the preferences in the background, so the values are committed before the
        // page opens but may not be on disk yet.
        editor.putString("temp_oauth_token", fragment.oauthToken)
                .putString("temp_oauth_secret", fragment.oauthSecret)
                .putBoolean("temp_browser_login", fragment.browserLogin)
                .apply();
        // The token is URI-encoded into the query, and the page asks for delete permission.
        final String authorizeUrl = "https://www.flickr.com/services/oauth/authorize?oauth_token="
                + Uri.encode(fragment.oauthToken) + "&perms=delete";
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() == null) {
                    return;
                }
                // browserLogin is read when the runnable runs, choosing between an external
                // browser intent and the embedded web view.
                if (fragment.browserLogin) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
                } else {
                    fragment.webView.loadUrl(authorizeUrl);
                }
            }
        });
    }
}
