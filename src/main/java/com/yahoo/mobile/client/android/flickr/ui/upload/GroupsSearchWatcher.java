/*
 * After every edit, marks the search as used and turns filtering on only for non-blank text, then
 * makes the adapter rebuild its rows.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the search field narrows the group list to the matching names.
 */
final class GroupsSearchWatcher implements TextWatcher {
    private final SelectGroupsActivity activity;

    GroupsSearchWatcher(SelectGroupsActivity activity) {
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
        activity.textEdited = true;
        // Text of only spaces counts as no search, so all groups show; the adapter trims the same
        // way when matching.
        activity.searchActive = s.toString().trim().length() > 0;
        if (activity.groupAdapter != null) {
            activity.groupAdapter.notifyDataSetChanged();
        }
    }
}
