/*
 * Callback for changes in visibility and in loading state, each passed as a boolean.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
    void onLoadingChanged(boolean loading);
}
