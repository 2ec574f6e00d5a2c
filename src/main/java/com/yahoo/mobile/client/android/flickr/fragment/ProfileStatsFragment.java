/*
 * A profile tab that shows statistics pages in a WebView, with the scroll-listener calls from the
 * parent passed on to that WebView. onAttach reads the profile user id from the arguments.
 * onViewCreated then configures the WebView and finds the account whose yid matches the
 * AuthManager session. It also installs StatsWebViewClient and StatsChromeClient and asks the
 * person cache for the profile owner's record through ProfileStatsPersonCallback.
 * loadAuthenticatedPage requests auth cookies for an account and a path, and the reply goes to
 * CookieAuthCallback; setSessionCookies writes an account's cookies into the shared CookieManager.
 * Loading-indicator changes reach the parent fragment only while this tab is visible to the user.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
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
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth2.FlickrApi;
import com.yahoo.mobile.client.android.flickr.auth2.UserAgent;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderSwitchCallback;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileScrollListener;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;

import java.util.regex.Pattern;

public class ProfileStatsFragment extends FlickrBaseFragment implements ProfileScrollListener{
    public static final Pattern statsPathPattern = Pattern.compile("/photos/([\\d])+@N([0][\\d])/stats");
    public static final Pattern mePhotoStatsPattern = Pattern.compile("/photos/me/stats");
    /**
     * Same id form as above, followed by "/stats/allphotos", an optional slash and an optional
     * word segment with its own optional slash; for example
     * "/photos/123@N05/stats/allphotos/views/" matches.
     */
    public static final Pattern allPhotosPattern = Pattern.compile("/photos/([\\d])+@N([0][\\d])/stats/allphotos(/)?(\\w+/?)?");

    WebView webView;
    String yid;
    AccountInfo accountSession;
    String pendingUrl;
    private String userId;
    /**
     * While true, becoming visible to the user raises the loading indicator in setUserVisibleHint.
     */
    boolean notifyOnVisible = true;

    String logTag =  ProfileStatsFragment.class.getSimpleName();

    /**
     * Reloads the page whatever the value of the flag.
     */
    @Override
    public void setScrollEnabled(boolean enabled){
        webView.reload();
    }

    @Override
    public void onTouchEvent(MotionEvent event){
        webView.dispatchTouchEvent(event);
    }

    /**
     * canScrollVertically(-1) is false only when the page cannot scroll further up, so the view
     * counts as expanded exactly when it sits at its top.
     */
    @Override
    public boolean isExpanded() {
        return !webView.canScrollVertically(-1);
    };

    /**
     * Scrolling to the origin puts the page at its top, which makes isExpanded return true.
     */
    @Override
    public void collapse() {
        webView.scrollTo(0, 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_stats_fragment, container, false);
    }

    /**
     * The id stored under "user_id" is read back in onAttach, so the fragment needs these
     * arguments; without them getArguments() returns null there.
     */
    public static ProfileStatsFragment newInstance(String id) {
        Bundle args = new Bundle();
        ProfileStatsFragment fragment = new ProfileStatsFragment();
        args.putString("user_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        // Reading the id here sets userId before onViewCreated passes it to the person cache
        // lookup.
        userId = getArguments().getString("user_id");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.profile_stats_webview);

        final AccountManager3 am = AccountManager2.getInstance(getActivity());
        // The account is looked up by the yid of the current AuthManager session, not by the
        // profile userId, so the cookies belong to the signed-in viewer.
        String authManagerYid = AuthManager.getInstance(getActivity()).getSession().getYid();

        accountSession = am.getAccount(authManagerYid);
        // The cookie sync manager is created before any cookie work that follows in this fragment.
        CookieSyncManager.createInstance(getActivity().getApplicationContext());
        WebSettings s = webView.getSettings();

        s.setLightTouchEnabled(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setLoadWithOverviewMode(true);
        s.setLoadsImagesAutomatically(true);
        s.setUseWideViewPort(true);
        s.setDefaultFontSize(16);
        s.setDefaultFixedFontSize(13);
        s.setSaveFormData(true);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setSupportMultipleWindows(false);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setGeolocationEnabled(true);
        s.setGeolocationDatabasePath("/tmp/");
        s.setNeedInitialFocus(false);
        s.setAllowFileAccess(false);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        ( webView).setVerticalScrollBarEnabled(true);
        ( webView).setScrollbarFadingEnabled(true);

        // setAcceptThirdPartyCookies exists only from API 21, so on older devices the call is
        // skipped.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(webView, true);
        }

        // The app's own user agent replaces the WebView default for every request this view makes.
        String flickrUa = new UserAgent(getActivity()).getUserAgent();
        s.setUserAgentString(flickrUa);

        // Cache and history are cleared each time the view is built, so a page cached earlier is
        // not reused.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new StatsWebViewClient(this));

        // Load the profile owner's person record
        FlickrConfig.getLoaderForUser(getActivity()).personInfoCache.getOrLoad(userId, false, new ProfileStatsPersonCallback(this));

        // use webview chrome client for loading handling
        webView.setWebChromeClient(new StatsChromeClient(this));
    }

    /**
     * Only starts the cookie request; the account and path are handed to CookieAuthCallback, which
     * handles the reply.
     */
    public final void loadAuthenticatedPage(AccountInfo ai, String path) {
        FlickrApi api = new FlickrApi("YOUR_API_KEY", "YOUR_API_SECRET", "flickr.com");
        api.requestAuthCookies(ai, new CookieAuthCallback(this, ai, path), true);
    }

    public static void setSessionCookies(String path, AccountInfo ai) {
        final String FLICKR_COOKIE_DOMAIN = "https://www.flickr.com";
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        ai.applyCookies(cm);

        cm.setCookie(FLICKR_COOKIE_DOMAIN, path);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        Fragment parent = getParentFragment();
        // The request is dropped unless the parent implements ProfileHeaderSwitchCallback and this
        // fragment is visible to the user, so a tab in the background cannot toggle the shared
        // indicator.
        if(parent != null && parent instanceof ProfileHeaderSwitchCallback && getUserVisibleHint()) {
            ((ProfileHeaderSwitchCallback) parent).onVisibilityChanged(show);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is acted on; a change to hidden leaves the indicator as it
        // is.
        if(isVisibleToUser && notifyOnVisible) {
            setLoadingVisible(true);
        }
    }
}
