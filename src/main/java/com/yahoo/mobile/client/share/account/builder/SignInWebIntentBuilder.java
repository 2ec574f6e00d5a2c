/*
 * Prepares an explicit intent for the web sign-in activity. The constructor creates the intent and
 * setYid can add the account id. build then adds the login URL and the sign-in method and returns
 * the intent.
 */
package com.yahoo.mobile.client.share.account.builder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;

/**
 * Builder for {@link SignInWebActivity}
 */
public final class SignInWebIntentBuilder {
    private Context appContext;
    private Intent intent;

    public SignInWebIntentBuilder(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        intent = new Intent(appContext, SignInWebActivity.class);
    }

    /**
     * @param yid the yid to sign in with.
     */
    public final void setYid(String yid) {
        // Stored under the "yid" extra. The same intent instance is shared, so this extra also
        // lands on an intent already returned by build.
        intent.putExtra("yid", yid);
    }

    /**
     * @return intent that starts {@link SignInWebActivity} .
     */
    public final Intent build() {
        // The login URL is fetched each time build runs, so calling build again overwrites both of
        // these extras.
        intent.putExtra("signin_uri", AccountManager2.getWebLoginUrl(appContext));
        intent.putExtra("signin_method", "signin");
        return intent;
    }
}
