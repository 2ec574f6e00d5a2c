/*
 * Callback interface through which BrowserChromeClient and BrowserWebViewClient report page
 * lifecycle, load progress, titles and full-screen custom views to the hosting screen.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.webview;

import android.view.View;
import android.webkit.WebChromeClient;

public interface BrowserListener
{
    public void receivedTitle(final String title);

    public void pageStarted(String url);

    public void pageFinished(String url);

    public void loadingResource(String url);

    public void updateProgress(int progress);

    public void showCustomView(final View view, final WebChromeClient.CustomViewCallback callback);

    public void hideCustomView();
}
