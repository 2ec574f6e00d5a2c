/*
 * Takes the slcc as its only execute argument and signs in through AccountManager2.loginWithSlcc
 * on a worker thread while the screen shows progress. It then logs an analytics event and passes
 * the yid or the error to the screen's onSignInResult. The task passes itself to loginWithSlcc as
 * an SlccLoginTask, so the sign-in can call isCancelled. status and errorMessage are written on
 * the worker and read in onPostExecute.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.SignInException;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;

import java.util.Map;

/**
 * Signs in with the slcc that a web sign-in handed back, then reports the result to the screen.
 */
final class SignInTask extends AsyncTask<String, Void, String> implements SlccLoginTask {
    private final BaseWebViewActivity activity;
    private final AccountManager2 manager;
    private final String provider;
    private final String method;
    private final Map<String, String> headers;
    /**
     * Stays 0 unless a SignInException is caught.
     */
    private int status;
    private String errorMessage;

    SignInTask(BaseWebViewActivity activity, AccountManager2 manager, String provider, String method,
               Map<String, String> headers) {
        this.activity = activity;
        this.manager = manager;
        this.provider = provider;
        this.method = method;
        this.headers = headers;
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected final String doInBackground(String... slcc) {
        try {
            // Only slcc[0] is used. A null return without an exception leaves status at 0 and
            // errorMessage null.
            return manager.loginWithSlcc(slcc[0], this);
        } catch (SignInException e) {
            status = e.getErrorCode();
            errorMessage = e.getErrorMessage();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(String yid) {
        activity.hideProgress();
        // Cleared both on completion and on cancellation, so the flag never stays set after the
        // task ends.
        activity.signingIn = false;

        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", method);
        params.put("a_pro", provider);
        // a_err is 1 on success; otherwise it is the caught error code, or 0 when none was caught.
        params.put("a_err", yid != null ? 1 : status);
        EventLogger.logEvent("asdk_signin", true, params);

        if (yid == null && errorMessage == null) {
            // For example, a null yid with status 0 looks up the message for 2200, while a
            // SignInException that had no message uses its own code.
            errorMessage = AccountUtils.getErrorMessage(activity, status == 0 ? 2200 : status);
        }
        activity.onSignInResult(yid, status, errorMessage);
    }

    @Override
    protected final void onCancelled() {
        activity.hideProgress();
        // No result is reported on cancellation and no event is logged.
        activity.signingIn = false;
    }
}
