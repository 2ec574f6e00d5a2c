/*
 * Hosts the explore screen. It binds a flipper of result views to its title header and sets up the
 * member profile header for the person id in the launching intent. It starts the interesting-photo
 * search as soon as the activity is created. A location returned from another activity is later
 * handed to the nearby view, and the refresh menu item reruns the interesting search only while
 * that screen is showing.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHomeActivityBase;
import com.yahoo.mobile.client.android.flickr.ui.member.MemberProfileHeaderView;

/**
 * This class takes care of UI operations for the explore home screen.
 *
 */
public class ExploreHomeActivity extends FlickrHomeActivityBase {

    /**
     * Indexes compared against the flipper's current screen; refresh acts only on index 0.
     */
    private static final int SCREEN_INTERESTING = 0;
    private static final int SCREEN_NEARBY = 1;

    private FlickrFlipperHeaderView mFlipperTitles = null;
    private FlickrFlipperGroupView mFlipper = null;

    private InterestingResultView mInterestingView = null;
    private NearbyResultView mNearbyView = null;
    private MemberProfileHeaderView mHeaderView = null;

    protected long mPeopleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_home_layout);

        // Falls back to 1 when the launching intent carries no people_id extra.
        mPeopleId = getIntent().getLongExtra("people_id", 1L);

        // tell the base class we have got into an explore screen, so it can record this state
        setScreenId(FlickrHomeActivityBase.EScreens.EXPLORE);

        // initialize all views
        mFlipper = (FlickrFlipperGroupView)this.findViewById(R.id.explore_group_views);
        mFlipperTitles = (FlickrFlipperHeaderView) this.findViewById(R.id.flipper_titles);

        // bind flipper view with its title view
        mFlipper.setFlipperHeader(mFlipperTitles);

        // initialize view 1 - interesting
        mInterestingView = (InterestingResultView) findViewById(R.id.intereting);
        mNearbyView = (NearbyResultView) findViewById(R.id.nearby);
        mHeaderView = (MemberProfileHeaderView) this.findViewById(R.id.member_profile_header);
        mHeaderView.setPeopleId(mPeopleId);
        mHeaderView.setClickable(true);

        mInterestingView.init(false);
        // With a null keyword and null parameter, the interesting list is loaded without any
        // search term.
        mInterestingView.beginSearch(null, null);

        Log.d("xxx", "explore: oncreate()");
        Log.d("xxx", "explore: task id is: " + this.getTaskId());
    }

    @Override
    public void onDestroy() {
        Log.d("xxx", "explore: ondestroy()");
        super.onDestroy();
    }

    @Override
    public int getMenuResId() {
        return R.menu.main_ui_menu;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 are handled; latitude and longitude default to -1 and
        // zoom to 13 when their extras are missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int lat = data.getIntExtra("latitude",-1);
            int lon = data.getIntExtra("longitude",-1);
            int zoom = data.getIntExtra("zoom_level",13);
            mNearbyView.setLocation(lat, lon, zoom, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The base class gets the first chance at the item; this switch runs only when it reports
        // the item unhandled.
        if (!super.onOptionsItemSelected(item)) {
            int id = item.getItemId();
            switch (id) {
                case R.id.menu_refresh:
                    // On the nearby screen or any other index, refresh does nothing but the item
                    // is still reported as handled.
                    switch (mFlipper.getCurrentScreen()) {
                        case SCREEN_INTERESTING:
                            mInterestingView.beginSearch(null, null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Unknown ids return whatever the base class reports on this second call.
                    result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
