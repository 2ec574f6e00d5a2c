/*
 * Shows one page in a WebView from a url or html string given in the intent, with back, done and
 * share buttons and an animated progress bar. onCreate reads the extras into fields (transitions,
 * cookies, result receiver, session id, disabled buttons) and configures the WebView. It then
 * loads the content, or finishes at once when neither url nor html is present.
 * BrowserWebViewClient and BrowserChromeClient call back through the BrowserListener methods,
 * which drive the progress bar, title, full-screen custom views and per-page telemetry keyed by
 * sessionId. Lifecycle methods pause, resume and destroy the WebView, and every close goes through
 * finishWithAnimation so the finish transition is applied.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.android.sharing.ShareDialogFragment;
import com.yahoo.android.sharing.ShareData;
import com.yahoo.android.sharing.action.CopyShareAction;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.ymobileminibrowser.util.TypefaceLoader;
import com.yahoo.mobile.client.share.ymobileminibrowser.webview.BrowserChromeClient;
import com.yahoo.mobile.client.share.ymobileminibrowser.webview.BrowserListener;
import com.yahoo.mobile.client.share.ymobileminibrowser.webview.BrowserWebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Minimal in-app browser that loads the url and/or html passed in the intent extras.
 * At least url or html is required; without either the activity finishes right away.
 */
public class YMobileMiniBrowserActivity extends FragmentActivity implements View.OnClickListener, BrowserListener {
    private static final String TAG = YMobileMiniBrowserActivity.class.getSimpleName();

    // HTML String with Extra "HTML_STRING"
    // Url string with extra "WEB_URL"
    private WebView webView;
    /**
     * Its visibility is the only record of whether a custom view is showing; isCustomViewShowing
     * reads it.
     */
    private FrameLayout customViewContainer;
    private TextView titleView;
    private TextView backButton;
    private TextView doneButton;
    private TextView shareButton;
    /**
     * Package-visible so that ProgressAnimationListener and HideProgressRunnable can fade and hide
     * it.
     */
    ProgressBar progressBar;
    /**
     * Callback for the view passed to showCustomView; it is null when no view is showing or after
     * the view was hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set after the first pageFinished, so logFirstPageLoad is sent once per activity instance.
     */
    private boolean firstPageReported = false;

    // Extras can set the boolean USE_START_ANIMATION together with START_ENTER_ANIMATION_ID and
    // START_EXIT_ANIMATION_ID, and the boolean USE_FINISH_ANIMATION together with
    // FINISH_ENTER_ANIMATION_ID and FINISH_EXIT_ANIMATION_ID, to override the default transitions.

    private boolean useFinishAnimation = false;
    /**
     * The four ids stay 0 unless the matching flag and id extras are present;
     * overridePendingTransition treats 0 as no animation for that side.
     */
    private int finishExitAnimationId = 0;
    private int finishEnterAnimationId = 0;
    private int startExitAnimationId = 0;
    private int startEnterAnimationId = 0;
    /**
     * Sent RESULT_OK with an empty bundle from onStop once the activity is finishing.
     */
    private ResultReceiver resultReceiver;

    /**
     * Holds the start time per url from pageStarted until pageFinished consumes it; a second start
     * of the same url overwrites the earlier time.
     */
    private HashMap<String, Long> pageStartTimes = new HashMap<>();
    /**
     * Telemetry in pageStarted, loadingResource and pageFinished is recorded only when this is
     * set.
     */
    private String sessionId;
    private boolean sharingDisabled = false;
    private boolean doneButtonDisabled = false;
    /**
     * Passed inverted to BrowserWebViewClient.setSyncCookies when the WebView client is set up.
     */
    private boolean customCookiesEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No title bar
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();

            if (b != null) {
                // Both start ids are read only when USE_START_ANIMATION is true; a missing id
                // keeps 0.
                if (b.containsKey("USE_START_ANIMATION") && b.getBoolean("USE_START_ANIMATION")) {
                    if (b.containsKey("START_ENTER_ANIMATION_ID")) {
                        startEnterAnimationId = b.getInt("START_ENTER_ANIMATION_ID");
                    }
                    if (b.containsKey("START_EXIT_ANIMATION_ID")) {
                        startExitAnimationId = b.getInt("START_EXIT_ANIMATION_ID");
                    }
                }
                // useFinishAnimation takes the extra's value, and the finish ids are read only
                // when that value is true.
                if (b.containsKey("USE_FINISH_ANIMATION")) {
                    useFinishAnimation = b.getBoolean("USE_FINISH_ANIMATION");
                    if (useFinishAnimation) {
                        if (b.containsKey("FINISH_ENTER_ANIMATION_ID")) {
                            finishEnterAnimationId = b.getInt("FINISH_ENTER_ANIMATION_ID");
                        }
                        if (b.containsKey("FINISH_EXIT_ANIMATION_ID")) {
                            finishExitAnimationId = b.getInt("FINISH_EXIT_ANIMATION_ID");
                        }
                    }
                }

                if (b.containsKey("Extra_Result_Receiver")) {
                    resultReceiver = (ResultReceiver) b.getParcelable("Extra_Result_Receiver");
                }

                // The key's presence alone enables custom cookies, even when its bundle is null or
                // empty.
                customCookiesEnabled = b.containsKey("USE_CUSTOM_COOKIES");
                if (customCookiesEnabled) {
                    Bundle cookies = b.getBundle("USE_CUSTOM_COOKIES");
                    if (cookies != null) {
                        // Each key is the url passed to CookieManager.setCookie, and its string
                        // value is the cookie; null or non-string values are skipped.
                        for (String key : cookies.keySet()) {
                            String cookieValue = cookies.getString(key);
                            if (cookieValue != null) {
                                CookieManager.getInstance().setCookie(key, cookieValue);
                            }
                        }
                    }
                }

                // Both flags default to false when the extra is missing.
                sharingDisabled = b.getBoolean("Disable_Sharing", false);
                doneButtonDisabled = b.getBoolean("Disable_Done_Button", false);

                if (b.containsKey("sid")) {
                    sessionId = b.getString("sid");
                }
            }
        }
        // Apply the start transition, if any
        this.overridePendingTransition(startEnterAnimationId, startExitAnimationId);

        setContentView(R.layout.ymobile_mini_browser_layout);

        setProgressBarVisibility(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (TextView) findViewById(R.id.back_button);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);
        // Hidden at start; updateProgress shows it whenever the WebView has history to go back to.
        backButton.setVisibility(View.GONE);

        backButton.setTypeface(TypefaceLoader.getTypeface(this));

        doneButton = (TextView) findViewById(R.id.done_button);
        // A disabled done button is hidden and gets no click listener, so onClick never receives
        // it.
        if (doneButtonDisabled) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setText(getResources().getString(R.string.minibrowser_done));
            doneButton.setOnClickListener(this);
        }

        shareButton = (TextView) findViewById(R.id.share_button);
        if (sharingDisabled) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setTypeface(TypefaceLoader.getTypeface(this));
            shareButton.setOnClickListener(this);
        }

        webView = (WebView) findViewById(R.id.web_search_results);
        customViewContainer = (FrameLayout) findViewById(R.id.custom_view_container);
        webView.setVisibility(View.VISIBLE);

        BrowserWebViewClient wv = new BrowserWebViewClient(this);
        wv.setSyncCookies(!customCookiesEnabled);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(wv);
        CookieSyncManager.createInstance(this.getApplicationContext());
        WebSettings webSetting = webView.getSettings();

        webSetting.setLightTouchEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultFontSize(16);
        webSetting.setDefaultFixedFontSize(13);
        webSetting.setSaveFormData(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setSupportMultipleWindows(false);

        // Built in zoom for browser
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setDisplayZoomControls(false);

        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath("/tmp/");
        webSetting.setNeedInitialFocus(false);
        webSetting.setAllowFileAccess(false);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);

        webSetting.setDomStorageEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // Third-party cookies can be set per WebView only from API 21, where this call exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        String url;
        // A url saved by onSaveInstanceState takes priority over WEB_URL, so a recreated activity
        // reopens the page it last showed.
        if (savedInstanceState != null && savedInstanceState.containsKey("RESUME_URL")) {
            url = savedInstanceState.getString("RESUME_URL");
        } else {
            // No previous State to resume from, get URL from intent
            url = getIntent().getStringExtra("WEB_URL");
        }
        // The html always comes from the intent, even when the activity is recreated.
        String html = getIntent().getStringExtra("HTML_STRING");

        // No Url/HTML, return to where you came from
        Intent i = getIntent();
        Bundle extras = getIntent().getExtras();
        // With neither url nor html the activity finishes, but the progress bar setup below still
        // runs.
        if (ValueUtils.isEmpty(url) && ValueUtils.isEmpty(html)) {
            finishWithAnimation();
        } else {
            // Check to see if app information exists
            if (extras.containsKey("App_Name") && extras.containsKey("App_Version")) {
                String userAgent = webView.getSettings().getUserAgentString() + " ";
                userAgent += i.getStringExtra("App_Name") + "/" + i.getStringExtra("App_Version");
                webView.getSettings().setUserAgentString(userAgent);
            }
            // Appended with no separator, after any name/version suffix added above.
            if (extras.containsKey("User_Agent_Append_String")) {
                String userAgent = webView.getSettings().getUserAgentString();
                userAgent += i.getStringExtra("User_Agent_Append_String");
                webView.getSettings().setUserAgentString(userAgent);
            }

            // Browser-opened analytics fire only when a url is given, not for html alone.
            if (!ValueUtils.isEmpty(url)) {
                // Start Analytics
                Analytics.logBrowserOpened(url);
            }

            // Use HTML first
            if (!ValueUtils.isEmpty(html)) {
                // The url serves as both base and history url, so relative links in the html
                // resolve against it.
                if (!ValueUtils.isEmpty(url)) {
                    webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
                } else {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
            // Check for Referrer to set
            else if (extras.containsKey("Referer")) {
                // The Referer header is sent only in this branch; html loading ignores it.
                String referer = i.getStringExtra("Referer");
                titleView.setText(url);
                webView.loadUrl(url);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
            }
            // Use regular URL load
            else {
                // The title shows the url until receivedTitle replaces it with the page's title.
                titleView.setText(url);
                webView.loadUrl(url);
            }
            // for keyboard to respond to touch and focus
            webView.requestFocus();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // updateProgress and ProgressAnimationListener compare the bar's progress against this
        // value.
        progressMax = getResources().getInteger(R.integer.progressBarMaxValue);
    }

    /**
     * Builds an intent from the application context with only WEB_URL set, so no transition,
     * cookie or telemetry extras apply.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context.getApplicationContext(), YMobileMiniBrowserActivity.class);
        intent.putExtra("WEB_URL", url);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            Snoopy2.getInstance().logScreenView("mssdk_browser_screen", 0L, true, null, null, 3);
        } catch (Exception e) {
            // Screen view logging is best effort.
        }
    }

    /**
     * Pause the activity, hiding custom view and pausing the web view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes any custom view and tells its callback that it was hidden.
        hideCustomView(true);

        // WebView pause and resume are called through reflection, and the first exception clears
        // the matching flag so the call is not tried again.
        if (webViewPauseSupported) {
            try {
                Method onPause = WebView.class.getMethod("onPause");
                onPause.invoke(webView);
            } catch (Exception e) {
                webViewPauseSupported = false;
            }
        }
        if (webViewTimersSupported) {
            try {
                Method onPauseTimers = WebView.class.getMethod("onPauseTimers");
                onPauseTimers.invoke(webView);
            } catch (Exception e) {
                webViewTimersSupported = false;
            }
        }
    }

    @Override
    protected void onStop() {
        // The receiver is notified only when the activity is going away for good, not when it
        // stops for a configuration change or for moving to the background.
        if (isFinishing() && resultReceiver != null) {
            resultReceiver.send(Activity.RESULT_OK, new Bundle());
        }
        super.onStop();
    }

    /**
     * Resume the web view and its timers.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (webViewPauseSupported) {
            try {
                Method onResume = WebView.class.getMethod("onResume");
                onResume.invoke(webView);
            } catch (Exception e) {
                webViewPauseSupported = false;
            }
        }
        if (webViewTimersSupported) {
            try {
                Method onResumeTimers = WebView.class.getMethod("onResumeTimers");
                onResumeTimers.invoke(webView);
            } catch (Exception e) {
                webViewTimersSupported = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detach the WebView from its parent before destroying it
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            (ViewGroup.class.cast(parent)).removeView(webView);
        }

        // Child views are cleared before destroy releases the WebView.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current page url under the key that onCreate checks before falling back to
        // WEB_URL.
        outState.putString("RESUME_URL", webView.getUrl());
    }

    @Override
    public void onBackPressed() {
        // An open custom view consumes the first back press, and its callback is notified.
        if (isCustomViewShowing()) {
            hideCustomView(true);
            return;
        }

        // Go back in Web History if possible
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            progressBar.setVisibility(View.GONE);
            Analytics.logClose();
            finishWithAnimation();
            super.onBackPressed();
        }
    }

    /**
     * Finish this activity, applying the finish transition if enabled.
     */
    private void finishWithAnimation() {
        // overridePendingTransition has to follow finish directly for the finish transition to
        // take effect.
        this.finish();
        if (useFinishAnimation) {
            this.overridePendingTransition(finishEnterAnimationId, finishExitAnimationId);
        }
    }

    /**
     * Maximum bar value, read from resources at the end of onCreate.
     */
    int progressMax;

    /**
     * Called with each new progress value, and the back button's visibility follows the WebView
     * history. A bar left at progressMax by the last load is reset to 0, so the next load animates
     * from empty. The bar only moves forward: with the bar at 40, a call with 30 does nothing,
     * while 70 starts a one-second decelerating animation from 40 to 70. Its listener fades the
     * bar out if that animation ends at progressMax.
     */
    @Override
    public final void updateProgress(int progress) {

        progressBar.bringToFront();
        if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (progressBar.getProgress() == progressMax) {
            progressBar.setProgress(0);
        }
        synchronized (this)
        {

            if (progressBar.getProgress() < progress) {

                progressBar.setVisibility(View.VISIBLE);
                //Creating object animator
                String animVar = "progress";
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, animVar, progress);
                //Setting up duration
                animation.setDuration(1000);
                //Defining decelerating interpolator to get the final animation
                animation.setInterpolator(new DecelerateInterpolator());
                animation.addListener(new ProgressAnimationListener(this));
                //Starting animation
                animation.start();

            }
        }
    }

    /**
     * Logs the first page load once. Then, when a session id is set and a start time exists for
     * the same url, it records the elapsed time; a page started at 1000 and finished at 1750 gives
     * 750 ms. The start entry is removed, so a repeated finish for that url records nothing.
     */
    @Override
    public final void pageFinished(String url) {
        long endTime = System.currentTimeMillis();
        if (!firstPageReported) {
            Analytics.logFirstPageLoad(url);
            firstPageReported = true;
        }

        if (sessionId != null && pageStartTimes.containsKey(url)) {
            long startTime = pageStartTimes.get(url);

            Telemetry.getInstance().recordNetworkEventSimple(sessionId, null, "minibrowser", startTime,
                    endTime - startTime, url, -1L, "-1", 0, Telemetry.getNetworkType(this));
            pageStartTimes.remove(url);
        }
    }

    /**
     * Each resource load is recorded as a point event with duration -1 and status "-3", and only
     * when a session id is set.
     */
    @Override
    public final void loadingResource(String url) {
        if (sessionId != null) {
            final long loadingTime = System.currentTimeMillis();
            Telemetry.getInstance().recordNetworkEventSimple(sessionId, null, "minibrowser", loadingTime,
                    -1L, url, -1L, "-3", 0, Telemetry.getNetworkType(this));
        }
    }

    /**
     * Stores the start time for pageFinished and records a start event with duration -1 and status
     * "-1".
     */
    @Override
    public final void pageStarted(String url) {
        if (sessionId != null) {
            long loadingTime = System.currentTimeMillis();
            pageStartTimes.put(url, loadingTime);

            Telemetry.getInstance().recordNetworkEventSimple(sessionId, null, "minibrowser", loadingTime,
                    -1L, url, -1L, "-1", 0, Telemetry.getNetworkType(this));
        }
    }

    /**
     * The page title replaces the url shown since onCreate; a title that arrives before titleView
     * is set is dropped.
     */
    @Override
    public final void receivedTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Back goes through history like onBackPressed. When there is no history it closes the
        // browser, and a custom view is closed without notifying its callback.
        if (view == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
                Analytics.logBack();
            } else {
                hideCustomView();
                Analytics.logClose();
                finishWithAnimation();
            }
        } else if (view == shareButton) {
            // The share dialog is built from the page's current url and title and shown under the
            // tag "share".
            String url = webView.getUrl();
            String title = webView.getTitle();

            ShareData data = new ShareData();
            data.setMessage(title);
            data.setSubject(url);
            data.setLink(title);

            ShareDialogFragment fragment = ShareDialogFragment.newInstance(data);
            fragment.addSelectedItem(new CopyShareAction());
            fragment.show(getSupportFragmentManager(), "share");

            Analytics.logShare();
        } else if (view == doneButton) {
            hideCustomView();
            Analytics.logClose();
            finishWithAnimation();
        }
    }

    /**
     * A custom view that is already shown is replaced without notifying its old callback. The new
     * view fills the container, whose visibility then marks it as showing.
     */
    @Override
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback cb) {
        if (isCustomViewShowing()) {
            hideCustomView(false);
        }
        this.customViewCallback = cb;
        customViewContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes a showing custom view without calling its callback, and does nothing when none is
     * showing.
     */
    @Override
    public final void hideCustomView() {
        if (isCustomViewShowing()) {
            hideCustomView(false);
        }
    }

    private boolean isCustomViewShowing() {
        return (customViewContainer.getVisibility() == View.VISIBLE);
    }

    /**
     * Removes the custom view; when notifyCallback is set, the pending callback is told it was hidden.
     */
    private void hideCustomView(boolean notifyCallback) {
        if (notifyCallback && customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // The callback is cleared and the container emptied whether or not the callback was
        // notified.
        customViewCallback = null;
        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
    }

    /**
     * Static, so one failed reflective call turns that feature off for every browser instance for
     * the rest of the process.
     */
    private static boolean webViewPauseSupported = true;
    private static boolean webViewTimersSupported = true;
}
