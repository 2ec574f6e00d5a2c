/*
 * Shows a person's profile in a fragment declared in the layout, with a header view bound to the
 * same person data. The activity passes key-down events to the fragment first and forwards resume,
 * stop and destroy to it after its own handling; swiping the side panel is turned off.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.SlidingBaseActivity;

public class FlickrProfileActivity2
        extends SlidingBaseActivity {

    private FlickrProfileFragment profileFragment;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.flickr_profile_home_layout);

        profileFragment = (FlickrProfileFragment) getSupportFragmentManager().findFragmentById(R.id.flickr_profile_fragment);
        // the header above the sections shows the same person, with the relation editor
        ((MemberProfileHeaderView) findViewById(R.id.member_profile_header)).bind(profileFragment.personData);
        sidebarLayout.setSwipeEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // When launched with the "start from upload" extra, back opens the home activity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing home instance
        // instead of returning to the previous screen.
        if (getIntent().getBooleanExtra("start from upload", false)) {
            Intent i = new Intent(this, FlickrHomeActivity2.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at the key; only keys it does not handle reach the
        // default handling.
        if (profileFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        profileFragment.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        profileFragment.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        profileFragment.onDestroy();
    }
}
