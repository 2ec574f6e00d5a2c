package com.yahoo.mobile.client.android.flickr.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that starts the upload service. An inexpensive operation if
 * the upload service is already running.
 *
 */
public class UploadServiceStarter extends BroadcastReceiver {
    /**
     * Starts up the upload service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the service from every broadcast; when the service is already running, only
        // onStartCommand is repeated.
        context.startService(new Intent(context, UploaderServiceProcess.class));
    }
}
