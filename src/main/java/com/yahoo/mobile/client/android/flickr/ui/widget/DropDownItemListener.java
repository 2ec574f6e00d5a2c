/*
 * Click listener on the drop-down list; the list is kept so that its adapter can be refreshed.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * An item of the drop-down menu was picked: it becomes the title, the popup closes and the nav
 * menu listener hears of it.
 */
final class DropDownItemListener implements AdapterView.OnItemClickListener {
    private final FlickrActionBar actionBar;
    private final ListView listView;

    DropDownItemListener(FlickrActionBar actionBar, ListView listView) {
        this.actionBar = actionBar;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is updated first, so the refreshed rows already show the new mark.
        actionBar.setNavMenuSelectedItem(position);
        // The refresh is skipped when the list holds any other adapter type.
        if (listView.getAdapter() instanceof DropDownAdapter) {
            ((DropDownAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        actionBar.popupWindow.dismiss();
        // The listener is optional and hears of the pick only after the popup has closed.
        if (actionBar.navMenuListener != null) {
            actionBar.navMenuListener.onNavMenuClick(position);
        }
    }
}
