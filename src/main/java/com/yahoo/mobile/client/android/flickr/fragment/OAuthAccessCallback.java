/*
 * Completes the OAuth login with the access-token response. OkHttp delivers onFailure and
 * onResponse off the UI flow, so all UI and session work is posted through the fragment's handler
 * and skipped if the fragment has lost its activity by then. The response body is form-decoded
 * into the token, secret, user id and user name. All four must be present, or the login stops
 * silently.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth2.FormDecoder;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the access token: the session is saved, the token handed to the photo engine and the
 * main screen opened.
 */
final class OAuthAccessCallback implements Callback {
    /**
     * Provides the handler and the activity; it is never replaced.
     */
    private final LoginFragment fragment;

    OAuthAccessCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A network failure only shows a toast. The login screen stays up for another try.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // An HTTP error or an empty body ends the attempt quietly: the response is closed and no
        // message is shown.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return;
        }
        // string() reads the whole body and closes it, so the response needs no separate close on
        // this path.
        Map<String, String> params = FormDecoder.decode(response.body().string());
        final String token = params.get("oauth_token");
        final String secret = params.get("oauth_token_secret");
        final String userId = params.get("user_nsid");
        final String userName = params.get("username");
        // If any one of the four values is missing, nothing is saved and the screen does not
        // change.
        if (token == null || secret == null || userId == null || userName == null) {
            return;
        }
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                // The session is saved and the engine's token set before MainActivity starts, so
                // the new screen opens with credentials in place. The fifth saveSession argument
                // is passed as null.
                AuthManager.getInstance(activity).saveSession(token, secret, userName, userId, null);
                FlickrFactory.getFlickr().setToken(token, secret);
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing removes the login screen, so back does not return to it.
                activity.finish();
            }
        });
    }
}
