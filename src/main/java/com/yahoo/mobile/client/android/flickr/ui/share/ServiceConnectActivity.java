/*
 * Shows a WebView page where the user links an account for one external service. onCreate reads
 * the service type id from the intent and submits a ServiceConnectTask for the connect URL, with a
 * ServiceConnectCallback that holds this activity. setupWebView clears cookies, configures the
 * WebView and loads url, so it must not run before url is set. The activity ends through
 * finishWithResult, which returns the service type id to the caller.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.ServiceConnectTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;

public class ServiceConnectActivity extends FlickrBaseActivity2 {
    
    private WebView webView;
    View loadingProgress;
    
    /**
     * -1 means no id was supplied, and onCreate refuses to continue with it.
     */
    int serviceTypeId = -1;
    
    String url = null;

    boolean authorized = false;
    boolean loadFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_connect);
        webView = (WebView) findViewById(R.id.webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        loadingProgress = findViewById(R.id.loading_progress);
        this.serviceTypeId = this.getIntent().getIntExtra("service_type_id", -1);
        // If the service_type_id extra is missing, onCreate throws, so callers must always supply
        // it.
        if (this.serviceTypeId == -1) {
            throw new NullPointerException();
        }
        
        // setupWebView runs once the callback has set url.
        requestConnectUrl();
    }
    
    /**
     * true shows the progress view; false removes it from the layout with GONE rather than just
     * hiding it.
     */
    final void setLoadingVisible(boolean b) {
        
        if (b == true) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }


    private void requestConnectUrl() {

        // Request the connect URL for this service.
        ServiceConnectCallback cb = new ServiceConnectCallback(this);
        // The literal is passed through unchanged together with the service type id read in
        // onCreate.
        ServiceConnectTask task = ServiceConnectTask.create(cb, serviceTypeId, "oob:///");

        TaskDispatcher.getInstance().submit(task);
    }

    final void setupWebView() {
        try {
            // CookieSyncManager needs an instance before CookieManager is used on older Android
            // releases. Removing all cookies means the page opens without any earlier web session.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        } catch (IllegalStateException e) {
            // Cookies could not be cleared; continue anyway.
        }


        // Disallow password caching on the webview.
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new ServiceWebViewClient(this));
        webView.setWebChromeClient(new ServiceWebChromeClient(this, this));

        // url stays null until the connect request has answered.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back ends through finishWithResult, so the caller still gets the service type id, with
        // RESULT_FIRST_USER as the result code; the key event counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(RESULT_FIRST_USER);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void finishWithResult(int result) {
        Intent i = new Intent();

        i.putExtra("service_type_id", serviceTypeId);

        setResult(result, i);
        super.finish();

    }    
    
}
