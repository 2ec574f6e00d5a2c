/*
 * Shows search results full-screen through a SearchHomeView built in onCreate, then acts on the
 * launching intent's "search keyword" and "search type" extras: with a type it searches for the
 * keyword, and without one it only selects the photo tab. The other lifecycle callbacks forward to
 * the view: onResume resumes its result lists, onStop stops them, and onPause and onDestroy call
 * release.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.share.logging.Logger;

public class FlickrSearchActivity extends FlickrBaseActivity2 {

    private SearchHomeView searchHomeView = null;

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Returning true for the search key marks it as handled, so the default search handling
        // never runs on this screen.
        return (code == KeyEvent.KEYCODE_SEARCH) ? true : super.onKeyDown(code, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchHomeView = new SearchHomeView(this);

        setContentView(searchHomeView);

        Intent data = getIntent();
        String keyword = data.getStringExtra("search keyword");
        SearchType searchType = (SearchType) data.getSerializableExtra("search type");
        // With no type the keyword is not used at all; the view only goes back to the first tab
        // and clears its loading state.
        if (searchType == null) {
            Logger.info("SearchActivity", "search type is null, will auto choose:" + SearchType.SEARCHTYPE_PHOTO);
            searchHomeView.resetToPhotoTab();
        } else {
            searchHomeView.searchFromActivity(keyword, searchType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchHomeView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        searchHomeView.resumeResults();
    }

    @Override
    protected void onStop() {
        super.onStop();
        searchHomeView.pauseResults();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchHomeView.release();
    }
}
