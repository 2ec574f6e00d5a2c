/*
 * Hosts a SearchHomeView in search mode inside a fragment and keeps that one view instance across
 * onCreateView calls until onDestroy drops it. After the activity is created, the view gets the
 * fragment's inherited homeActivity and the search box takes focus, which forces the soft keyboard
 * open. The floating action bar queries, collapseLayout and clearSearchFocus all delegate to the
 * view.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;

public class FlickrSearchFragment extends FloatingActionbarFragment {

    private SearchHomeView searchHomeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("YouActivityFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.d("YouActivityFragment", "onCreateView");
        // A reused view may still be attached to the container from an earlier onCreateView, and
        // Android lets a view have only one parent, so it is detached before being returned again.
        if (searchHomeView == null) {
            Log.d("YouActivityFragment", "onCreateView: new instance");
            searchHomeView = new SearchHomeView(container.getContext());
            // enableSearchMode assigns the view's searchBox, which onActivityCreated and
            // clearSearchFocus read; it runs only when a new instance is created.
            searchHomeView.enableSearchMode();

        } else if (searchHomeView.getParent() != null) {
            ((ViewGroup) searchHomeView.getParent()).removeView(searchHomeView);
        }

        Log.d("YouActivityFragment", "onCreateView: reusing old");
        return searchHomeView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchHomeView.setHomeActivity(homeActivity);
        searchHomeView.searchBox.requestSearchFocus();
    }

    @Override
    public void onDestroy() {
        Log.d("YouActivityFragment", "onDestroy");
        searchHomeView = null;
        try {
            super.onDestroy();
        } catch (Exception e) {
            // exceptions from the superclass are ignored
        }
    }

    @Override
    public void onPause() {
        searchHomeView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        // onDestroy sets the view to null, so it may be gone by the time this runs.
        if (searchHomeView != null) {
            searchHomeView.resumeResults();
        }
        super.onResume();
    }

    @Override
    public boolean isLayoutExpanded() {
        return searchHomeView.isActionbarShown();
    }

    @Override
    public void collapseLayout() {
        searchHomeView.hideActionbar();
    }

    public void clearSearchFocus() {
        searchHomeView.searchBox.hideKeyboard();
    }

}
