/*
 * Listens for software-update broadcasts. When one concerns this app, it asks the currently active
 * Flickr activity to check for updates.
 */
package com.yahoo.mobile.client.android.flickr.ui.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.CollectionUtils;
import com.yahoo.mobile.client.share.update.UpdateManager;

public class NewUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any broadcast whose swupd.app.id extra differs from the configured APP_ID is dropped
        // before its action is examined.
        if (!CollectionUtils.isEqual(intent.getStringExtra("swupd.app.id"), ApplicationBase.getStringConfig("APP_ID"))) {
            return; // Not our app, ignore
        }

        if ("com.yahoo.mobile.android.swupdate.new.update".equals(intent.getAction())) {
            Logger.log("NewUpdateReceiver", "Received notification about new update");

            // A new-update broadcast triggers the check only when UpdateManager also reports an
            // update. The new-dependency branch below triggers it without that test.
            if (UpdateManager.getInstance().isUpdateAvailable()) {
                FlickrBaseActivity2 activity = FlickrBaseActivity2.getActiveInstance();
                // getActiveInstance can return null, and then the broadcast has no effect.
                if (activity != null) {
                    activity.checkForUpdates(true);
                }
            }
        } else if ("com.yahoo.mobile.android.swupdate.new.dependency".equals(intent.getAction())) {
            Logger.log("NewUpdateReceiver", "Received notification about new dependency");

            FlickrBaseActivity2 activity = FlickrBaseActivity2.getActiveInstance();
            if (activity != null) {
                activity.checkForUpdates(true);
            }
        }
    }

}
