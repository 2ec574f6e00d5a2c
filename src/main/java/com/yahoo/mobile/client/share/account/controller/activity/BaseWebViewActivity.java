package com.yahoo.mobile.client.share.account.controller.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSignOutController;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.bridge.JsBridge;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.controller.PhoneNumberProvider;
import com.yahoo.mobile.client.share.account.controller.SmsRetriever;
import com.yahoo.mobile.client.share.account.controller.SubscribeResult;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

/**
 * Base class for the account web view screens.
 */

public abstract class BaseWebViewActivity extends AppCompatActivity {


    protected static final String A_METHOD = "a_method";

    protected ActivityWebViewClient webViewClient;
    // Logging
    private static final String TAG = "BaseWebViewActivity";

    private static final String ACTIVITY_COM_GOOGLE_ANDROID_GMS_CREDENTIALS_CREDENTIAL =
            "com.google.android.gms.credentials.Credential";
    private static final String EMPTY_VALUE = "";
    /** target url parameter */
    protected static final String URL_PARAM_DONE = "done";
    protected static final String URL_PARAM_DOT_DONE = ".done";
    protected static final String URL_PARAM_METHOD = "method";
    /** sign-in providers */
    protected static final String PROVIDER_FACEBOOK = "fb";
    protected static final String PROVIDER_YAHOO = "y";
    protected static final String PROVIDER_GOOGLE = "google";
    private static final String METHOD_SIGNIN_HANDOFF_3PA = "signin_handoff_3pa";

    private static final String YID = "yid";
    private static final String PROVISIONAL_COOKIES = "provisional_cookies";

    private static final String SUBSCRIPTIONS_PREF_FILE = "asdk_shared_preferences";
    private static final String KEY_ASKING_PERMISSION_FIRST_TIME =
            "KEY_ASKING_PERMISSION_FIRST_TIME";
    private static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    private static final int REQUEST_CODE_PERMISSIONS = 2399;

    private static final int MAX_RETRIES = 10;
    String mCredentialId;
    /**
     * request code for the account service select screen
     */
    protected static final int REQ_CODE_ACCOUNT_SERVICE_SELECT = 905;
    private static final int REQUEST_CODE_SLCC = 2777;
    /** extra parameter from caller */
    protected String provisionalCookies;
    protected String userAgent;
    /**
     * for tracking: whether the activity launch from account setting or other place
     */
    protected boolean mLaunchFromAccountSetting = false;
    private ProgressDialog progressDialog;

    private boolean forceLoad;
    boolean handled;
    /** whether a connectivity dialog was already shown */
    boolean dialogShown = false;
    /** return URL, to load after sign-in */
    protected String redirectUrl;
    /** URL for dismissing, if this is set, do not finish on dismiss */
    protected String dismissUrl;
    boolean loadOnResume = true, userLoggedOut;
    /**
     * Current Yahoo ID
     */
    protected String mYahooID;
    protected WebView mWebView = null;
    private AsyncTask<AccountInfo, Void, Boolean> mLoadTask;
    SubscribeResult subscribeResult;
    SmsRetriever smsRetriever;

    PhoneNumberProvider phoneNumberProvider;
    boolean signingIn = false;

    /**
     * The signed in provider of the web view
     */
    private String mProvider = PROVIDER_YAHOO;

    Handler mHandler = new Handler();
    protected int retryCount;
    int retryDelay = 100, maxRetries = MAX_RETRIES;
    Runnable pollRunnable = new ActivityPollRunnable(this);
    private CookieManager cookieManager = null;

    private boolean mResumed = false;

    public boolean shouldFinish() { return isAccountMissing(); }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("account_launch_from_setting", mLaunchFromAccountSetting);
        outState.putString("provisional_cookies", provisionalCookies);
        outState.putInt("retry_count", retryCount);
        outState.putString("yid", mYahooID);

        super.onSaveInstanceState(outState);
    }

    /* lazily creates the cookie manager */
    protected final CookieManager getCookieManager() {

        // Created once per activity; CookieSyncManager.createInstance runs before
        // CookieManager.getInstance, and a failure from getInstance is tracked when isNameNotFoundException accepts
        // it and then rethrown.
        if (cookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            try {
                cookieManager = CookieManager.getInstance();
            } catch (Exception e) {
                if (AccountUtils.isNameNotFoundException(e)) {
                    EventLogger.logEvent("asdk_web_" + getTrackingName() + "_name_not_found_exception", false, null);
                }
                throw e;
            }
        }

        return cookieManager;
    }

    protected synchronized ActivityWebViewClient getWebViewClient() {

        if (webViewClient == null) {
            webViewClient = new ActivityWebViewClient(this);
        }

        return webViewClient;
    }

    @Override protected void onStart() {
        super.onStart();

        // Subclasses decide whether the screen is still valid each time it becomes visible; the
        // early return skips any later start work.
        if (shouldFinish()) {
            finish();
            return;
        }
    }

    @Override protected void onStop() {
        // Stopping cancels any running load task and unregisters the SMS retriever so neither
        // outlives the visible activity.
        cancelLoad();

        if (smsRetriever != null) {
            smsRetriever.unregister(this);
        }

        super.onStop();
    }

    /**
     * Returns the tracking screen name of the subclass.
     */
    String getTrackingName() { return getPageName(); }

    /**
     * To get an additional code to screen.
     *
     * @return additional code
     */
    protected int getExtraCode() { return 0; }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.OVERRIDE_ACTIVITY_ANIMATION_ANTIBOT)) {
            overridePendingTransition(R.anim.account_antibot_in, R.anim.account_antibot_out);
        }

        // A restored instance wins over the intent extras, so the Yahoo ID, provisional cookies,
        // launch source and retry count survive a rotation or process death; a fresh launch starts
        // retryCount at 0.
        if (savedInstanceState != null) {
            mYahooID = savedInstanceState.getString("yid");
            // Restored provisional cookies default to an empty string rather than null, and both
            // count as empty for ValueUtils.isEmpty when choosing between provisional and stored
            // cookies.
            provisionalCookies = savedInstanceState.getString(PROVISIONAL_COOKIES, EMPTY_VALUE);
            mLaunchFromAccountSetting =
                    savedInstanceState.getBoolean("account_launch_from_setting", false);
            retryCount = savedInstanceState.getInt("retry_count");
        } else {
            mYahooID = getIntent().getStringExtra(YID);
            provisionalCookies = getIntent().getStringExtra(PROVISIONAL_COOKIES);

            mLaunchFromAccountSetting =
                    getIntent().getBooleanExtra("account_launch_from_setting", false);
            retryCount = 0;
        }

        // Layout must be inflated before checkCookies, because loadPage reads mWebView; an
        // exception isNameNotFoundException rejects is rethrown, the others end in an error dialog.
        try {
            setupLayout();
            checkCookies();
        } catch (Exception e) {
            if (AccountUtils.isNameNotFoundException(e)) {
                showErrorDialog(getResources().getString(
                        R.string.yahoo_account_webview_namenotfound_error));
            } else {

                throw e;
            }
        }
    }

    protected void onError(final int cat) { }

    protected void showNoInternet() {
        hideProgress();
        showMessageDialog(getString(R.string.account_no_internet_connection),
                getString(R.string.account_ok), false, new FinishActivityAction(this));
    }

    /** To inflate the main layout, subclass may override this method */
    protected void setupLayout() {
        inflateLayout(R.layout.account_webview);
    }

    /**
     * To set up WebView, this can be useful for overriding setupLayout
     *
     * @param resourceId the layout resource ID to override content view
     */
    protected final void inflateLayout(@LayoutRes int resourceId) {
        try {

            setContentView(resourceId);
            mWebView = (WebView) findViewById(R.id.webview);
            mWebView.setBackgroundColor(getResources().getColor(R.color.yahoo_account_background_light));
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        } catch (Exception e) {
            // A missing WebView package (isNameNotFoundException) is tracked and rethrown to onCreate; any other failure
            // only shows a message dialog and leaves mWebView possibly null.
            if (AccountUtils.isNameNotFoundException(e)) {

                EventLogger.logEvent("asdk_web_" + getTrackingName() +
                                "_name_not_found_exception", false, null);
                throw e;
            }

            String errMessage =
                    AccountUtils.getErrorMessage(BaseWebViewActivity.this, 2999);

            AccountDialogs.showMessageDialogWithAction(BaseWebViewActivity.this, errMessage);
        }
    }

    @Override protected void onResume() {
        mResumed = true;

        super.onResume();
    }

    @Override protected void onPause() {
        mResumed = false;

        super.onPause();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();

        cancelLoad();
    }

    protected void onPrepare() { }

    protected void onCleanup() { }

    @Override public void finish() {
        dismissProgress();

        super.finish();
    }

    public final String getYahooCookie() {
        return getCookieManager().getCookie("yahoo.com");
    }

    protected final void checkCookies() {
        String yahooCookie = getYahooCookie();

        // An existing yahoo.com cookie means a session is still present: all cookies are cleared
        // and pollRunnable is posted after retryDelay ms (100 by default) instead of loading now.
        if (yahooCookie != null) {
            getCookieManager().removeAllCookie();

            mHandler.postDelayed(pollRunnable, retryDelay);
        } else {
            loadPage();
        }
    }

    @Override public void onDestroy() {
        // Removes the pending cookie poll so it cannot run against a destroyed activity.
        mHandler.removeCallbacks(pollRunnable);

        if (mWebView != null) {

            mWebView.stopLoading();
        }

        super.onDestroy();
    }

    protected boolean shouldOverrideUrl(String url) { return false; }

    /**
     * To ask whether to skip the background task to prepare session cookies.
     *
     * @return whether to skip preparing cookies
     */
    protected boolean shouldSkipTask() { return false; }

    static void logEvent(final String event, final AnalyticsParams params,
            final boolean isApp) {
        EventLogger.logEvent(event, isApp, params);
    }

    /**
     * To format headers in HashMap
     */
    protected Map<String, String> buildHeaders(final String url, final String yid) {
        Map<String, String> headers = new HashMap<String, String>();
        // Provisional cookies from the caller take priority; otherwise the account manager's
        // cookie header for this yid and url is used, and an IOException leaves the map without a
        // Cookie header.
        if (!ValueUtils.isEmpty(provisionalCookies)) {
            headers.put("Cookie", buildProvisionalCookieHeader());
        } else {
            try {
                headers.put("Cookie", ((AccountManager2) AccountManager2.getInstance(this))
                        .getCookieHeaderForUri(yid, Uri.parse(url)));
            } catch (IOException ex) {
                new StringBuilder("Unable to add cookies header").append(ex.toString());
            }
        }

        return headers;
    }

    protected final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        }
        progressDialog.setTitle(EMPTY_VALUE);
        progressDialog.setMessage(getString(R.string.yahoo_account_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds "key=value" pairs from the provisional cookie JSON, keeping only the first
     * separator-delimited token of each value and appending the separator after every pair;
     * invalid JSON yields the pairs built so far, or an empty string.
     */
    @NonNull private String buildProvisionalCookieHeader() {
        StringBuilder builder = new StringBuilder();
        String key, value, tokenText;
        StringTokenizer tokens;

        try {
            JSONObject jsonObject = new JSONObject(provisionalCookies);

            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {

                key = (String) keys.next();
                value = (String) jsonObject.get(key);
                tokens = new StringTokenizer(value, AccountPreferenceKeys.separator.toString());
                // Values with no tokens, such as an empty string, are skipped entirely rather than
                // emitted as "key=".
                if (tokens.hasMoreTokens()) {
                    tokenText = tokens.nextToken();

                    builder.append(key).append("=").append(tokenText)
                            .append(AccountPreferenceKeys.separator);
                }
            }
        } catch (JSONException e) {
        }

        return builder.toString();
    }

    protected final void showError(int cat, int code) {
        onError(cat);

        hideProgress();
        showErrorDialog(AccountUtils.getErrorMessage(this, AccountUtils.getErrorCode(cat, code)));
    }

    /**
     * Hides the progress dialog if it's not null.
     */
    protected final void hideProgress() {
        // Dismissing can throw IllegalArgumentException when the dialog's window is already gone;
        // it is only logged.
        try {
            dismissProgress();
        } catch (IllegalArgumentException e) {
            DebugLog.debug(TAG, "IllegalArgumentException while dismissing Progress Dialog");
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showErrorDialog(String msg) {
        final Dialog dialog = new Dialog(BaseWebViewActivity.this);
        DialogUtils.setupOneButtonDialog(dialog, msg, getString(android.R.string.ok),
                new DismissAndFinishListener(this, dialog));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected String getStartUrl() { return buildUrl(); }

    /**
     * load the page content
     */
    protected final void loadPage() {
        signingIn = false;
        String url = getStartUrl();

        // getStartUrl must be overridden: the default null would throw here. Any url other than
        // about:blank that isValidUrl rejects shows a transport error and stops, with no settings or
        // cookies applied.
        if (!url.equals("about:blank") && !AccountUtils.isValidUrl(url)) {

            mWebView.stopLoading();
            Dialog dialog = new Dialog(this);
            DialogUtils.setupOneButtonDialog(dialog, getString(R.string.account_login_transport_error),
                    getString(R.string.account_ok),
                    new DismissAndExitListener(this, dialog));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        WebSettings mWebViewSettings = mWebView.getSettings();
        mWebViewSettings.setSavePassword(false);
        mWebViewSettings.setJavaScriptEnabled(true);
        userAgent = mWebViewSettings.getUserAgentString();
        
        mWebViewSettings.setUseWideViewPort(true);
        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setBuiltInZoomControls(true);
        mWebViewSettings.setPluginState(WebSettings.PluginState.ON);
        // Text zoom is scaled by the system font scale only while still at the default 100, and
        // only before KitKat or on release 4.4.2; e.g. fontScale 1.3 gives 130.
        if (mWebViewSettings.getTextZoom() == 100 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.RELEASE.equals("4.4.2"))) {
            mWebViewSettings.setTextZoom((int) (mWebViewSettings.getTextZoom() * getResources().getConfiguration().fontScale));
        }

        if (useJsBridge()) {

            // One bridge instance is reused across reloads and exposed to page scripts under the
            // name "asdk".
            if (jsBridge == null) {
                jsBridge = new JsBridge(this);
            }
            mWebView.addJavascriptInterface(jsBridge, "asdk");
        }

        mWebView.setWebViewClient(getWebClient());
        mWebView.setWebChromeClient(new ConsoleLogChromeClient(this));
        // Provisional cookies replace the account's stored cookies; a malformed JSON string is
        // logged and the page loads without them.
        if (!ValueUtils.isEmpty(provisionalCookies)) {
            try {
                setProvisionalCookies(new JSONObject(provisionalCookies));
            } catch (JSONException e) {
                DebugLog.debug(TAG, "Invalid format of provisional cookies");
            }

        } else {
            saveYidCookies();
        }
        loadUrl(url);
    }

    private void saveYidCookies() {
        AccountManager2 manager =
                (AccountManager2) AccountManager2.getInstance(this);
        manager.syncWebViewCookies(mYahooID, getCookieManager());
    }

    private void setProvisionalCookies(JSONObject jsonObject)
            throws JSONException {

        Iterator<?> keys = jsonObject.keys();
        StringBuilder cookieTextBuilder = new StringBuilder();
        String cookieKey, cookieValue;
        while( keys.hasNext() ) {
            // The builder is reset each pass so every setCookie call receives exactly one
            // "key=value" pair.
            cookieTextBuilder.setLength(0);

            cookieKey = (String) keys.next();
            cookieValue = (String) jsonObject.get(cookieKey);
            cookieTextBuilder.append(cookieKey)
                    .append("=")
                    .append(cookieValue);
            // The FS cookie is scoped to the login host; every other cookie goes to yahoo.com.
            if (cookieKey.equals("FS")) {
                getCookieManager().setCookie("https://login.yahoo.com", cookieTextBuilder.toString());
            } else {
                getCookieManager().setCookie("yahoo.com", cookieTextBuilder.toString());
            }
        }
    }

    /** default do not retry, subclasses override when differs */
    protected boolean shouldRetry() { return false; }

    protected boolean useJsBridge() { return false; }

    protected void loadUrl(final String url) {
        // forceLoad is a one-shot flag set by redirect: it loads directly once and is cleared so
        // later loads return to the background task path.
        if (shouldSkipTask() || forceLoad) {
            forceLoad = false;
            getWebViewClient().setLoading(false);
            Map<String, String> headers = getExtraHeaders(url, getDefaultMethod());
            mWebView.loadUrl(url, headers);
        } else {
            // The background task receives the url and headers built now; the progress dialog is
            // shown after the task is queued.
            FailureKind task = new FailureKind(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SubscriptionStore(url, getExtraHeaders(url, getDefaultMethod())));
            showProgress();
        }
    }

    /**
     * Error text could be shown due to network failure or unexpected error
     *
     * @return error text
     */
    protected String getErrorText() { return ""; }

    /**
     * Returns the default method to sign in, an empty string unless subclasses override it
     *
     * @return the default method
     */
    protected String getDefaultMethod() { return ""; }

    /**
     * Handles an action from the page, finishes on "dismiss" unless a dismiss url is handled
     */
    protected void onAction(String action, Map<String, String> params) {
        if ("dismiss".equals(action) && !handleDismissUrl()) {
            finish();
        }
    }

    /**
     * Returns the ".done" parameter, or the "done" parameter if it is empty
     */
    protected static String getTargetUrl(Map<String, String> params) {
        // ".done" takes precedence over "done"; if both are missing the result is null.
        String url = params.get(URL_PARAM_DOT_DONE);
        return ValueUtils.isEmpty(url) ? params.get(URL_PARAM_DONE) : url;
    }

    /**
     * Signs in with the dismiss url if one is set
     */
    protected boolean handleDismissUrl() {
        if (ValueUtils.isEmpty(dismissUrl)) {
            return false;
        }

        loadWithSignIn(dismissUrl, new HashMap<String, String>());

        return true;
    }

    /**
     * Checks internet connectivity, if it fails show alert
     */
    protected final void checkConnectivity() {
        // dialogShown limits the connectivity alert to one per activity: the airplane dialog when
        // isAirplaneModeOn reports it, otherwise the no-internet dialog.
        if (AccountUtils.isAirplaneModeOn(getApplicationContext()) && !dialogShown) {
            showAirplaneDialog();
            dialogShown = true;
        } else if (!dialogShown) {
            showNoInternet();
            dialogShown = true;
        }
    }

    public static String getDoneUrl() {
        return Uri.parse("https://mobileexchange.yahoo.com").buildUpon()
                .appendQueryParameter("slcc",
                        "0").toString();
    }

    public static String getDismissUrl() {
        return Uri.parse("https://mobileexchange.yahoo.com").buildUpon().appendPath("dismiss")
                .toString();
    }

    /**
     * load the URL after signing in, an active account is signed out silently first
     */
    final void loadWithSignIn(final String url, final Map<String, String> headers) {
        signingIn = true;

        final AccountManager2 manager =
                (AccountManager2) AccountManager2.getInstance(this);
        final String authToken = manager.getActiveYid();
        // With a token and an active account, sign-out runs first and LoadUrlAction continues to
        // the url from its callback; otherwise sign-in starts directly.
        if (authToken != null && manager.hasActiveSession()) {
            AccountSignOutController signOutController = new AccountSignOutController(BaseWebViewActivity.this, manager, 1);
            signOutController.setCallback(new LoadUrlAction(this, url, headers));
            signOutController.signOut(authToken, true);
        } else {
            performSignIn(url, headers);
        }
    }

    /**
     * Runs the sign-in task for the given url
     */
    final void performSignIn(final String url, final Map<String, String> headers) {
        // "0" matches the slcc value of the done url and means there is nothing to sign in to.
        if (ValueUtils.isEmpty(url) || "0".equals(url)) {
            return;
        }

        String method = null;
        method = headers.get(URL_PARAM_METHOD);
        if (method == null) {
            method = getDefaultMethod();
        }

        // Only handoff methods change mProvider, chosen by suffix; any other method keeps the
        // provider from the last sign-in, Yahoo by default.
        if (method.startsWith(METHOD_SIGNIN_HANDOFF_3PA)) {
            if (method.endsWith(PROVIDER_GOOGLE)) {
                mProvider = PROVIDER_GOOGLE;
            } else if (method.endsWith(PROVIDER_FACEBOOK)) {
                mProvider = PROVIDER_FACEBOOK;
            }
        }

        AccountUtils.executeParallel(
                new SignInTask(this,
                        (AccountManager2) AccountManager2.getInstance(this),
                        mProvider, method, headers),
                new String[]{url});
    }

    protected static boolean isMobileExchangeUrl(final String url) {
        return !ValueUtils.isEmpty(url) && Uri.parse("https://mobileexchange.yahoo.com").getHost()
                .equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public final void onSignInResult(final String yid, final int status, final String errMessage) {
        // Status 1260 is ignored here. An empty yid shows the error with a refresh action, shown
        // only while resumed.
        if (status != 1260) {
            if (ValueUtils.isEmpty(yid)) {
                showMessageDialog(errMessage, getString(R.string.account_ok), true,
                        new RefreshAction(this));
            } else {
                Intent intent = new Intent();
                intent.putExtra("yid", yid);
                intent.putExtra("slcc_login", "slcc_login");
                setResult(RESULT_OK, intent);

                // launch account service select screen when launched from account setting
                if (mLaunchFromAccountSetting) {
                    Intent launchASS =
                            new Intent(BaseWebViewActivity.this, AccountServiceSelectActivity.class);
                    launchASS.putExtra("yid", yid);
                    startActivityForResult(launchASS, REQ_CODE_ACCOUNT_SERVICE_SELECT);
                }
                if (!ValueUtils.isEmpty(redirectUrl)) {
                    redirect();
                    return;
                }
                finish();
            }
        }
    }

    final boolean isProviderSignUpEnabled() {
        return getResources().getBoolean(R.bool.ACCOUNT_PROVIDER_SIGN_UP);
    }

    final void postRationale() {
        mHandler.post(new PermissionRationaleDialog(this));
    }

    /**
     * Lets subclasses add parameters to the redirect url.
     */
    protected void addRedirectParams(Uri.Builder builder) { }

    /**
     * To do the redirection operation.
     */
    protected final void redirect() {
        Uri.Builder builder = Uri.parse(redirectUrl).buildUpon();

        addRedirectParams(builder);

        // Stored yid cookies are written into the web view only when the subclass opts out of
        // saving cookies.
        if (!shouldSaveCookies()) {
            saveYidCookies();
        }

        forceLoad = true;
        loadUrl(builder.toString());
    }

    protected boolean shouldSaveCookies() { return true; }

    protected final void showOkDialog(String message) {
        showMessageDialog(message, getString(R.string.account_ok), true, null);
    }

    protected void reload() {
        loadPage();
    }

    /**
     * Shows a message dialog with a single button.
     */
    protected final void showMessageDialog(final String message, String label,
            final boolean onlyShowIfResumed, final ActivityAction callback) {

        /*
         * only shows dialog when the activity is resumed if this is set to true
         */
        if (onlyShowIfResumed && !mResumed) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(BaseWebViewActivity.this);
        DialogUtils.setupOneButtonDialog(dialog, message, label, new DismissCallbackClickListener(this, dialog, callback));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected AsyncTask<AccountInfo, Void, Boolean> createLoadTask() {
        mLoadTask = new LoadTask(this);
        return mLoadTask;
    }

    private void cancelLoad() {

        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {

        // Results with an empty grant array, such as an interrupted request, are ignored;
        // otherwise the current page reloads, or the activity finishes if there is no url.
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                EventLogger.logEvent("asdk_acc_provider_contact_permission_deny", true, new AnalyticsParams());
            } else {
                EventLogger.logEvent("asdk_acc_provider_contact_permission_allow", true, new AnalyticsParams());
            }

            String url = null;

            if (mWebView != null) {
                url = mWebView.getUrl();
            }

            if (url != null && !url.isEmpty()) {
                loadUrl(url);
            } else {
                finish();
            }
        }
    }

    final boolean shouldShowRationale() {

        SharedPreferences mSubscriptionPrefs = getSharedPreferences(SUBSCRIPTIONS_PREF_FILE,
                Context.MODE_PRIVATE);
        // The rationale is shown on the first request, tracked by the preference defaulting to
        // true, or whenever the platform says it should be.
        return mSubscriptionPrefs.getBoolean(KEY_ASKING_PERMISSION_FIRST_TIME, true) ||
                ActivityCompat
                        .shouldShowRequestPermissionRationale(this, PERMISSION_GET_ACCOUNTS);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SLCC) {
            // The credential is used only if the extra is really a Credential; otherwise
            // mCredentialId becomes empty and the page still loads.
            Parcelable p = (requestCode == REQUEST_CODE_SLCC && data != null && data
                    .getParcelableExtra(ACTIVITY_COM_GOOGLE_ANDROID_GMS_CREDENTIALS_CREDENTIAL) !=
                    null && data.getParcelableExtra(
                    ACTIVITY_COM_GOOGLE_ANDROID_GMS_CREDENTIALS_CREDENTIAL) instanceof Credential)
                    ?
                    data.getParcelableExtra(
                            ACTIVITY_COM_GOOGLE_ANDROID_GMS_CREDENTIALS_CREDENTIAL) :
                    null;
            mCredentialId = p != null ? ((Credential) p).getId() : EMPTY_VALUE;

            loadPage();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private JsBridge jsBridge;

    protected void onBeforeLoad() { }

    protected void onPageResult(WebView view, Map<String, String> params) { }

    protected void showAirplaneDialog() {
        showAirplaneDialog(null);
    }

    /** Shows the airplane mode dialog */
    protected final void showAirplaneDialog(ActivityAction callback) {
        final Dialog dialog = new Dialog(this);
        DialogUtils.setupTwoButtonDialog(dialog, getString(R.string.account_login_airplane_title),
                getString(R.string.account_login_airplane_mode), getString(R.string.cancel), new DismissAndFinishClickListener(this, dialog, callback),
                getString(R.string.account_android_settings), new SettingsClickListener(this, dialog, callback));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Whether a login listener is set and the caller asked to notify it
     */
    protected final boolean hasPendingNotify() {
        return ((AccountManager2) AccountManager2.getInstance(getApplicationContext())).getSignInCallback() != null &&
                !mLaunchFromAccountSetting &&
                getIntent().getBooleanExtra("notify_listener", false);
    }

    /**
     * Builds tracking parameters with the url path and the user agent
     */
    AnalyticsParams buildAnalyticsParams(String url) {
        AnalyticsParams params = new AnalyticsParams();
        if (!ValueUtils.isEmpty(url)) {
            params.put("a_path", Uri.parse(url).getPath());
        }
        params.put("a_ua", userAgent);
        return params;
    }

    void addConnectionErrorParams(AnalyticsParams params) {
        if (AccountUtils.isAirplaneModeOn(getApplicationContext())) {
            params.put("a_err_code", 2301);
            params.put("a_err_desc", getString(R.string.account_login_airplane_mode));
            return;
        }
        params.put("a_err_code", 2300);
        params.put("a_err_desc", getString(R.string.account_no_internet_connection));
    }

    /**
     * Returns the "slcc" query parameter, or null if it is empty or "0"
     */
    String getSlccValue(String url) {
        // Returns null for a missing, empty or "0" slcc, so the done url from getDoneUrl yields
        // null.
        String slcc = Uri.parse(url).getQueryParameter("slcc");
        if (!ValueUtils.isEmpty(slcc) && !"0".equals(slcc)) {
            return slcc;
        }
        return null;
    }

    void showErrorMessage(String message) {
        showMessageDialog(message, getString(R.string.account_ok), true, new ErrorDialogAction(this));
    }


    // ----- hooks of the web screens -----

    /** The page's crumb, handed back by the page (see {@link #parseCrumb(Map)}). */
    protected String crumb;

    /** Url the page returns to when its flow is done. */
    protected String returnUrl = getDoneUrl();

    /** Url the page goes to when its flow is done (same as {@link #returnUrl}). */
    protected String doneUrl = getDoneUrl();

    /** Name of the screen for tracking. */
    protected String getPageName() { return getPageId(); }

    /** Id of the page. */
    protected String getPageId() { return getHandoffSource(); }

    /** Source name of a hand-off from this screen. */
    protected String getHandoffSource() { return getAccountKey(); }

    String getAccountKey() { return "account_web"; }

    /** Name of the sign-in provider of the page (Yahoo unless the page says otherwise). */
    protected String getProviderName() { return mProvider; }

    /** Whether the screen's account is signed out, which closes the screen. */
    public boolean isSignedOut() { return false; }

    /** Whether the screen's account is gone, which closes the screen. */
    public boolean isAccountMissing() { return isSignedOut(); }

    /** Whether the screen shows its own native header. */
    protected boolean usesNativeHeader() { return false; }

    /** Whether the page may be refreshed. */
    protected boolean supportsRefresh() { return shouldRetry(); }

    /** Whether the page may be refreshed. */
    protected boolean isRefreshAllowed() { return supportsRefresh(); }

    /** Whether the user may dismiss the screen. */
    protected boolean isDismissable() { return true; }

    /** Whether the screen fills the display. */
    protected boolean isFullScreen() { return true; }

    /** Whether back navigates the web view's history. */
    protected boolean isWebNavigationEnabled() { return false; }

    /** Whether the progress dialog shows while the page loads. */
    public boolean shouldShowProgress() { return true; }

    /** Navigation mode of the screen (0: none). */
    protected int getNavigationMode() { return 0; }

    /** Url of the page; see {@link #getStartUrl()}. */
    protected String buildUrl() { return buildFallbackUrl(); }

    /** Url of the page when the screen is a fallback for a native flow. */
    protected String buildFallbackUrl() { return buildCaptchaUrl(); }

    /** Url of the page when the screen shows a captcha. */
    protected String buildCaptchaUrl() { return null; }

    /** @return the url the page returns to when done */
    protected String getReturnUrl() { return returnUrl; }

    /** Adds the sign-in parameters of the page to its url. */
    protected void appendAuthParams(Uri.Builder builder) { appendSessionParams(builder); }

    /** Adds the account session's parameters to the page url. */
    protected void appendSessionParams(Uri.Builder builder) { }

    /** Adds the parameters every account page gets. */
    protected void appendCommonParams(Uri.Builder builder) { appendQueryParameters(builder); }

    /** Adds the screen's own query parameters. */
    protected void appendQueryParameters(Uri.Builder builder) {
        if (!ValueUtils.isEmpty(mYahooID)) {
            builder.appendQueryParameter("login", mYahooID);
        }
    }

    /** Headers to load a page with: the cookie headers of the screen's account. */
    protected Map<String, String> getExtraHeaders(String url, String method) {
        return buildHeaders(url, mYahooID);
    }

    /** Query parameters added when a page is loaded from the given host and path. */
    protected Map<String, String> getExtraParams(String host, String path) {
        return new HashMap<String, String>();
    }

    /** Handles an action that the page hands back; see {@link #onAction(String, Map)}. */
    protected void handleAction(String action, Map<String, String> params) { onAction(action, params); }

    /** Handles a message from the page's script bridge. */
    protected void handleJsMessage(String method, Map<String, String> args) {
        if ("dismiss".equals(method)) {
            handleAction("dismiss", args);
        }
    }

    /** Hands a script bridge message to the screen. */
    public final void postJsMessage(String method, Map<String, String> args) {
        handleJsMessage(method, args);
    }

    /** Handles a message of the page's hand-off bridge. */
    protected void onBridgeMessage(String key, Map<String, String> args) { handleJsMessage(key, args); }

    /** Reports a page error for tracking. */
    protected void reportError(int errorCode) { }

    /** Goes back in the web view's history if it can. */
    protected boolean handleBackNavigation() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Goes back in the web view's history if it can. */
    protected boolean goBackInWebView() { return handleBackNavigation(); }

    /** Loads the page's content again. */
    protected final void loadContent() { loadPage(); }

    /** Loads the page again. */
    protected final void reloadPage() {
        if (!ValueUtils.isEmpty(signUpUrl)) {
            loadUrl(signUpUrl);
        } else {
            reload();
        }
    }

    /** Url of the sign-up page that {@link #reloadPage()} loads, when the page set one. */
    protected String signUpUrl;

    /** Loads the given url in the web view (with the screen's headers). */
    protected final void startUrlLoad(String url) { loadUrl(url); }

    /** Loads the screen's page into the given web view. */
    protected void loadPage(WebView view) { view.loadUrl(getStartUrl(), getExtraHeaders(getStartUrl(), getDefaultMethod())); }

    /** Called when the page has been handled completely. */
    protected void onComplete(WebView view) { finish(); }

    /** Called when the anti-bot page is done. */
    protected void loadAntiBotPage(WebView view) { onComplete(view); }

    /** Called with each url the page goes to. */
    protected void onPageUrl(String url) { }

    /** @return the data the page returned */
    protected Map<String, String> getPageData() { return new HashMap<String, String>(); }

    /** @return the crumb in the page's arguments */
    protected String parseCrumb(Map<String, String> args) { return args == null ? null : args.get("crumb"); }

    /** Returns the crumb to the caller and closes the screen. */
    protected final void finishWithCrumb() {
        Intent intent = new Intent();
        intent.putExtra("crumb", crumb);
        intent.putExtra("yid", mYahooID);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** Ends a hand-off from the page and closes the screen. */
    protected void finishHandoff() {
        setResult(RESULT_OK);
        finish();
    }

    /** Handles the result of the screen's flow; the screen closes. */
    protected void handleResult(int result) { finish(); }

    /** Asks for the session's scrumb. */
    protected void requestScrumb() { }

    /** Shows the generic error. */
    protected final void showError() { showError(0, 2999); }

    /** Shows an error message and closes the screen when it is dismissed. */
    protected final void showError(String message) { showErrorDialog(message); }

    /** @return the error message shown for a failed page */
    protected String getErrorMessage() { return getErrorText(); }

    /** Text of the dialog asking whether to cancel. */
    protected String getCancelMessage() { return getWarningText(); }

    /** Text of the dialog asking whether to cancel. */
    protected String getWarningText() { return getCancelSignInWarning(); }

    /** Text of the dialog asking whether to cancel the sign-in. */
    protected String getCancelSignInWarning() { return null; }

    /** Tracks a cancel. */
    protected void trackCancel() { reportCancel(); }

    /** Tracks a cancel. */
    protected void reportCancel() { logCancelEvent(); }

    /** Tracks a cancel. */
    protected void logCancelEvent() { }

    /** Tracks a recovered account. */
    protected void trackRecoverAccount() { reportUnlockAccount(); }

    /** Tracks an unlocked account. */
    protected void reportUnlockAccount() { }

    /** Tracks a sign-up. */
    protected void logSignUpEvent() { }

    /** Whether the url ends the page's flow. */
    protected boolean isCompletionUrl(String url) { return isMobileExchangeUrl(url); }

    /** Called when a hand-off from the page fails. */
    protected void onHandoffError(WebView webView, Map<String, String> args) { showError(); }

    /** Type of hand-off the page does. */
    protected String getHandoffType() { return getDefaultMethod(); }

    /** Whether the page may hand off to the app. */
    protected boolean isHandoffEnabled() { return true; }

    /** Whether seamless registration is on. */
    protected boolean isSeamlessRegistrationEnabled() { return false; }

    /** Whether the page needs the contacts permission (for account providers). */
    protected boolean isAccountPermissionNeeded() { return isProviderSignUpEnabled(); }

    /** Whether the contacts permission has been asked for before. */
    protected boolean wasPermissionRequested() { return !shouldShowRationale(); }

    /** @return a url built from the page's arguments ("url", or the done url) */
    protected String buildUrlFromArgs(Map<String, String> args) {
        String url = args.get("url");
        return ValueUtils.isEmpty(url) ? getTargetUrl(args) : url;
    }

    /** The screen's web view client; subclasses may use their own. */
    protected synchronized ActivityWebViewClient getWebClient() { return getWebViewClient(); }
}
