/*
 * Shows a titleless loading layout and swallows the back key, both through onKeyDown and
 * onBackPressed.
 */
package com.yahoo.mobile.client.share.android.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Shows a loading screen that cannot be left with the back key.
 */
public final class LoadingActivity extends Activity {

    @Override
    protected final void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_loading);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onBackPressed() {
    }

}
