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

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountResult;
import com.yahoo.mobile.client.share.account.AuthCallback;
import com.yahoo.mobile.client.share.account.LoginCredentialsBuilder;
import com.yahoo.mobile.client.share.account.LoginTask;
import com.yahoo.mobile.client.share.account.SignInVariant;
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
    private boolean launchFromSettings = false;
    protected SignInVariant signInMode = SignInVariant.SINGLETAP;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // updateState runs before super.onResume so subclasses refresh state first.
        updateState();
        if (isHideOnPauseEnabled()) {
            setDecorVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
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

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void updateState();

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

    protected abstract void onAuthFailure(int errorCode, String v);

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

}
