/*
 * Runs a service's connect page in a WebView, loaded from the URL passed through start, and
 * returns the outcome as an activity result. The page is driven by a ServiceConnectWebViewClient
 * that is given this activity. finishWithResult puts the service ID, account name and type into
 * the result, clears the WebView cache and every cookie, and then finishes. Back always ends the
 * screen through finishWithResult with empty values and a result code chosen by connectCancelled.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

public class ServiceConnectActivity extends FlickrBaseActivity {
    private WebView webView;
    private String connectUrl;
    private CookieManager cookieManager;
    /**
     * When true, Back returns result code 999 instead of RESULT_CANCELED.
     */
    boolean connectCancelled;

    public static void start(final Activity context,
                             final int requestCode,
                             String connectUrl) {

        // A blank URL starts nothing, so the caller gets no result.
        if (!TextUtil.isBlank(connectUrl)) {
            final Intent intent = new Intent(context, ServiceConnectActivity.class);
            intent.putExtra("EXTRA_CONNECT_URL", connectUrl);

            // Launched with request code 1, the code ServiceSelectionActivty's onActivityResult
            // checks for.
            context.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_service_connect);

        connectUrl = getIntent().getStringExtra("EXTRA_CONNECT_URL");

        webView = (WebView) findViewById(R.id.activity_service_connect_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport fits the page to the screen width; zoom
        // works by gesture only, since the on-screen controls are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new ServiceConnectWebViewClient(this, (byte) 0));

        webView.loadUrl(connectUrl);

        CookieSyncManager.createInstance(this);
        // cookieManager is set here, and finishWithResult uses it.
        cookieManager = CookieManager.getInstance();
    }

    public final void finishWithResult(int resultCode, String serviceId, String accountName, int serviceTypeId) {
        final Intent intent = new Intent();
        intent.putExtra("service_id", serviceId);
        intent.putExtra("service_account_name", accountName);
        intent.putExtra("service_type_id", serviceTypeId);
        setResult(resultCode, intent);

        //On Completion clear cookie and cache.
        webView.clearCache(true);
        // Removes every cookie the WebView holds, not just this service's.
        cookieManager.removeAllCookie();

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (connectCancelled) {
                finishWithResult(999, "", "", 0);    
            } else {
                finishWithResult(Activity.RESULT_CANCELED, "", "", 0);   
            }
            
            // Returning true consumes Back, so the default handling does not run on top of
            // finishWithResult.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
