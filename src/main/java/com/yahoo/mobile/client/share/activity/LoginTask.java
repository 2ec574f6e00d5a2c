/*
 * AsyncTask that signs in through createOrUpdateAccount on a worker thread and reports to
 * IdmanLoginActivity.onLoginResult on the UI thread. doInBackground records the user name and any
 * error codes in fields that onPostExecute then reads. The task must be executed with the name as
 * params[0] and, unless a saved token is used, the password as params[1].
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.network.HttpConnException;

/**
 * Signs in with the account name and password of the sign-in form on a worker thread (params:
 * name, password). An account whose token is saved signs in with the token, as its password box
 * only holds a placeholder. The result goes back to the form.
 */
final class LoginTask extends AsyncTask<String, Void, Boolean> {

    private final IdmanLoginActivity activity;
    private final Context context;
    private final boolean useSavedToken;
    private String username;
    private int errorCode;
    private int errorSubCode;

    LoginTask(IdmanLoginActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // Read once at construction, so a later change to hasSavedToken doesn't affect a running
        // task.
        this.useSavedToken = activity.hasSavedToken;
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        // Kept in a field because onPostExecute reports it.
        username = params[0];
        // With a saved token the password is null and params[1] is never read, so one parameter is
        // enough.
        String password = useSavedToken ? null : params[1];
        try {
            IAccount account = AccountManager.getInstance(context)
                    .createOrUpdateAccount(username, password, useSavedToken);
            // Success needs a non-null account that reports signed in; otherwise false is returned
            // with errorCode possibly still 0.
            return account != null && account.isLoggedIn();
        } catch (HttpConnException e) {
            // The HTTP response code becomes the error code and the error type the sub-code.
            errorCode = e.getRespCode();
            errorSubCode = e.getErrorType();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from account creation is reported as an invalid user id.
            errorCode = AccountManager.LOGIN_INVALID_UID_ERROR;
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // A sign-in that ended without an error but without cookies is a general failure.
        if (!success && errorCode == 0) {
            errorCode = AccountManager.LOGIN_GENERAL_ERROR;
        }
        activity.onLoginResult(success, errorCode, errorSubCode, username);
    }
}
