/*
 * Runs one password sign-in off the main thread. The constructor captures the screen and the
 * credentials, doInBackground asks the account store to create or update the account, and the
 * outcome reaches the main thread through the screen's onPasswordLoginResult. Errors come back as
 * return values rather than being thrown, so the finished path and the cancelled path both call
 * that screen method with the account name.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.network.HttpConnException;

/**
 * Signs in with an account name and password through the account store on a worker thread and
 * hands the outcome to the sign-in screen: null for success, else the error of the sign-in.
 */
final class PasswordLoginTask extends AsyncTask<Void, Void, HttpConnException> {

    private final BaseLoginActivity activity;
    private final Context context;
    private final String username;
    private final String password;

    PasswordLoginTask(BaseLoginActivity activity, String username, String password) {
        this.activity = activity;
        // The application context serves the store and the string lookups, so the worker needs the
        // activity for nothing but the final callback.
        this.context = activity.getApplicationContext();
        this.username = username;
        this.password = password;
    }

    @Override
    protected final HttpConnException doInBackground(Void... params) {
        try {
            AccountManager.getInstance(context).createOrUpdateAccount(username, password, false);
            return null;
        } catch (HttpConnException e) {
            // A failure from the store becomes the result that onPostExecute hands on.
            return e;
        } catch (IllegalArgumentException e) {
            // An account name the store can't take
            return new HttpConnException(1235, e.getMessage(), (String) null);
        }
    }

    @Override
    protected final void onPostExecute(HttpConnException error) {
        activity.onPasswordLoginResult(username, error);
    }

    @Override
    protected final void onCancelled() {
        // A cancelled task never reaches onPostExecute, so the screen still gets one result: error
        // 102 with the cancelled message.
        activity.onPasswordLoginResult(username,
                new HttpConnException(102, context.getString(R.string.account_login_cancelled), (String) null));
    }
}
