/*
 * Fragment under the floating action bar that shows the user's recent activity in one
 * YouRecentActivityView kept for the fragment's lifetime. getHeaderView creates the view once and,
 * on later calls, detaches it from its old parent so it can be attached again. onActivityCreated
 * hands the view's list to the bar layout. onResume starts the view, onStop stops it and onDestroy
 * pauses it.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;

public class YouActivityFragment extends FloatingActionbarFragment {
    private YouRecentActivityView activityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("YouActivityFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getHeaderView() {
        // A view can have only one parent, so a reused view is removed from the container it was
        // last added to before it is returned.
        if (activityView == null) {
            activityView = new YouRecentActivityView(getActivity());
            activityView.setActionBar(layout);
        } else {
            ((ViewGroup) activityView.getParent()).removeView(activityView);
        }
        Log.d("YouActivityFragment", "onCreateView: reusing old");
        return activityView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.common_activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layout.setListView(activityView.getListView());
    }

    @Override
    public void onDestroy() {
        Log.d("YouActivityFragment", "onDestroy");
        if (activityView != null) {
            activityView.onPause();
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            // Exceptions thrown while destroying the fragment are ignored.
        }
    }

    @Override
    public void onStop() {
        // onStop and onResume dereference activityView, so they rely on getHeaderView having
        // created it first.
        activityView.onStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        activityView.onStart();
        super.onResume();
    }

    public void reloadActivity() {
        activityView.refresh(true);
    }

    public void refreshActivity() {
        activityView.hideKeyboard();
    }

}
