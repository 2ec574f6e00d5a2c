/*
 * Routes incoming broadcasts to the software update scheduler: device boot and app startup both
 * start it, and a refresh broadcast refreshes it, while any other action is ignored. Each branch
 * fetches the scheduler through its context-based getInstance rather than keeping one.
 */
package com.yahoo.mobile.client.share.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Lifecycle manager for SoftwareUpdater
 */
public class SoftwareUpdateSystemBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        int logLevel = Log.logLevel;

        // Calling equals on the constant strings means an intent with a null action matches no
        // branch and is ignored instead of throwing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            int actionLogLevel = Log.logLevel;
            SoftwareUpdateScheduler worker = SoftwareUpdateScheduler.getInstance(context);
            worker.start();
        } else if ("com.yahoo.mobile.client.android.APP_STARTUP".equals(intent.getAction())) {
            int actionLogLevel = Log.logLevel;
            final SoftwareUpdateScheduler worker = SoftwareUpdateScheduler.getInstance(context);
            worker.start();
        } else if ("com.yahoo.mobile.android.swupdate.refresh".equals(intent.getAction())) {
            int actionLogLevel = Log.logLevel;
            SoftwareUpdateScheduler worker = SoftwareUpdateScheduler.getInstance(context);
            worker.refresh();
        }
    }

}
