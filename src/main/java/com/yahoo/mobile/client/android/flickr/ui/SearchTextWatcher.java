/*
 * Fades the search clear button in when the field has text and out when it is empty, on each text
 * change.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final FlickrSearchView searchView;

    SearchTextWatcher(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean searchExists = s != null && s.length() > 0;
        // Each change starts a 300 ms alpha animation with a new listener. The listener makes the
        // button visible at the start of a fade-in or GONE at the end of a fade-out.
        searchView.clearButton.animate().alpha(searchExists ? 1f : 0f).setDuration(300)
                .setListener(new SearchFadeAnimatorListener(this, searchExists)).start();
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
