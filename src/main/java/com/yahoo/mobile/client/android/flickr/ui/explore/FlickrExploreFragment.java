/*
 * Hosts the explore view as this fragment's header, creating it in getHeaderView, and forwards
 * pause, resume and stop to it. A successful result for request code 1 carries a picked map
 * location, which is passed to the view's nearby pages.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;

public class FlickrExploreFragment extends FloatingActionbarFragment {

    private ExploreView exploreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The keys match those written by NearbyMapActivity.returnResult; missing coordinates fall
        // back to -1 and a missing zoom to 13.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            double dLat = data.getDoubleExtra("latitude", -1);
            double dLon = data.getDoubleExtra("longitude", -1);
            float zoom  = data.getFloatExtra("zoom_level", 13);
            String displayString = data.getStringExtra("address");
            Log.e("FlickrExploreFragment", "return result at lat=" + dLat + ";lon="
                    + dLon + "; zoom=" + zoom );

            exploreView.setLocation(dLat, dLon, zoom, displayString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected View getHeaderView() {
        exploreView = new ExploreView(getActivity(), actionBar, layout, getActivity());
        return exploreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        exploreView.pauseView();
        super.onPause();
    }

    @Override
    public void onResume() {
        // exploreView is only assigned in getHeaderView, so it may still be null here.
        if (exploreView != null) {
            exploreView.resumeView();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // Takes the location strip out of the action bar; resumeView adds it back.
        exploreView.hideNearbyLocation();
        super.onStop();
    }
}
