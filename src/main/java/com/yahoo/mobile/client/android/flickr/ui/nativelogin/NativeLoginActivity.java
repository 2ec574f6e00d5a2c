/*
 * Runs the sign-in screen and routes each way of signing in: credentials go to a SignInTask,
 * Facebook goes through the active Session and a shared status callback, and the OAuth provider
 * flow goes through YOAuthActivity. Signup, account binding and captcha screens report back
 * through onActivityResult by request code. NativeLoginView calls the NativeLoginListener methods
 * here, and setLoadingVisible locks its form while a task runs. startNativeLogin and onYahooSignIn
 * refuse to start while signInTask is non-null. Shown views sit on viewStack so Back returns to
 * the previous one, and with only the first left, Back broadcasts a finish intent and closes the
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.LoginTracking;
import com.yahoo.mobile.client.android.oauth.YOAuthActivity;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginParam;
import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;
import com.yahoo.mobile.client.share.activity.AntiBotActivity.AntiBotResult;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.oauth.OAuth;

public class NativeLoginActivity extends FlickrBaseActivity implements
        View.OnClickListener, NativeLoginListener {
    private static final String TAG = "NativeLoginActivity";
    NativeLoginView loginView;
    View loadingProgress;
    public SignInTask signInTask;
    BackgroundTask backgroundTask;

    /**
     * Set to 1 whenever a credential or captcha sign-in starts; no other value is assigned in this
     * class.
     */
    int loginState;
    /**
     * True while the signup path is in use (set by onSignUpRequested and by a successful signup
     * result), false for ordinary sign-in.
     */
    boolean signingUp = false;

    private int otherDialogCode = 16;
    private int errorDialogCode = 14;
    /**
     * Created in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * before registration.
     */
    private BroadcastReceiver loginReceiver = null;

    /**
     * One instance is shared by every Facebook call, so the callback removed in onStop is the same
     * object that was added in onStart and passed to open requests.
     */
    private StatusCallback facebookStatusCallback = new FacebookSessionCallback(
            this);

    /**
     * The view on top of viewStack. It keeps its value while startBindYahoo hides it, so the bind
     * result can show it again.
     */
    private BaseLoginView currentLoginView;
    /**
     * Views in the order shown; only the top one is visible. The first one pushed is the form from
     * onCreate, which Back never pops.
     */
    private Stack<BaseLoginView> viewStack = new Stack<BaseLoginView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_login);

        loginView = (NativeLoginView) findViewById(R.id.login_view);
        loginView.setLoginListener(this);
        loadingProgress = findViewById(R.id.lower_loading_progress);
        // Pushes the form as the bottom of viewStack; the stack is still empty, so nothing is
        // hidden.
        showLoginView(loginView);
        registerFinishReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Facebook callback is attached only while nobody is signed in; onStop applies the
        // same test before removing it.
        if (!FlickrApplication.getApplicationInstance()
                .isSignedIn()) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.addCallback(facebookStatusCallback);
            }
        }
        Analytics.trackScreen("signIn");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!FlickrApplication.getApplicationInstance()
                .isSignedIn()) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.removeCallback(facebookStatusCallback);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    /**
     * Listens for the same action that onBackPressed broadcasts, so this receiver also gets that
     * finish intent.
     */
    private void registerFinishReceiver() {
        loginReceiver = new LoginBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_intent_login");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * No extra details are available here, so the dialog is shown from the code alone.
     */
    private void showError(int errorType) {
        ErrorDetails error = null;
        showErrorDialog(errorType, error);
    }

    /**
     * Chooses the button listener by code: 5 gets AccountErrorListener, 14 gets
     * CaptchaErrorListener, and any other code shows the dialog with no listener.
     */
    final void showErrorDialog(int code, ErrorDetails error) {
        DialogInterface.OnClickListener listener = null;
        if (code == 5)
        {
            listener = new AccountErrorListener(this);
        } else if (code == 14)
        {
            listener = new CaptchaErrorListener(this);
        }
        ErrorDialogs.show(code, error, this, listener);
    }

    /**
     * Starts a SignInTask from values already in hand; after a captcha these are cookie values
     * rather than an email and password. The task is built without credentials and receives them
     * through setCredentials.
     */
    private void startNativeLogin(String username, String password) {
        // A second tap while a task exists must not start a parallel sign-in.
        if (this.signInTask != null) {
            Logger.debug(TAG,
                    "this is a special case: sometimes users click the button too quickly, just return");
            return;
        }

        loginState = 1;
        this.signingUp = false;

        signInTask = new SignInTask(this, null, null);
        signInTask.setCredentials(username, password);
        signInTask.execute((Object) null);
        // Shows the progress bar and disables the form until something calls
        // setLoadingVisible(false).
        setLoadingVisible(true);

        trackSignInStart("yahoo");
    }

    /**
     * Always begins from a fresh session: any active session has its token cleared, then a new one
     * becomes the active session. A session that is neither opened nor closed is opened for read
     * with the email and user_birthday permissions; otherwise openActiveSession opens it with
     * login UI allowed. Both paths report to facebookStatusCallback.
     */
    final void startFacebookLogin() {
        if (this != null) {
            Session activeSession = Session.getActiveSession();
            if (activeSession != null) {
                activeSession.closeAndClearTokenInformation();
            }
            Session session = new Session(this);
            Session.setActiveSession(session);

            if (!session.isOpened() && !session.isClosed()) {
                OpenRequest r = new OpenRequest(this)
                        .setCallback(facebookStatusCallback)
                        .setPermissions(
                                Arrays.asList(new String[]{"email", "user_birthday"}));
                session.openForRead(r);
            } else {
                Session.openActiveSession(this, true, facebookStatusCallback);
            }
        }
    }

    /**
     * Starts the binding screen with request code 7 and hides the current view without pushing
     * anything; the code-7 branch of onActivityResult shows currentLoginView again.
     */
    final void startBindYahoo() {
        Intent yahoobind = new Intent();
        yahoobind.setClass(this, BindYahooActivity.class);
        startActivityForResult(yahoobind, 7);
        showLoginView(null);

    }

    /**
     * The two states mirror each other: progress shown with the form disabled, or progress gone
     * with the form enabled.
     */
    final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingProgress.setVisibility(View.VISIBLE);
            loginView.setFormEnabled(false);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loginView.setFormEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Each result is first handed to the Facebook session while nobody is signed in, so its
        // login flow can complete; the request-code checks below still run afterwards.
        if (!FlickrApplication.getApplicationInstance()
                .isSignedIn()) {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(this, requestCode, resultCode, intent);
            }
        }

        // 798 is the code onSignUpRequested uses for the signup screen. A successful signup
        // returns two cookie extras, and only when both are present do they become credentials for
        // a new SignInTask.
        if (requestCode == 798) {

            if (resultCode == RESULT_OK) {
                String ycookie = intent
                        .getStringExtra("intent_para_ycookie");
                String tcookie = intent
                        .getStringExtra("intent_para_tcookie");
                if (ycookie != null && tcookie != null) {
                    this.signingUp = true;

                    LoginTracking.type = "yahoo";
                    LoginTracking.action = "SignUp";
                    signInTask = new SignInTask(this);
                    signInTask.setCredentials(ycookie, tcookie);
                    signInTask.execute((Object) null);
                }
            }
        } else if (requestCode == 7) {

            // Result of the binding screen started by startBindYahoo; the hidden view is made
            // visible again whatever the result code.
            currentLoginView.setVisibility(View.VISIBLE);

        } else if (requestCode == 1) {

            // On success the received intent is passed on as this activity's result, and the
            // activity finishes.
            if (resultCode == RESULT_OK) {
                YOAuthLoginResult loginResult = (YOAuthLoginResult) intent
                        .getExtras().getParcelable("oauth_login_result");
                Intent i2 = new Intent();
                i2.putExtra("oauth_login_result", loginResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 4
                || requestCode == 3) {
            // onGoogleSignIn launches with code 4. A non-OK result counts as cancel and an OK
            // result without extras as failed; otherwise the OAuth login result goes to
            // AnalyticsUtils.handleLoginResult.
            if (resultCode != RESULT_OK) {
                trackSignInDone("google", "cancel");
            } else {

                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    // error happened
                    trackSignInDone("google", "failed");
                } else {
                    trackSignInDone("google", "success");
                    AnalyticsUtils.handleLoginResult(this,
                            (YOAuthLoginResult) bundle
                                    .getParcelable("oauth_login_result"));
                }
            }
        } else if (requestCode == 6) {
            // captcha solved: sign in with the returned cookies
            if (resultCode != RESULT_OK) {
                trackCaptchaResult("cancel");
            } else {
                // The anti-bot screen returns fresh cookies in its activity_result extra.
                AntiBotResult result = intent
                        .getParcelableExtra("activity_result");
                Logger.verbose(TAG,
                        "onActivityResult  antiBotResult:"
                                + result);

                // The F and B cookies are stored application-wide before signing in again.
                FlickrApplication.getInstance().setSharedFCookie(result.mFCookie);
                FlickrApplication.getInstance().setSharedBCookie(result.mBCookie);

                // substring drops the first two characters without checking them, so "Y=abc" gives
                // "abc"; the values are expected to start with these prefixes.
                String ycookie = result.mYCookie.substring("Y=".length());
                String tcookie = result.mTCookie.substring("T=".length());

                // If a SignInTask already exists this returns at once, yet the captcha is still
                // tracked as success below.
                startNativeLogin(ycookie, tcookie);

                trackCaptchaResult("success");

            }
        }
    }

    /**
     * Both tasks are cancelled with interruption allowed and their references dropped, and the
     * receiver registered in onCreate is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signInTask != null) {
            signInTask.cancel(true);
            signInTask = null;
        }

        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * On the back key the signInTask reference is dropped without cancelling the task, so the
     * double-tap guard no longer blocks a new sign-in; the key then goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug(TAG, "onKeyDown set mNativeLoginTask to Null");

            if (signInTask != null) {
                if (signInTask.result == null) {
                }
                signInTask = null;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the current top view, then pushes and shows the given one; passing null only hides the
     * top, as startBindYahoo does.
     */
    private void showLoginView(BaseLoginView loginView) {
        if (viewStack.size() > 0) {
            viewStack.peek().setVisibility(View.GONE);
        }
        if (loginView != null) {
            currentLoginView = loginView;
            currentLoginView.setVisibility(View.VISIBLE);
            viewStack.add(currentLoginView);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one view, Back pops and hides the top view and shows the one beneath it
        // instead of leaving the screen.
        if (viewStack != null && viewStack.size() > 1) {
            viewStack.pop().setVisibility(View.GONE);
            currentLoginView = viewStack.peek();
            
            currentLoginView.setVisibility(View.VISIBLE);
        } else {

            // Only the first view remains, so a finish broadcast with the extra set to true goes
            // out before the activity closes.
            Intent intent = new Intent("broadcast_intent_login");
            intent.putExtra("broadcast_intent_login_finish", true);
            sendBroadcast(intent);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Marks the signup path, then opens the signup screen with code 798; onActivityResult turns
     * its result into a sign-in.
     */
    @Override
    public void onSignUpRequested() {
        this.signingUp = true;
        startActivityForResult(new Intent(this, SignupActivity.class), 798);
    }

    @Override
    public void onForgotPasswordRequested() {
        Intent recovery = new Intent();
        recovery.setClass(this, AccountRecoveryActivity.class);
        startActivity(recovery);
        trackForgotPassword();
    }

    /**
     * Cleans the input before validating. The email loses all whitespace, inner spaces included,
     * so "  a b  " becomes "ab", while the password is only trimmed at both ends.
     */
    @Override
    public void onYahooSignIn(String email, String password) {
        Analytics.startSession(this);
        email = email.trim();
        email = email.replaceAll("\\s", "");
        password = password.toString().trim();

        // An empty email or password shows error 11 and starts nothing.
        if (email == null || email.length() == 0 || password == null
                || password.length() == 0) {
            showError(11);
            return;
        }

        // append the default domain, or correct a mistyped ".com"
        if (email.indexOf("@") == -1) {
            email = email + "@yahoo.com";
        } else {

            if (email.matches(".+c.m$")) {
                email = email.replaceAll("c.m$", "com");
            }
            if (email.matches(".+co.$")) {
                email = email.replaceAll("co.$", "com");
            }

        }

        // The same double-tap guard as startNativeLogin: a task that is still held blocks this
        // attempt.
        if (this.signInTask != null) {
            Logger.debug(TAG,
                    "this is a special case: sometimes users click the button too quickly, just return");
            return;
        } else {

            LoginTracking.type = "yahoo";
            LoginTracking.action = "SignIn";
            trackSignInStart("yahoo");

            loginState = 1;
            NativeLoginActivity.this.signingUp = false;

            // This constructor takes the email and password directly, unlike the setCredentials
            // path used after captcha or signup.
            signInTask = new SignInTask(NativeLoginActivity.this, email, password);
            signInTask.execute((Object) null);
            setLoadingVisible(true);

        }
    }

    /**
     * The tracking type and action are set before the Facebook session starts, and the start event
     * is logged after it.
     */
    @Override
    public void onFacebookSignIn() {
        LoginTracking.type = "facebook";
        LoginTracking.action = "SignIn";

        startFacebookLogin();
        trackSignInStart("facebook");
    }

    /**
     * Builds OAuth endpoints from the app's API key and secret with an out-of-band callback, adds
     * the extra parameter idp with value google, and launches YOAuthActivity with code 4. The
     * result arrives in the code 3/4 branch of onActivityResult.
     */
    @Override
    public void onGoogleSignIn() {
        FlickrApplication app = FlickrApplication.getApplicationInstance();

        String key = app.apiKey;
        String secret = app.apiSecret;
        Intent intent = new Intent();
        YOAuthLoginParam param = new YOAuthLoginParam(
                "https://www.flickr.com/services/oauth/request_token",
                "https://www.flickr.com/services/oauth/access_token",
                "https://www.flickr.com/services/oauth/authorize",
                key,
                secret, "oob:///", null);

        List<Map.Entry<String, String>> additionalHeaders = new ArrayList<Map.Entry<String, String>>();
        additionalHeaders.add(new OAuth.Parameter("idp", "google"));
        param.setExtraParameters(additionalHeaders);
        LoginTracking.type = "google";
        LoginTracking.action = "SignIn";
        Bundle bundle = new Bundle();
        bundle.putParcelable("oauth_login_param", param);
        intent.putExtras(bundle);
        intent.setClass(this, YOAuthActivity.class);
        startActivityForResult(intent, 4);
        trackSignInStart("google");
    }

    /**
     * Each tracking helper sends a SignIn event with a type and a step; trackSignInDone,
     * trackCaptchaResult and trackFacebookToken also add a result value.
     */
    private void trackForgotPassword() {
        AnalyticsParams parmas = new AnalyticsParams();
        parmas.put("type", "yahoo");
        parmas.put("step", "forgotPasswordID");
        Analytics.trackEvent("SignIn", parmas);
    }

    private void trackSignInStart(String type) {
        AnalyticsParams parmas = new AnalyticsParams();
        parmas.put("type", type);
        parmas.put("step", "start");
        Analytics.trackEvent("SignIn", parmas);
    }

    final void trackSignInDone(String type, String value) {
        AnalyticsParams parmas = new AnalyticsParams();
        parmas.put("type", type);
        parmas.put("result", value);
        parmas.put("step", "done");
        Analytics.trackEvent("SignIn", parmas);
    }

    private void trackCaptchaResult(String value) {
        AnalyticsParams parmas = new AnalyticsParams();
        parmas.put("type", "yahoo");
        parmas.put("result", value);
        parmas.put("step", "captcha");
        Analytics.trackEvent("SignIn", parmas);
    }

    private void trackFacebookToken(String value) {
        AnalyticsParams parmas = new AnalyticsParams();
        parmas.put("type", "facebook");
        parmas.put("result", value);
        parmas.put("step", "fbAskToken");
        Analytics.trackEvent("SignIn", parmas);
    }

}
