/*
 * Shows a user's profile in a ProfileFragment placed in the pull-to-refresh holder. start filters
 * launches: unless the caller is a DeepLinkingActivity, it needs a logged-in session and a
 * non-null user ID that differs from the logged-in user. On first creation, onCreate reads the
 * user, tab and source screen from the extras, may lower the stored push notification count, and
 * adds the fragment. After a restore it looks the fragment up again, so onResume can mark it
 * visible either way.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.ProfileFragment;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Shows another user's profile page.
 *
 */
public class ProfileActivity extends FlickrBasePullToRefreshActivity {

    private static final String TAG = "ProfileActivity";

    private String userId;
    /**
     * Overwritten from the extras in onCreate on first creation.
     */
    private ProfileTab selectedTab = ProfileTab.UNKNOWN;
    private TelemetryScreen fromScreen;

    private ProfileFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enforcePortrait();
        setSessionFlag(true);

        Bundle extras = getIntent().getExtras();
        // Checked before the restore branch, so a restored instance with no extras also finishes.
        if (extras == null) {
            finish();
            return;
        }

        if (savedInstanceState == null) {
            userId = extras.getString("EXTRA_USER_ID");
            fromScreen = (TelemetryScreen) extras.getSerializable("EXTRA_FROM_SCREEN");
            if (TextUtil.isBlank(userId)) {
                finish();
                return;
            }

            // When opened from a push notification, the stored pending count drops by one, e.g. 3
            // becomes 2; with no current profile store nothing changes.
            if (extras.getBoolean("INTENT_EXTRA_PUSH_NOTIFICATION", false)){
                AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(this);
                if (prefs != null) {
                    prefs.setPushNotificationCount(prefs.getPushNotificationCount() - 1);
                }
            }

            selectedTab = (ProfileTab) extras.getSerializable("EXTRA_SELECTED_TAB");

            // UNKNOWN takes the constructor without a tab; any other value, including null from a
            // missing extra, goes to newInstanceWithTab.
            if (selectedTab == ProfileTab.UNKNOWN) {
                fragment = ProfileFragment.newInstance(userId, true, fromScreen);
            } else {
                fragment = ProfileFragment.newInstanceWithTab(userId, true, selectedTab, fromScreen);
            }

            final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.activity_generic_fragment_pull_to_refresh_fragment_holder, fragment);
            tx.show(fragment);
            tx.commit();
        } else {
            // After a restore, the fragment manager has already re-added the fragment, so it is
            // found by its holder ID rather than being created a second time.
            fragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.activity_generic_fragment_pull_to_refresh_fragment_holder);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(fragment != null) {
            // Runs on every resume, on both the fresh and the restored path, so the fragment is
            // always told it is visible.
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * Opens on the fragment's default tab.
     */
    public static void start(Activity activity, String userId, TelemetryScreen fromScreen) {
        start(activity, userId, ProfileTab.UNKNOWN, fromScreen);
    }

    public static void start(Activity activity, String userId, ProfileTab startingTab, TelemetryScreen fromScreen) {
        if (activity != null) {
            boolean shouldStartActivity = true;

            // Don't launch without a session or user ID, or when the logged-in user is trying
            // to view their own profile page.
            if (!(activity instanceof DeepLinkingActivity)) {
                FlickrDataHub session = FlickrConfig.getLoaderForUser(activity);
                if (session == null || userId == null) {
                    shouldStartActivity = false;
                } else if (userId.equals(session.getUserId())) {
                    shouldStartActivity = false;
                }
            }

            if (shouldStartActivity) {
                final Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", userId);
                intent.putExtra("EXTRA_SELECTED_TAB", startingTab);
                intent.putExtra("EXTRA_FROM_SCREEN", fromScreen);
                activity.startActivity(intent);
            }
        }
    }
}
