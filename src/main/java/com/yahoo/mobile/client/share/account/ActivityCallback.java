/*
 * Login listener tied to an activity that passes results on to the manager's current sign-in
 * callback and clears it after use. For auth errors 100 and 200 it opens SSOActivity instead.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;

/**
 * Used for the login flow.
 */
final class ActivityCallback
        implements
        AuthCallback {

    private final Activity activity;

    private AccountManager2 owner;

    ActivityCallback(
            AccountManager2 owner,
            Activity activity,
            byte marker) {
        this(owner, activity);
    }

    private ActivityCallback(
            AccountManager2 owner,
            Activity activity) {
        this.owner = owner;
        // Only the activity is checked; a null one fails here, at construction, rather than on the
        // first error.
        if (activity == null) {
            throw new IllegalArgumentException("Invalid activity");
        }
        this.activity = activity;
    }

    @Override
    public final void onRedirect(String email) {
        // A redirect is handled exactly as a token.
        onToken(email);
    }

    @Override
    public final void onAuthError(int type, String msg) {
        switch (type) {
            // For 100 and 200, SSOActivity is started for result 921 with notify_listener set, and
            // the sign-in callback is left in place.
            case 100:
            case 200:
                Intent intent = new Intent(activity, SSOActivity.class);
                intent.putExtra("notify_listener", true);
                activity.startActivityForResult(intent, 921);
                break;
            default:
                // Other errors go to the sign-in callback, which is then cleared; 1260 also
                // triggers handleActionRequired with the message, even when no callback is set.
                if (owner.getSignInCallback() != null) {
                    owner.getSignInCallback().onAuthError(type, msg);
                    owner.clearSignInCallback();
                }
                if (type == 1260) {
                    owner.handleActionRequired(msg, activity);
                }
        }
    }

    @Override
    public final void onToken(String email) {
        // Clearing right after the call means one stored callback is notified at most once through
        // this path.
        if (owner.getSignInCallback() != null) {
            owner.getSignInCallback().onToken(email);
            owner.clearSignInCallback();
        }
    }
}
