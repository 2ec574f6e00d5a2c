/*
 * Click listener that opens the group rules for the EditPhotosFragment it holds. The clicked view
 * is not used.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class GroupRulesClickListener implements View.OnClickListener {

    private EditPhotosFragment fragment;
    
    GroupRulesClickListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        EditPhotosFragment.showGroupRules(fragment);
    }
}
