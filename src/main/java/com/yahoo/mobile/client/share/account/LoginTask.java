/*
 * Runs one sign-in on a background thread through AccountManager2.authenticate, then on the main
 * thread logs analytics, updates account state and notifies the caller and any BaseLoginActivity.
 * Either start overload checks the username and launches the task, and doInBackground calls
 * performLogin. performLogin records rememberMe and loginType and turns a SignInException into
 * errorCode and errorBody plus FAILURE or LIMITED_CAPABILITIES. onPostExecute branches on SUCCESS
 * versus every other result, while onCancelled handles an aborted task. The telemetry session
 * opened in the constructor gets the "asdk_notify_ms" timer started in performLogin and stopped in
 * onPostExecute before finish.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Object, Integer, AccountResult> implements AuthTask {

    private Context context;
    private AuthCallback callback;
    private String username;
    private String loginType;
    private boolean rememberMe;
    private String errorBody;
    private int errorCode;

    public LoginTask(final Context context) {
        this.context = context;
        // The "asdk_login" telemetry session opens when the task is created, not when it starts,
        // so an AuthClient's timing begins at client construction.
        TelemetryLogger.getInstance().start("asdk_login");
    }

    @Override
    public final void start(@NonNull final Object credentials, @Nullable final AuthCallback callback) {
        this.callback = callback;
        this.username = ((LoginCredentials) credentials).username;
        // The check runs on the calling thread before execution, so an empty username throws at
        // once and the task never runs.
        if (ValueUtils.isEmpty(this.username)) {
            throw new IllegalArgumentException("Null or empty username");
        }
        // The credentials are the only task parameter, so performLogin sees one parameter and runs
        // no extra Runnable.
        AccountUtils.executeParallel(this, credentials);
    }

    @Override
    public final void start(@NonNull final Object credentials, @Nullable final AuthCallback callback,
            final Runnable runnable) {
        this.callback = callback;
        this.username = ((LoginCredentials) credentials).username;
        if (ValueUtils.isEmpty(this.username)) {
            throw new IllegalArgumentException("Null or empty username");
        }
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order, and performLogin
        // runs the passed Runnable on the background thread before authenticating.
        this.executeOnExecutor(SERIAL_EXECUTOR, credentials, runnable);
    }

    @Override
    public final boolean isAborted() {
        return this.isCancelled();
    }

    @Override
    public final void abort() {
        // cancel(true) may interrupt the background thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        this.cancel(true);
    }

    @Override
    protected final AccountResult doInBackground(final Object... params) {
        return this.performLogin(params);
    }

    @Override
    protected final void onPostExecute(final AccountResult result) {
        super.onPostExecute(result);

        final AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
        // The session is removed before branching, so it goes on success and on failure alike.
        accountManager.removeSession(this.username);

        final TelemetryLogger telemetry = TelemetryLogger.getInstance();
        telemetry.addProperty("asdk_login_type", this.loginType);

        // Initiate post-sign-in process and clean-up
        if (AccountResult.SUCCESS.equals(result)) {
            // On success the a_err value reported is 1.
            this.reportSignIn(1, accountManager.getAccountCount());

            // This is true only when remember-me is on, the manager is not single-user and an
            // active yid exists; otherwise the account is removed by username.
            boolean unlinkAndroidAccount = this.rememberMe
                    && !accountManager.isSingleUser()
                    && !ValueUtils.isEmpty(accountManager.getActiveYid());

            if (!unlinkAndroidAccount) {
                accountManager.removeAccount(this.username);
            }

            accountManager.setAccountFlag(this.username, true);

            telemetry.stopTimer("asdk_notify_ms");
            telemetry.finish(context);

            if (callback != null) {
                // The id passed on is the username stored on the account after sign-in, which may
                // differ from the name typed in.
                final String userId = accountManager.getAccount(this.username).getUsername();
                // Remember-me sign-ins get onToken, others get onRedirect.
                if (rememberMe) {
                    callback.onToken(userId);
                } else {
                    callback.onRedirect(userId);
                }
            }

            AccountUtils.sendAppBroadcast(context,
                    new SignedInIntentBuilder(this.username).build());

            accountManager.getListenerRegistry().notifyCallbacks(0);
        } else { // Error
            final AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(this.context);

            // Code 102 is logged as a cancel, not as a sign-in report. Of the other results, only
            // FAILURE and LIMITED_CAPABILITIES are reported, so for example CAPTCHA reports
            // nothing. errorCode stays 0 unless performLogin caught a SignInException.
            if (errorCode == 102) {
                final AnalyticsParams cancel = new AnalyticsParams();
                cancel.put("a_method", "cancel_signin");
                EventLogger.logEvent("asdk_cancel", true, cancel);
            } else if (AccountResult.FAILURE.equals(result)
                    || AccountResult.LIMITED_CAPABILITIES.equals(result)) {
                this.reportSignIn(errorCode, manager.getAccountCount());
            }

            // Code 200 is what SignInManager.parseCredentials throws for server codes 1225 and
            // 1221. errorBody is rewritten to the body's "url" value when it parses as JSON with a
            // non-empty url, and to null in every other case.
            if (200 == errorCode) {
                boolean phoneRegUrlSet = false;
                String url = "";
                try {
                    final JSONObject jsonObject = new JSONObject(this.errorBody);
                    url = jsonObject.getString("url");
                    phoneRegUrlSet = !ValueUtils.isEmpty(url);
                } catch (final JSONException e) {
                    // Ignore, the response carries no readable url
                }

                final AnalyticsParams phoneReg = new AnalyticsParams();
                if (phoneRegUrlSet) {
                    phoneReg.put("a_method", "token_expiration_phonereg");
                    this.errorBody = url;
                } else {
                    phoneReg.put("a_method", "token_expiration_regular");
                    this.errorBody = null;
                }
                EventLogger.logEvent("asdk_token_expiration", false, phoneReg);
            }

            telemetry.stopTimer("asdk_notify_ms");

            telemetry.addProperty("asdk_error_code", String.valueOf(errorCode));
            telemetry.finish(context);

            // A callback registered as the manager's sign-in callback is notified, then cleared,
            // only for remember-me FAILURE or LIMITED_CAPABILITIES. For a non-remember-me failure
            // it hears nothing here. Any other callback is always notified of the error.
            AccountManager2 currentManager = (AccountManager2) AccountManager2.getInstance(context);
            if (callback != null) {
                if (currentManager.getSignInCallback() == callback) {
                    boolean performCleanUp = rememberMe
                            && (AccountResult.FAILURE.equals(result)
                                || AccountResult.LIMITED_CAPABILITIES.equals(result));
                    if (performCleanUp) {
                        callback.onAuthError(errorCode, errorBody);
                        currentManager.clearSignInCallback();
                    }
                } else {
                    callback.onAuthError(errorCode, errorBody);
                }
            }
        }
        // The hosting activity receives the result, code and body whatever the outcome.
        if (context instanceof BaseLoginActivity) {
            ((BaseLoginActivity) context).onAuthResult(result, errorCode, errorBody);
        }
    }

    @Override
    protected final void onCancelled() {
        // Cancellation is logged with the same event and code 102 as the cancel branch of
        // onPostExecute, and the activity gets FAILURE with the localized cancelled message.
        final AnalyticsParams phoneReg = new AnalyticsParams();
        phoneReg.put("a_method", "cancel_signin");
        EventLogger.logEvent("asdk_cancel", true, phoneReg);
        final AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(this.context);
        accountManager.removeSession(this.username);

        final AccountSession account = (AccountSession) AccountManager2.getInstance(this.context)
                .getAccount(this.username);
        // Only an account already signed in has the app id removed.
        if (account.isSignedIn()) {
            account.removeAppId(true, accountManager.getAppId());
        }

        if (this.context instanceof BaseLoginActivity) {
            ((BaseLoginActivity) this.context).onAuthResult(
                    AccountResult.FAILURE, 102,
                    this.context.getString(R.string.account_login_cancelled));
        }
    }

    private AccountResult performLogin(final Object... params) {
        // A task cancelled before work begins returns FAILURE without reading the credentials.
        if (isCancelled()) {
            return AccountResult.FAILURE;
        }
        final LoginCredentials credentials = (LoginCredentials) params[0];
        final int paramsLength = params.length;
        if (paramsLength == 2) {
            final Runnable runnable = (Runnable) params[1];
            runnable.run();
        }
        try {
            // These fields are set before authenticate so onPostExecute sees them even when
            // authentication throws.
            this.rememberMe = credentials.rememberMe;
            this.loginType = credentials.loginType;
            return ((AccountManager2) AccountManager2.getInstance(context))
                    .authenticate(this.username, this);
        } catch (final SignInException e) {
            this.errorCode = e.getErrorCode();
            this.errorBody = e.getErrorMessage();
            // Codes 1260 and 1261 pass SignInManager.parseCredentials but are thrown by signIn's
            // result check, and they map to LIMITED_CAPABILITIES; every other code gives FAILURE.
            if (this.errorCode == 1260
                    || this.errorCode == 1261) {
                return AccountResult.LIMITED_CAPABILITIES;
            }
            return AccountResult.FAILURE;
        } finally {
            // Times the interval until the result is delivered
            TelemetryLogger.getInstance().startTimer("asdk_notify_ms");
        }
    }

    private void reportSignIn(final int errorCode, final int accountCount) {
        final AnalyticsParams signIn = new AnalyticsParams();
        signIn.put("a_err", errorCode);
        signIn.put("a_nitems", accountCount);
        signIn.put("a_pro", "y");
        signIn.put("a_bind", "y");
        signIn.put("a_method", this.loginType);

        // A zero-tap login logs the event with false as its second argument, and every other login
        // type uses true.
        if (SignInVariant.ZERO_TAP.toString().equals(this.loginType)) {
            EventLogger.logEvent("asdk_signin", false, signIn);
        } else {
            EventLogger.logEvent("asdk_signin", true, signIn);
        }
    }
}
