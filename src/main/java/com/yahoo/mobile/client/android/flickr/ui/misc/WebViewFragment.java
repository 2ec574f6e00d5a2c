/*
 * Shows one web page inside the home activity, configured entirely from the argument bundle. The
 * keys "title_id", "url", "disable_three_white_bar" and an optional "cookie" are read from it.
 * onCreateView sets up the action bar and makes the progress view visible. onActivityCreated
 * clears the WebView cache and all cookies, sets the argument cookie again for the URL, and loads
 * the URL with no-cache and Accept-Language headers through a WebPageClient.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WebView fragment that can be used to show a static web page.
 */
public class WebViewFragment extends Fragment {
    
    private WebView webView;
    
    View progressView;
    
    FlickrHomeActivity2 activity;
    
    private Handler handler = new Handler();
    
    /**
     * Get an instance of the WebView fragment
     *
     * @param args The bundle passed to the fragment.
     * @return A new WebViewFragment instance
     */
    public static WebViewFragment newInstance(final Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        // The caller's bundle must carry at least "title_id" and "url", which later lifecycle
        // methods read.
        fragment.setArguments(args);

        return fragment;
    }
    
    /** This is a shortcut method for showing hard coded pages */
    public static WebViewFragment newInstanceForPage(final int page) {
        return newInstanceForPage(page, false);
    }
    
    /** This is a shortcut method for showing hard coded pages */
    public static WebViewFragment newInstanceForPage(final int page, boolean disableThreeWhiteBar) {
        // Only page values 0 and 1 fill a title and URL. Any other value gives a bundle holding
        // just the bar flag, so the title id reads as 0 and the URL as null.
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("disable_three_white_bar", disableThreeWhiteBar);

        switch (page) {
            case 0:
                bundle.putInt("title_id", R.string.menu_help);
                bundle.putString("url", "http://m.photos.example/help/android/");
                break;
            case 1:
                bundle.putInt("title_id", R.string.about_guidlines);
                bundle.putString("url", "http://m.photos.example/help/guidelines/");
                break;
        }
        
        fragment.setArguments(bundle);

        return fragment;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        
        final Bundle args = getArguments();
        
        final View view = getActivity().getLayoutInflater().inflate(R.layout.webview, container, false);
        
        //Initialize actionbar
        final FlickrActionBar flickrActionBar = (FlickrActionBar) view.findViewById(R.id.flickr_action_bar);
        // getInt returns 0 when "title_id" is absent.
        flickrActionBar.setTitle(args.getInt("title_id"));
        flickrActionBar.setOnActionListener(new WebActionBarListener(this, flickrActionBar));
        
        // The bar is disabled only when the key is present and true.
        if (args.containsKey("disable_three_white_bar") 
                && args.getBoolean("disable_three_white_bar")) {
            flickrActionBar.disableThreeWhiteBar();
        }
        
        webView = (WebView) view.findViewById(R.id.webview);
        
        progressView = view.findViewById(R.id.webview_progress);
        // Made visible while the page loads.
        progressView.setVisibility(View.VISIBLE);
        
        return view;
    }
    
    private WebViewClient createWebViewClient() {
        return new WebPageClient(this);
    }
    
    @Override
    public void onActivityCreated(Bundle sIS) {
        super.onActivityCreated(sIS);
        
        this.activity = (FlickrHomeActivity2) getActivity();
        
        final Bundle args = getArguments();
        final String url = args.getString("url");
        final String cookie = args.getString("cookie");
        
        if (cookie != null) {
            // createInstance must run before CookieSyncManager.getInstance can be used.
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
        
        final Map<String, String> headers = new HashMap<String, String>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        
        //get language setting
        Locale def = Locale.getDefault();
        // toString yields forms such as "en_US"; this string is sent as the Accept-Language value
        // unless changed below.
        String language = def.toString();

        // A mainland Chinese locale, with country CN and a language containing "zh", sets the
        // header value to null.
        if (def != null && def.getCountry().equals("CN") &&
                def.getLanguage().contains("zh")) {
            language = null;
        }
        
        // map the legacy Indonesian locale in_ to id-ID
        if (language != null && language.startsWith("in_")) {
            // For example, "in_ID" becomes "id-ID".
            language = "id-ID";
        }
        
        // The map may hold null here for zh_CN; every other locale is sent in its toString form.
        headers.put("Accept-Language", language);
        
        // Disabling the app cache, clearing the existing cache and setting its size to 0 make the
        // page load fresh from the network.
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.getSettings().setAppCacheMaxSize(0);
        
        CookieSyncManager.createInstance(activity);
        // This clears every cookie before the page loads; a cookie from the arguments is then set
        // again for the page url.
        CookieManager.getInstance().removeAllCookie();
        if (cookie != null) {
            CookieManager.getInstance().setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
        
        // The client is set before loadUrl so it also handles this first load.
        webView.setWebViewClient(createWebViewClient());
        webView.loadUrl(url, headers);
    }
}
