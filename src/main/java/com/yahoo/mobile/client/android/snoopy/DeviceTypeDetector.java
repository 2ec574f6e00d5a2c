/*
 * Classifies the running device as WATCH or APP from the configuration's UI mode.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.os.Build;

@Deprecated
public final class DeviceTypeDetector {
    private Context context;

    public DeviceTypeDetector(Context context) {
        this.context = context;
    }

    public final DeviceType detectDeviceType() {
        // The watch UI mode exists only from API 20, so older devices always report APP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // UI_MODE_TYPE_WATCH
            if ((this.context.getResources().getConfiguration().uiMode & 15) == 6) {
                return DeviceType.WATCH;
            }
        }
        return DeviceType.APP;
    }
}
