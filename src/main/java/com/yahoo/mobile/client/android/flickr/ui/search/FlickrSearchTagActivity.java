/*
 * Shows a SearchTagView as the whole screen and, in onCreate, starts a public-photo search for the
 * intent's "tag_item" extra. The search key is consumed in onKeyDown, onResume resumes the view's
 * lists and onStop pauses them.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;

public class FlickrSearchTagActivity extends FlickrBaseActivity2 {

    private SearchTagView searchTagView = null;

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        return (code == KeyEvent.KEYCODE_SEARCH) ? true : super.onKeyDown(code, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchTagView = new SearchTagView(this);
        setContentView(searchTagView);

        Intent data = getIntent();
        // The extra is passed on as read, so when it is missing, getStringExtra returns null and
        // that null reaches startSearchFromActivity.
        String keyword = data.getStringExtra("tag_item");

        searchTagView.startSearchFromActivity(keyword, TagSearchType.SEARCHTYPE_PUBLIC_PHOTOS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchTagView.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        searchTagView.resumeLists();
    }

    @Override
    protected void onStop() {
        super.onStop();
        searchTagView.pauseLists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchTagView.onShow();
    }
}
