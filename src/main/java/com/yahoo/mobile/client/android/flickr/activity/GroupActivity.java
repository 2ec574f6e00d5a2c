/*
 * Shows one group's page. onCreate checks the launch extras and may decrement the stored push
 * notification count. On first creation it adds a GroupMainFragment to the holder in the inherited
 * pull-to-refresh layout. start builds the intent that carries the group id and origin screen, and
 * getFromScreen turns those extras into the screen tag passed to the fragment.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

public class GroupActivity extends FlickrBasePullToRefreshActivity {
    private static final String TAG = "GroupActivity";

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforcePortrait();

        // Any call sets the session flag to true.
        setSessionFlag(true);

        // core checks
        if (getIntent().getExtras() == null) {
            // Without extras there is no group id to show, so the screen closes before any
            // fragment is added.
            finish();
            return;
        }

        // only process on first creation
        if (savedInstanceState == null) {
            // On a recreation this block is skipped and groupId stays null, while the fragment
            // manager restores the fragment added on first creation.
            groupId = getIntent().getExtras().getString("EXTRA_GROUP_ID");
            if (TextUtil.isBlank(groupId)) {
                finish();
                return;
            }

            // if this group activity is launched from a push notification, decrement
            // push notification count
            if (isFromPushNotification()) {
                final AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(this);
                if (prefs != null) {
                    int notificationCount = prefs.getPushNotificationCount();
                    // The count drops by one for each launch from a push, so 3 becomes 2. The step
                    // is skipped when no profile store exists.
                    prefs.setPushNotificationCount(--notificationCount);
                }
            }

            // load the actual fragment
            GroupMainFragment fragment = GroupMainFragment.newInstance(groupId, getFromScreen());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_generic_fragment_pull_to_refresh_fragment_holder, fragment);
            transaction.show(fragment);
            transaction.commit();
        }
    }
    
    private boolean isFromPushNotification() {
        final Intent intent = getIntent();
        final Bundle extras = intent != null ? intent.getExtras() : null;
        return extras != null && extras.getBoolean("EXTRA_PUSH_NOTIFICATION", false);
    }
    
    private TelemetryScreen getFromScreen() {
        // A push notification overrides the passed origin. Otherwise EXTRA_FROM_SCREEN is cast
        // back to TelemetryScreen, which gives null when it was never put.
        if (isFromPushNotification()) {
            return TelemetryScreen.PUSH_NOTIFICATION;
        }

        final Intent intent = getIntent();
        final Bundle extras = intent != null ? intent.getExtras() : null;
        return extras != null ? (TelemetryScreen) extras.getSerializable("EXTRA_FROM_SCREEN") : null;
    }

    public static void start(Activity activity, String groupId, TelemetryScreen fromActivity) {
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_FROM_SCREEN", fromActivity);
        activity.startActivity(intent);
    }

}
