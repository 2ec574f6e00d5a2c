package com.flurry.android.impl.ads.views;

/**
 * Lets a web view report which WebViewType it is.
 */
public interface FlurryWebViewBase {
    WebViewType getWebViewType();
}
