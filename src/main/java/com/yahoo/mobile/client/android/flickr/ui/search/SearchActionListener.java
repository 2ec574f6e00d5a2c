/*
 * Routes action-bar taps on the search screen; only the sidebar button does anything.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import com.yahoo.mobile.client.android.flickr.R;

/** Action bar of the search screen: the sidebar button opens the home sidebar. */
class SearchActionListener implements com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener {
    private final SearchHomeView view;

    SearchActionListener(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public void onAction(int id) {
        // If homeActivity is null the tap does nothing, and any other button id is ignored as
        // well.
        if (id == R.id.actionbar_btn_sidebar && view.homeActivity != null) {
            view.homeActivity.openSidebar();
        }
    }
}
