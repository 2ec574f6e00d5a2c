/*
 * After each edit of the search field, records that the search was used and turns filtering on
 * only while the trimmed text is non-empty. The adapter then rebuilds its rows.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the search field narrows the album list to the matching titles.
 */
final class SetsSearchWatcher implements TextWatcher {
    private final SelectSetsActivity activity;

    SetsSearchWatcher(SelectSetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is set by any edit, even one that empties the field, and the done button sends it
        // back.
        activity.textEdited = true;
        activity.searchActive = s.toString().trim().length() > 0;
        if (activity.setAdapter != null) {
            activity.setAdapter.notifyDataSetChanged();
        }
    }
}
