/*
 * Receives the outcome of the one-tap authentication started in AccountActions.signIn and reports
 * it to the caller's AccountActionCallback, which may be null. Token and redirect both count as
 * success. An error first shows the matching UI on the activity and then goes to the callback.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.activity.SignUpActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listen for sign in events from one-tap.
 */
final class SignInCallback
        implements
        AuthCallback {

    private Activity activity;

    private String accountName;

    private AccountActionCallback listener;

    private AccountActions parent;

    SignInCallback(
            AccountActions parent,
            AccountActionCallback listener,
            Activity activity,
            String accountName) {
        this.parent = parent;
        this.listener = listener;
        this.activity = activity;
        this.accountName = accountName;
    }

    @Override
    public void onToken(String email) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onRedirect(String email) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onAuthError(int errorType, String message) {
        // When the activity is finishing, the error is dropped entirely: no dialog and no listener
        // call.
        if (activity.isFinishing())
            return;

        switch (errorType) {
            case 100:
            case 200:
                // Error 100 or 200 shows the session-expired dialog, passing false so neither
                // button finishes the activity.
                parent.showSessionExpired(activity, accountName, false);
                break;
            case 1261:
                try {
                    // The message is parsed as JSON; a missing "url" or "provisionalCookies"
                    // becomes an empty string through optString, and SignUpActivity is started for
                    // result 922 with request_code 2.
                    JSONObject upgradeJSON = new JSONObject(message);
                    String upgradeURL = upgradeJSON.optString("url");
                    String upgradeCookies = upgradeJSON.optString("provisionalCookies");

                    Intent i = new Intent(activity, SignUpActivity.class);
                    i.putExtra("request_code", 2);
                    i.putExtra("upgrade_url", upgradeURL);
                    i.putExtra("provisional_cookies", upgradeCookies);

                    activity.startActivityForResult(i, 922);
                } catch (JSONException e) {
                    // Fall back to showing the raw message.
                    AccountDialogs.showMessageDialog(activity, message);
                }
                break;
            // 2300, 2302 and 2304 show the message as given; 2301 gets the airplane-mode dialog,
            // 2303 and 2306 get the SSL dialog, and any other code becomes a toast.
            case 2300:
            case 2302:
            case 2304:
                AccountDialogs.showMessageDialog(activity, message);
                break;
            case 2301:
                AccountDialogs.showAirplaneModeDialog(activity);
                break;
            case 2303:
            case 2306:
                AccountDialogs.showSslErrorDialog(activity);
                break;
            default:
                AccountDialogs.showToast(activity, message);
                break;
        }
        // The listener hears of every error that got past the finishing check, after the UI has
        // been shown.
        if (listener != null) {
            listener.onError(errorType, message);
        }
    }

}
