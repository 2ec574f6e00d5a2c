/*
 * Public entry point for sign-in that hands the credentials and callback to one LoginTask and
 * forwards cancel as abort.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;

public class AuthClient {
    private static final String TAG = AuthClient.class.getSimpleName();
    AuthTask delegate;

    public AuthClient(final Context applicationContext) {
        // An AsyncTask can execute only once, so this single task lets each client run one
        // authenticate call.
        this.delegate = new LoginTask(applicationContext);
    }

    public final void authenticate(final Object credentials, final AuthCallback callback) {
        delegate.start(credentials, callback);
    }

    public final void cancel() {
        delegate.abort();
    }
}
