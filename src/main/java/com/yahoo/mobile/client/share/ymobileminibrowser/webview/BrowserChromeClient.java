/*
 * Adapts WebView chrome callbacks to a BrowserListener. Page progress, received titles, and
 * entering or leaving full-screen custom views are forwarded to the listener given at
 * construction. Geolocation prompts get a denial that is not remembered, console messages are
 * reported as not handled, and JavaScript alerts fall through to the WebChromeClient default.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.webview;

import android.annotation.TargetApi;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks the class for API level 8, which the ConsoleMessage overload below relies on.
 */
@TargetApi(8)
public final class BrowserChromeClient extends WebChromeClient
{
    private final BrowserListener listener;

    public BrowserChromeClient( final BrowserListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result)
    {

        new StringBuilder().append("Javascript alert ").append(url).append(" message: ").append(message)
                .append(" View URL: ").append(view.getUrl());

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress)
    {
        // newProgress is the WebView's 0 to 100 load percentage, passed on unchanged.
        this.listener.updateProgress(newProgress);
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title)
    {
        this.listener.receivedTitle(title);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
        // The superclass runs first. Then the callback is invoked with allow false and retain
        // false, so every origin is refused and is asked again on its next request.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        callback.invoke(origin, false, false);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        if (consoleMessage != null)
        {
            new StringBuilder().append(consoleMessage.message())
                    .append(" -- From line ").append(consoleMessage.lineNumber())
                    .append(" of ").append(consoleMessage.sourceId());
        }
        // Returning false leaves the message to the WebView's default console handling.
        return false;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback)
    {
        this.listener.showCustomView(view, callback);
    }

    @Override
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        // The requested orientation is dropped, so both overloads reach the same listener method.
        this.listener.showCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView()
    {
        listener.hideCustomView();
    }

}
