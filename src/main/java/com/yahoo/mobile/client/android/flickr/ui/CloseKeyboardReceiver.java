/*
 * Broadcast receiver tied to one search view that hides its keyboard when the broadcast arrives;
 * it reads neither the context nor the intent.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "close soft keyboard" broadcast closes the keyboard and the suggestions of a
 * {@link SearchView}.
 */
final class CloseKeyboardReceiver extends BroadcastReceiver {
    private final SearchView searchView;

    CloseKeyboardReceiver(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        searchView.hideKeyboard();
    }
}
