/*
 * Upload callback that Snoopy.initYi13n registers; it logs the same debug message for every status
 * value it receives.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.telemetry.UploadCallback;

final class Yi13nStartedListener implements UploadCallback {

    @Override
    public final void onResult(int status) {
        DebugLog.debug("YSNYI13NUtil", "YI13N started successfully");
    }
}
