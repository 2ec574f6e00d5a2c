/*
 * Shared base for the preference screens. onCreate installs a custom action bar with a close
 * button and the title from getActionBarTitle, then creates a SessionHelper and an ActivityBinder
 * whose calls are tied to lifecycle callbacks. The session resumes in onStart and pauses in
 * onStop, while update checks and binder listening run between onResume and onPause.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.app.ActionBar;
import android.preference.PreferenceActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.SessionHelper;
import com.yahoo.mobile.client.android.flickr.application.ActivityBinder;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;

/***
 * Base activity for the preference screens, with a custom action bar.
 *
 */
public abstract class FlickrBasePreferenceActivity extends PreferenceActivity {

    private SessionHelper lifecycleHelper;
    private TextView titleView;
    private ActivityBinder sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting up custom action bar view
        final View customLayout = LayoutInflater.from(this)
                .inflate(R.layout.custom_preference_actionbar, null);
        // close button finishes the screen
        final ImageButton headerCloseBtn = (ImageButton) customLayout.findViewById(R.id.preference_header_close_btn);
        if (headerCloseBtn != null) {
            headerCloseBtn.setOnClickListener(new CloseButtonListener(this));
        }
        //setting up the title
        titleView = (TextView) customLayout.findViewById(R.id.preference_actionbar_title);
        // getActionBarTitle runs inside the base onCreate, before a subclass's own onCreate body,
        // so overrides must not rely on state that body sets.
        titleView.setText(getActionBarTitle());
        //setting up the custom action bar view
        final ActionBar menuActionBar = getActionBar();
        // getActionBar returns null when the theme provides no action bar; the custom view is then
        // not shown.
        if (menuActionBar != null) {
            menuActionBar.setDisplayShowTitleEnabled(false);
            menuActionBar.setDisplayShowHomeEnabled(false);
            menuActionBar.setCustomView(customLayout);
            menuActionBar.setDisplayShowCustomEnabled(true);
        }
        // Both helpers are created here and used from onStart and onResume onward, which follow
        // onCreate in the activity lifecycle.
        lifecycleHelper = new SessionHelper(this, true);
        sessionHelper = new ActivityBinder(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.resumeSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.pauseSession();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        Object ret = super.onRetainNonConfigurationInstance();
        // Called when the activity is torn down for a configuration change; the tracker is
        // re-initialised, and the superclass result is passed through unchanged.
        ActivityTracker.getInstance().init();

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stopSession();
        sessionHelper.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleHelper.checkForUpdates();
        sessionHelper.startListening();
    }

    public abstract String getActionBarTitle();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item, if shown, closes the screen just as the close button does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
