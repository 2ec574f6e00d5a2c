/*
 * isLogin is true after signing in and false after signing out.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Told when the user signs in or out.
 */
public interface LoginStatusListener {
    void onLoginStateChanged(boolean isLogin);
}
