package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "broadcast_intent_is_list_mode_menu_visible": the list-mode menu items changed, so the options
 * menu is built again.
 */
class ListModeMenuReceiver extends BroadcastReceiver {
    private final FlickrHomeActivity2 activity;

    ListModeMenuReceiver(FlickrHomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.supportInvalidateOptionsMenu();
    }
}
