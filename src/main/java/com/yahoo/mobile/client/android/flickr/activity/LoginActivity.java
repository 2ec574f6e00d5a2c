/*
 * Hosts the login screen as a single LoginFragment without drawer navigation, reusing the
 * group-topic-create layout and its container.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.LoginFragment;

public class LoginActivity extends FlickrBaseFragmentActivity {

    static {
        LoginActivity.class.getSimpleName();
    }

    @Override
    protected final boolean usesDrawerNavigation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic_create);
        setupActionBar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_group_topic_container, LoginFragment.newInstance()).commit();
        }
    }
}
