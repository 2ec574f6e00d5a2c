package com.yahoo.mobile.client.share.account.controller.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountResult;
import com.yahoo.mobile.client.share.account.AuthCallback;
import com.yahoo.mobile.client.share.account.LoginCredentialsBuilder;
import com.yahoo.mobile.client.share.account.LoginTask;
import com.yahoo.mobile.client.share.account.SignInVariant;
import com.yahoo.mobile.client.share.account.challenge.ChallengeSession;
import com.yahoo.mobile.client.share.account.challenge.ChallengeTask;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.activity.PasswordRecoverActivity;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.activity.SignUpActivity;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoginActivity extends AccountAuthenticatorActivity {

    protected String yid;
    protected Handler handler = new Handler();

    protected ProgressDialog progressDialog;
    protected AccountManager2 accountManager;
    protected boolean autoSignIn = false;
    protected LoginTask loginTask;
    protected boolean launchFromSettings = false;
    protected SignInVariant signInMode = SignInVariant.SINGLETAP;

    @Override
    protected void onStart() {
        super.onStart();
        // A screen that runs a second challenge shows the challenge's state once it has it.
        if (challengeSession != null) {
            processLoginState();
        }
    }

    @Override
    protected void onResume() {
        // updateState runs before super.onResume so subclasses refresh state first.
        updateState();
        if (isHideOnPauseEnabled()) {
            setDecorVisibility(View.VISIBLE);
        }
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        isActivityVisible = false;
        if (isHideOnPauseEnabled()) {
            // Hiding the decor view while paused keeps the screen content out of view until
            // onResume shows it again.
            setDecorVisibility(View.GONE);
        }
        super.onPause();
    }

    private void setDecorVisibility(int visibility) {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(visibility);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountManager = (AccountManager2) AccountManager2.getInstance(this);
        // On restore only yid is read here; autoSignIn and launchFromSettings come back in
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            yid = savedInstanceState.getString("yid");
        } else {
            yid = getIntent().getStringExtra("yid");
            // A yid passed in the intent turns on auto sign-in for that account.
            if (!ValueUtils.isEmpty(yid)) {
                autoSignIn = true;
            }
            launchFromSettings = getIntent().getBooleanExtra("account_launch_from_setting", false);
            if (isHideOnPauseEnabled() && launchFromSettings) {
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.account_background_dark));
                getWindow().setBackgroundDrawable(colorDrawable);
            }
        }

        // initData runs before initViews, both after yid and the flags are set.
        savedState = savedInstanceState;
        initData();
        initViews();
    }

    private boolean isHideOnPauseEnabled() {
        return getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("account_launch_from_setting", launchFromSettings);
        outState.putString("yid", yid);
        outState.putBoolean("account_auto_sign_in", autoSignIn);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        launchFromSettings = savedInstanceState.getBoolean("account_launch_from_setting");
        yid = savedInstanceState.getString("yid");
        autoSignIn = savedInstanceState.getBoolean("account_auto_sign_in", false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void initData() {
        restoreState(savedState);
    }

    protected void initViews() {
        applyLayout();
        bindViews();
    }

    protected void updateState() {
        refreshViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    // Swallow the search key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected final void startSignIn(SignInVariant signinMode) {
        signInMode = signinMode;
        String act = signInMode.toString();
        loginTask = new LoginTask(this);
        // From settings no auth callback is passed, so the caller's listener is not told about
        // this login.
        AuthCallback callback = launchFromSettings ? null : accountManager.getSignInCallback();
        AccountInfo v = accountManager.getAccount(yid);
        // Throws NullPointerException if no account exists for yid.
        String label = v.getUserName();
        LoginCredentialsBuilder b = new LoginCredentialsBuilder()
                .setUsername(label)
                .setRememberMe(autoSignIn)
                .setLoginType(act);
        loginTask.start(b.build(), callback);
    }

    public final void onAuthResult(AccountResult type, int errorCode, String v) {
        // The dialog is cancelled only while the activity is not finishing; onDestroy cancels it
        // otherwise.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        switch (type) {
            case SUCCESS:
                this.completeLogin(v);
                break;
            case FAILURE:
                // Error 107 is handled like success and completes the login.
                if (errorCode == 107) {
                    this.completeLogin(v);
                } else {
                    onAuthFailure(errorCode, v);
                }
                break;
            case LIMITED_CAPABILITIES:
                // If v is not valid JSON the sign-up upgrade screen is not started and nothing
                // else happens.
                try {
                    JSONObject obj = new JSONObject(v);
                    String url = obj.optString("url");
                    String provisionalCookies = obj.optString("provisionalCookies");
                    Intent intent = new Intent(this, SignUpActivity.class);
                    intent.putExtra("request_code", 2);
                    intent.putExtra("upgrade_url", url);
                    intent.putExtra("provisional_cookies", provisionalCookies);
                    startActivityForResult(intent, 922);
                    break;
                } catch (JSONException e) {
                }
                break;
            default:
                onAuthFailure(errorCode, v);
        }
    }

    private void completeLogin(String v) {
        // A non-empty v replaces yid; otherwise the current yid is kept.
        if (!ValueUtils.isEmpty(v)) {
            yid = v;
        }

        // From settings the user goes on to pick services and the result is sent only after that
        // screen returns RESULT_OK (request 905).
        if (!launchFromSettings) {
            accountManager.removeAccount(yid);
            Intent data = new Intent();
            data.putExtra("yid", yid);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, AccountServiceSelectActivity.class);
            intent.putExtra("yid", yid);
            startActivityForResult(intent, 905);
        }
    }

    /**
     * A failed sign-in: error 1240 means the account asks for a second challenge, any other code
     * is shown by the screen.
     */
    protected void onAuthFailure(int errorCode, String v) {
        if (errorCode == 1240) {
            onChallengeRequired(userId);
        } else {
            onLoginError(errorCode, v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 910 passes its data through only on RESULT_OK; other results leave this activity
        // open.
        if (launchFromSettings && requestCode == 905 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 910) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    protected final boolean shouldNotifyListener(){
        // True only when a callback exists, the launch is not from settings and the intent asks to
        // notify.
        return !(accountManager.getSignInCallback() == null || launchFromSettings)
                && getIntent().getBooleanExtra("notify_listener",false);
    }


    // ----- The native sign-in screens (share.activity.LoginActivity and its second challenge) -----

    /** Account name typed on the native sign-in screen. */
    public String userId;
    /** Password typed on the native sign-in screen. */
    protected String password;
    /** Root view of the sign-in form; a tap on it hides the keyboard. */
    public View signInScreen;
    /** The sign-up link of the sign-in form. */
    protected View signupView;
    /** Index of the account slot the sign-in is for; 0 is the first account. */
    protected int currentAccountNumber;
    /** Whether the screen is in the foreground (between onResume and onPause). */
    protected boolean isActivityVisible;
    /** The second challenge of the account being signed in, while one runs. */
    public ChallengeSession challengeSession;

    private Bundle savedState;
    private PasswordLoginTask passwordLoginTask;
    private int loginRequestType;

    /**
     * Reads the account name, password and account slot from the saved state, or from the
     * launching intent ("account_yid", "account_password", "account_currentaccountnumber").
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("account_yid");
            password = savedInstanceState.getString("account_password");
            currentAccountNumber = savedInstanceState.getInt("account_currentaccountnumber");
        } else {
            userId = getIntent().getStringExtra("account_yid");
            password = getIntent().getStringExtra("account_password");
            currentAccountNumber = getIntent().getIntExtra("account_currentaccountnumber", 0);
        }
        // The native screens name the account "account_yid"; it is also the account signed in.
        if (ValueUtils.isEmpty(yid)) {
            yid = userId;
        }
    }

    /** Sets the content view of the screen. */
    protected void applyLayout() {
    }

    /** Finds the views of the layout and sets their listeners. */
    protected void bindViews() {
    }

    /** Brings the views up to date when the screen comes to the foreground. */
    protected void refreshViews() {
    }

    /** Shows the state of the second challenge. */
    protected void processLoginState() {
    }

    /**
     * Signs in with the account name and password on a worker thread; the result comes back to
     * {@link #onLoginSuccess(String)} or {@link #onAuthFailure(int, String)}.
     *
     * @param loginPassword the password to sign in with, or null for the typed one
     * @param requestType   1 for a sign-in with account name and password, 2 for the password
     *                      screen of a known account
     */
    protected final void startLogin(String loginPassword, int requestType) {
        loginRequestType = requestType;
        passwordLoginTask = new PasswordLoginTask(this, userId,
                loginPassword != null ? loginPassword : password);
        AccountUtils.executeParallel(passwordLoginTask);
    }

    /** @return whether a sign-in started by {@link #startLogin(String, int)} is running */
    public final boolean isLoginInProgress() {
        return passwordLoginTask != null;
    }

    /** Stops the running sign-in; it then ends as cancelled (error 102). */
    public final void cancelLogin() {
        if (passwordLoginTask != null) {
            passwordLoginTask.cancel(true);
        }
    }

    final void onPasswordLoginResult(String username, HttpConnException error) {
        passwordLoginTask = null;
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", loginRequestType == 2 ? "signin_pwd" : "signin_userpwd");
        params.put("a_err", error == null ? 1 : error.getRespCode());
        params.put("a_nitems", accountManager.getAccountCount());
        EventLogger.logEvent("asdk_signin", true, params);
        if (error == null) {
            onLoginSuccess(username);
        } else {
            if (error.getRespCode() == 1240) {
                // The account asks for a second challenge; its data comes with the reply.
                accountManager.getLoginSession(username).startChallenge(error.getRespBody());
            }
            onAuthFailure(error.getRespCode(), error.getMessage());
        }
    }

    /**
     * The account is signed in: the caller gets the account name back and the account's token is
     * asked for.
     */
    protected void onLoginSuccess(String accountName) {
        Intent data = new Intent();
        data.putExtra("account_yid", accountName);
        data.putExtra("yid", accountName);
        setResult(RESULT_OK, data);
        requestAuthToken();
    }

    /** Asks for the token of the signed-in account. */
    protected void requestAuthToken() {
        onAccountReady(userId);
    }

    /** The token of the signed-in account is there; the screen closes. */
    public void onAccountReady(String accountId) {
        finish();
    }

    /** The sign-in can't go on: the caller hears of it and the screen closes. */
    public void onLoginFailed(String accountName) {
        if (shouldNotifyListener()) {
            accountManager.getSignInCallback().onAuthError(100, AccountUtils.getErrorMessage(this, 100));
        }
        exitLoginFlow();
    }

    /** Leaves the sign-in flow. */
    protected void exitLoginFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** A sign-in step failed; the screens show the error in their form. */
    protected void onLoginError(int errorCode, String errorMessage) {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The account asks for a second challenge before it can be signed in. */
    protected void onChallengeRequired(String accountName) {
    }

    /** Opens the sign-up screen. */
    public void openSignUp() {
        startActivityForResult(new Intent(this, SignUpActivity.class), 922);
    }

    /** Opens the password recovery page, for the given account when there is one. */
    public void openForgotPassword(String accountName) {
        Intent intent = new Intent(this, PasswordRecoverActivity.class);
        if (!ValueUtils.isEmpty(accountName)) {
            intent.putExtra("intent_para_yid", accountName);
        }
        startActivityForResult(intent, 903);
    }

    /** The account is blocked (error 2301). */
    public void showAccountBlocked() {
        Toast.makeText(this, R.string.login_acct_locked_state_error, Toast.LENGTH_LONG).show();
    }

    /** The account is restricted (errors 2303, 2306). */
    public void showAccountRestricted() {
        Toast.makeText(this, R.string.account_login_acct_restricted_state_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the answer to the second challenge; the result comes back to
     * {@link #onLoginSuccess(String)} or {@link #onLoginError(int, String)}.
     */
    protected final void submitChallengeAnswer(String answer, String method) {
        AccountUtils.executeParallel(new ChallengeTask(this, challengeSession.getChallenge(),
                new ChallengeAnswerCallback(this, answer, method), progressDialog));
    }

    /** The answer to the security question was wrong. */
    protected void onWrongAnswer() {
        Toast.makeText(this, R.string.account_login_second_challenge_wrong_answer, Toast.LENGTH_LONG).show();
        processLoginState();
    }

    /** The code sent to the user was wrong. */
    protected void onWrongCode() {
        Toast.makeText(this, R.string.account_login_second_challenge_wrong_code, Toast.LENGTH_LONG).show();
        processLoginState();
    }
}
