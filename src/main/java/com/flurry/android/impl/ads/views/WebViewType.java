package com.flurry.android.impl.ads.views;

/**
 * The kinds of web view a FlurryWebViewBase can report.
 */
public enum WebViewType {
    WEB_VIEW_TYPE_REGULAR,
    WEB_VIEW_TYPE_MRAID,
    WEB_VIEW_TYPE_BASIC
}
