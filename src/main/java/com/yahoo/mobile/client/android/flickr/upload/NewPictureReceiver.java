package com.yahoo.mobile.client.android.flickr.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver listening for new picture announcements. This is part of the auto upload service.
 */
public class NewPictureReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast enqueues work for the auto uploader; the received intent itself is not
        // forwarded, so no uploader factory extra is passed.
        AutoUploaderService.startAutoUploadService(new Intent(context, AutoUploaderService.class));
    }
}
