/*
 * Maps clicks on the comments and faves tab views to tab indices. It selects that tab in
 * CommentsTabFragment and then reports it to the fragment's listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

final class CommentsTabClickListener implements View.OnClickListener {
    private CommentsTabFragment fragment;

    CommentsTabClickListener(CommentsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // -1 marks an unrecognised view id, and such clicks change nothing. Comments maps to 1 and
        // faves to 0.
        int targetTab = -1;
        switch (view.getId()) {
            case R.id.fragment_comments_tab_comments:
                targetTab = 1;
                break;
            case R.id.fragment_comments_tab_faves:
                targetTab = 0;
                break;
        }
        if (targetTab != -1) {
            this.fragment.setSelectedTab(targetTab);
            this.fragment.listener.onTabSelected(targetTab);
        }
    }
}
