/*
 * A one-method callback, so callers can pass a lambda or an anonymous class.
 */
package com.yahoo.mobile.client.share.android.ads.util;

/**
 * Told the new vertical scroll position of an ObservableScrollView.
 */
public interface ScrollCallback {
    void onScroll(int scrollY);
}
