/*
 * Shows a single web page whose address arrives as an intent extra, in a zoomable WebView under an
 * action bar with up navigation. createIntent stores the address under the key that onCreate reads
 * back. A missing or empty address closes the activity before the view is set up. Back steps
 * through the page's own history before leaving the screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;

public class WebViewActivity extends FlickrBaseSherlockActivity {
    
    /**
     * The extra key must match the one onCreate reads; a null or empty url makes the new activity
     * finish at once.
     */
    public static Intent createIntent(final Context context, final String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_WEB_URL", url);
        return intent;
    }
    
    private WebView webView;
    
    private String url;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.general_web_view);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        
        url = getIntent().getStringExtra("EXTRA_WEB_URL");
        // An absent or empty extra ends the activity without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        
        webView = (WebView) findViewById(R.id.general_web_view);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Overview mode together with a wide viewport lets pages that declare their own viewport
        // width open zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from Honeycomb (API 11) on; there pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.loadUrl(url);
    }
    
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // A returned task stack is started to rebuild the parent screens; a null result
                // just closes this page.
                final TaskStackBuilder upIntent = UiUtils.createUpNavigationStack(this);
                if (upIntent != null) {
                    upIntent.startActivities();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
