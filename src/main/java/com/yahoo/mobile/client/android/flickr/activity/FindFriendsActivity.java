/*
 * Sets up the find-friends screen for a signed-in user: it closes at once when no user id is
 * available, otherwise builds a header with a close listener and a ViewPager whose adapter is
 * given this activity, opens the tab named by the launch extra and binds the sliding tabs to the
 * pager. tabIds is adjusted by a config flag before the adapter is created.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows tabs for finding friends to follow on Flickr.
 */
public class FindFriendsActivity extends FlickrBaseFragmentActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    // Primary intent extra specifying which tab on launch
    public static String tabOnLaunchExtra = "EXTRA_TAB_ON_LAUNCH";
    public static String userFirstLaunchExtra = "EXTRA_USER_FIRST_LAUNCH";

    private FlickrHeaderView headerView;
    private AuthManager session;
    String userId;

    /**
     * Starts as ids 0, 1, 2; remove(1) below uses the int index overload, so it drops position 1
     * and leaves 0, 2.
     */
    ArrayList<Integer> tabIds = new ArrayList<Integer>(Arrays.asList(new Integer[]{0, 1, 2}));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforcePortrait();
        setSessionFlag(true);

        session = AuthManager.getInstance(getApplicationContext());
        FlickrSession account = session.getSession();
        // A missing session and a session without a user id both count as signed out.
        userId = account != null ? account.getUserId() : null;
        if (userId == null) {
            // not signed in
            finish();
            return;
        }

        setContentView(R.layout.activity_find_friends);

        // Removes the second tab if it's disabled
        if (!FlickrConfig.isFacebookTabEnabled()) {
            tabIds.remove(1);
        }

        // Setup title text
        headerView = (FlickrHeaderView) findViewById(R.id.activity_find_friends_header);
        headerView.setTitle(R.string.find_friends_title_text);

        headerView.setOnCloseListener(new FindFriendsCloseListener(this));

        // Add and set up fragments and adapter
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Defaults to the first page when the extra is missing.
        int tabOnLaunch = getIntent().getIntExtra(tabOnLaunchExtra, 0);

        viewPager = (ViewPager) findViewById(R.id.activity_find_friends_view_pager);
        // A limit of 2 keeps pages up to two away from the current one alive, so with three or
        // fewer tabs none are destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FindFriendsPagerAdapter(this, fragmentManager));
        viewPager.setCurrentItem(tabOnLaunch);

        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_find_friends_tabs);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);
        tabLayout.setViewPager(viewPager);

    }


}
