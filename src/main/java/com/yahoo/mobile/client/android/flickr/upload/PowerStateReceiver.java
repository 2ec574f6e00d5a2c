/*
 * Reads the battery broadcast's plugged extra and posts a PowerStateUpdater to the work handler,
 * so the owner's plugged flag changes on that handler and not inside the receiver.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PowerStateReceiver extends BroadcastReceiver {
    final UploadServiceImpl owner;

    private PowerStateReceiver(UploadServiceImpl owner) {
        this.owner = owner;
    }

    PowerStateReceiver(UploadServiceImpl owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra("plugged", 0);
        // Any positive plugged value counts as plugged, and a missing extra defaults to 0, which
        // means unplugged.
        final boolean plugged = status > 0;
        owner.workHandler.post(new PowerStateUpdater(this, plugged));
    }
}
