/*
 * Runs the sign-in off the main thread and reports to the activity. doInBackground first turns the
 * name and password into Y and T cookies unless setCredentials supplied both, then trades the
 * cookies for an OAuth result. A sign-in exception is kept in error and null is returned.
 * onPostExecute acts only if the activity still points at this task: it passes on a result, opens
 * the name screen for a missing screen name, or shows an error dialog. setCredentials has to be
 * called before execute to skip the password step.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Intent;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.util.LoginTracking;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;

/**
 * Signs in with a Yahoo name and password (or with the Y and T cookies of a new account) and
 * gets the OAuth token for Flickr. A missing screen name sends the user to CreateNameActivity.
 */
public class SignInTask extends AsyncTask<Object, Void, YOAuthLoginResult> {
    private final NativeLoginActivity activity;
    private String username;
    private String password;
    private String yCookie;
    private String tCookie;
    /**
     * Set in onPostExecute once the task is current; null after a failure.
     */
    YOAuthLoginResult result;
    /**
     * Written on the worker thread and read in onPostExecute; null when no sign-in exception was
     * thrown.
     */
    NativeLoginUtils.FlickrNativeLoginException error;

    public SignInTask(NativeLoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    /**
     * Without setCredentials before execute, the login helper gets a null name and password.
     */
    public SignInTask(NativeLoginActivity activity) {
        this(activity, null, null);
    }

    /** Sign in with the Y and T cookies instead of a name and password. */
    public void setCredentials(String yCookie, String tCookie) {
        this.yCookie = yCookie;
        this.tCookie = tCookie;
    }

    @Override
    protected YOAuthLoginResult doInBackground(Object... params) {
        try {
            // Both cookies must be present to skip the password login; with only one, a fresh
            // login runs and replaces both.
            if (yCookie == null || tCookie == null) {
                NativeLoginUtils.FlickrLoginHelper helper =
                        new NativeLoginUtils.FlickrLoginHelper(activity, username, password);
                helper.login();
                // Kept in the fields so onPostExecute can pass them to the name screen.
                yCookie = helper.getYCookie();
                tCookie = helper.getTCookie();
            }
            // The token helper takes the T cookie before the Y cookie.
            return new NativeLoginUtils.FlickrGetOAuthTokenHelper(activity, tCookie, yCookie).getOAuthToken();
        } catch (NativeLoginUtils.FlickrNativeLoginException e) {
            // Only this exception type is caught; others escape the task.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(YOAuthLoginResult loginResult) {
        // A stale task whose activity now holds another task, or none, changes nothing.
        if (activity.signInTask != this) {
            return;
        }
        // Cleared first, so the activity no longer sees a task running.
        activity.signInTask = null;
        activity.setLoadingVisible(false);
        result = loginResult;
        if (loginResult != null) {
            activity.trackSignInDone(LoginTracking.type, "success");
            AnalyticsUtils.handleLoginResult(activity, loginResult);
        } else if (error instanceof NativeLoginUtils.ScreenNameErrorException
                && error.mErrorCode == NativeLoginUtils.ERRORCODE_SCREENNAME_MISSING) {
            Intent intent = new Intent(activity, CreateNameActivity.class);
            intent.putExtra(CreateNameActivity.INTENT_PARA_TCOOKIE, tCookie);
            intent.putExtra(CreateNameActivity.INTENT_PARA_YCOOKIE, yCookie);
            // Request code 1 marks the name screen's result; no failure is tracked on this path.
            activity.startActivityForResult(intent, 1);
        } else {
            activity.trackSignInDone(LoginTracking.type, "failed");
            // With no stored exception, the general error code is shown.
            activity.showErrorDialog(error != null ? error.mErrorCode : NativeLoginUtils.ERRORCODE_GENERAL_ERROR, null);
        }
    }
}
