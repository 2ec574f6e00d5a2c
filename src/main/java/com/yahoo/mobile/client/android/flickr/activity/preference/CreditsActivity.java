/*
 * Shows a loading view while CreditsLoadTask fills a web view with the credits.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.FlickrBaseActivity;

/**
 * Shows the credits of the open source software in the app, loaded from a raw resource by
 * CreditsLoadTask.
 */
public class CreditsActivity extends FlickrBaseActivity {

    static final String TAG = CreditsActivity.class.getSimpleName();

    View loadingView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        loadingView = findViewById(R.id.activity_credits_loading);
        webView = (WebView) findViewById(R.id.activity_credits_webview);
        // The web view starts hidden, so only the loading view is visible while the task runs.
        webView.setVisibility(View.GONE);
        new CreditsLoadTask(this, (byte) 0).execute();
    }
}
