/*
 * AsyncTask that loads the splash bitmaps in the background. Then, on the main thread, it wires
 * the login activity's views and sign-in button and starts the animation.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.nativelogin.NativeLoginActivity;

/**
 * Decodes the splash images off the main thread, then shows them and starts the splash
 * animation; the sign-in button opens the native login screen.
 */
class LoadSplashTask extends AsyncTask<Context, Void, Void> {
    private final LoginActivity activity;

    LoadSplashTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Context... params) {
        // Only the first Context passed is used, so execute must receive at least one.
        activity.loadSplashImages(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The activity may have stopped or started finishing during the load; its views are not
        // touched then.
        if (activity.stopped || activity.isFinishing()) {
            return;
        }
        activity.logoView = activity.findViewById(R.id.login_logo);
        // loginLayout must be assigned here, before the animation starts, because the
        // animation-end listeners make it visible.
        activity.loginLayout = activity.findViewById(R.id.login_button_layout);
        ImageView splashView = (ImageView) activity.findViewById(R.id.login_splash_image);
        // With no loaded bitmaps, the image view keeps its content and is not added to
        // splashViews.
        if (splashView != null && !activity.splashBitmaps.isEmpty()) {
            splashView.setImageBitmap(activity.splashBitmaps.get(0));
            activity.splashViews.add(splashView);
        }
        activity.findViewById(R.id.login_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, NativeLoginActivity.class));
            }
        });
        // Called in this order, after the views above are in place.
        activity.playSplashAnimation();
        activity.startSplashAnimation();
    }
}
