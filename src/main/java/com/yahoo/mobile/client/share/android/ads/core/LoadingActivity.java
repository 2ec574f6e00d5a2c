package com.yahoo.mobile.client.share.android.ads.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Full-screen loading screen that stays open until a hide-loading broadcast arrives
 */
@SuppressLint("Registered")
public final class LoadingActivity extends Activity {
    /**
     * Broadcast receiver to listen for broadcasts about tearing down this activity
     */
    HideLoadingReceiver hideReceiver;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this stays ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_loading);

        final IntentFilter hideFilter = new IntentFilter("com.yahoo.mobile.client.share.android.ads.core.ACTION_HIDE_LOADING");
        hideFilter.addCategory(Intent.CATEGORY_DEFAULT);

        hideReceiver = new HideLoadingReceiver(this);
        // The receiver is registered in onCreate and unregistered in onStop when finishing, or in
        // onDestroy otherwise, so a stop that is not a finish keeps it listening.
        LoadingActivity.this.registerReceiver(hideReceiver, hideFilter);
    }

    @Override
    protected final void onStop() {
        // Unregistering an already-unregistered receiver throws, which the catch swallows; nulling
        // the field keeps this from running twice.
        if (hideReceiver != null && isFinishing()) {
            try {
                LoadingActivity.this.unregisterReceiver(hideReceiver);
            } catch (RuntimeException ignored) {
            }
            hideReceiver = null;
        }
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        if (hideReceiver != null) {
            try {
                LoadingActivity.this.unregisterReceiver(hideReceiver);
            } catch (RuntimeException ignored) {
            }
            hideReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Ignores the back button while loading.
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * Consuming KEYCODE_BACK here keeps the back key from reaching the default handling; all other
     * keys fall through.
     */
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Block back button
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
