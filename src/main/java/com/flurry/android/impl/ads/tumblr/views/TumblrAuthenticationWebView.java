/*
 * Hosts a web page for the first step of server-side OAuth. The constructor loads the
 * authorization URL into a FlurryWebView and adds a thin horizontal progress bar, then hands this
 * view to two client objects. The chrome client moves the bar and hides it at full progress. The
 * web view client shows the bar when a page starts, hides it when the page finishes, and watches
 * each navigation for the configured callback URL. When that URL is reached, the web view is
 * removed and the oauth_verifier query value goes to the notifier, so setRequestCompleteListener
 * must be called before the callback can load.
 */
package com.flurry.android.impl.ads.tumblr.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.tumblr.oauth.tumblroauth.OAuthConfiguration;
import com.flurry.android.impl.ads.views.FlurryWebView;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.DeviceScreenUtil;

/**
 *
 * A webview to do first step server-side OAuth. 
 */


@SuppressLint("ViewConstructor") public class TumblrAuthenticationWebView extends RelativeLayout {
        
	final static String kLogTag = TumblrAuthenticationWebView.class.getName();

    public interface RequestCompleteNotifier {
        public abstract void notify(String token) ;
    }

    /**
     * Set only through setRequestCompleteListener and called directly from
     * shouldOverrideUrlLoading, so it must be assigned before the callback URL is reached.
     */
    TumblrAuthenticationWebView.RequestCompleteNotifier fNotifier;

    FlurryWebView fWebview = null;
    
    /**
     * Shared with both client classes, which change its progress and visibility.
     */
    ProgressBar fUrlLoadingProgressBar;

    private String fAuthUrl = "";
        
    static final class WebViewChromeClient extends WebChromeClient {
        final TumblrAuthenticationWebView authenticationView;

        WebViewChromeClient(TumblrAuthenticationWebView authenticationView) {
            this.authenticationView = authenticationView;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            this.authenticationView.fUrlLoadingProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
            // The bar's maximum is set to 100, so 100 means the page is fully loaded and the bar
            // is hidden; a value such as 40 only moves the bar.
            if (newProgress == 100) {
                this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            //When a custom view comes up, we ll show the progress bar
            this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            //When a custom view comes up, we ll show the progress bar
            this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public final void onHideCustomView() {
            //When the custom view goes away, we ll hide the progress bar
            this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.GONE);
        }
    }

    static class OAuthWebViewClient extends WebViewClient {

        final TumblrAuthenticationWebView authenticationView;

        OAuthWebViewClient(TumblrAuthenticationWebView authenticationView) {
            this.authenticationView = authenticationView;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //Trap requests to the OAuth callback
            if (url.startsWith(OAuthConfiguration.getCallback())) {
                //Extract the verifier from the callback URL
                Flog.p(5, kLogTag, "Auth token received");
                // Takes the login page off screen once the callback arrives; the progress bar
                // stays as a child of this layout.
                authenticationView.removeView(this.authenticationView.fWebview);
                // For a callback such as <callback>?oauth_verifier=abc, the value passed on is
                // "abc"; if the parameter is absent, getQueryParameter yields null and null is
                // passed.
                String authToken = Uri.parse(url).getQueryParameter("oauth_verifier");
                this.authenticationView.fNotifier.notify(authToken);
            }
            // Callback and other URLs both return the superclass result, so this method does not
            // itself cancel the navigation.
            return super.shouldOverrideUrlLoading(view, url);
        }
 
        // When the loading starts we ll go ahead and show the progress bar
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        // When the loading finishes we ll go ahead and hide the progress bar
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.authenticationView.fUrlLoadingProgressBar.setVisibility(View.GONE); 
        }
    }

    @SuppressLint("SetJavaScriptEnabled") 
    public TumblrAuthenticationWebView(Context context, String authUrl) {
        super(context);
        // isEmpty is true for both null and "", so both are rejected.
        if (TextUtils.isEmpty(authUrl)) {
            throw new IllegalArgumentException("AuthUrl cannot be null");
        }
        fAuthUrl = authUrl;

        //Set up the webview
        fWebview = new FlurryWebView(context);
        // Both clients keep a reference to this enclosing view so they can reach
        // fUrlLoadingProgressBar, fWebview and fNotifier.
        fWebview.setWebViewClient(new TumblrAuthenticationWebView.OAuthWebViewClient(this));
        fWebview.setWebChromeClient(new WebViewChromeClient(this));

        fWebview.loadUrl(fAuthUrl);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The web view fills the whole layout; the bar is added after it, so it draws on top of
        // the web view along the top edge.
        rl.addRule(ALIGN_PARENT_BOTTOM);
        fWebview.setLayoutParams(rl);
        this.addView(fWebview);

        //Instantiate the progressbar
        this.fUrlLoadingProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.fUrlLoadingProgressBar.setMax(100); 
        this.fUrlLoadingProgressBar.setProgress(0); 
        // The bar spans the full width and is 5 dp tall, converted to pixels for the current
        // screen.
        rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceScreenUtil.dpToPx(5));
        this.fUrlLoadingProgressBar.setLayoutParams(rl);
        this.addView(this.fUrlLoadingProgressBar);
    }
    
    /**
     * Stores the receiver for the verifier and replaces any receiver set earlier.
     */
    public void setRequestCompleteListener(TumblrAuthenticationWebView.RequestCompleteNotifier requestCompleteListener) {
        fNotifier = requestCompleteListener;
    }

}
