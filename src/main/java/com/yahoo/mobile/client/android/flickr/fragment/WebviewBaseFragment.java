/*
 * Hosts a single WebView for profile tabs. It inflates the layout, configures the view once in
 * onViewCreated, and routes the ProfileTabListener calls for scrolling, reload and touch straight
 * to it. While the fragment is visible to the user and loadOnVisible is set, it reports visibility
 * to a parent ProfileFragment. Subclasses such as LoginFragment call super.onViewCreated first, so
 * webView is set before they use it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileTabListener;
import com.yahoo.mobile.client.android.flickr.auth2.UserAgent;

public class WebviewBaseFragment extends FlickrBaseFragment implements ProfileTabListener {

    protected WebView webView;
    private final String TAG = WebviewBaseFragment.class.getSimpleName();

    /**
     * Set to true in the constructor and not changed in this class; when it is false, becoming
     * visible sends no visibility notice.
     */
    boolean loadOnVisible;

    public WebviewBaseFragment() {
        loadOnVisible = true;
    }

    @Override
    public final boolean canScrollUp() {
        // Returns true when the web view cannot scroll any further toward the top, that is, when
        // it already shows the top of its content.
        return !webView.canScrollVertically(-1);
    }

    @Override
    public final void scrollToTop() {
        webView.scrollTo(0, 0);
    }

    @Override
    public final void reload(boolean userInitiated) {
        // The userInitiated flag is ignored; every call reloads the current page.
        webView.reload();
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        webView.dispatchTouchEvent(event);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every ProfileTabListener method dereferences webView, so none of them may run before
        // this assignment.
        webView = (WebView) view.findViewById(R.id.webview);

        CookieSyncManager.createInstance(getActivity().getApplicationContext());

        WebSettings settings = webView.getSettings();
        settings.setLightTouchEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setUseWideViewPort(true);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);

        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/tmp/");
        settings.setNeedInitialFocus(false);
        settings.setAllowFileAccess(false);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The string from UserAgent replaces the WebView default for every page this view loads.
        settings.setUserAgentString(new UserAgent(getActivity()).getUserAgent());

        // Clearing cache and history starts each new view without cached content or back
        // navigation left over from an earlier one.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    /**
     * Tell the parent profile fragment about our visibility while we are the visible tab
     */
    @Override
    public final void notifyParentVisibility(boolean visibility) {

        Fragment parentFragment = getParentFragment();
        if ((parentFragment != null) && parentFragment instanceof ProfileFragment) {

            // The parent is told only while this tab holds the user-visible hint, so hidden tabs
            // do not report.
            if (getUserVisibleHint()) {
                ((ProfileFragment) parentFragment).onVisibilityChanged(visibility);
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible is reported; losing visibility triggers no notify here.
        if (isVisibleToUser && loadOnVisible) {
            notifyParentVisibility(true);
        }
    }
}
