package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class YSNContainer {

    private Context context;
    
    public YSNContainer(Context context) {
        this.context = context;
    }

    /**
     * Fetch the type of the container the device is running on.
     * For example, we could detect if we are running on an Android Wear device.
     */
    public final YSNContainer$ContainerType getContainerType() {
        // UI_MODE_TYPE_WATCH only exists from KITKAT_WATCH (API 20) on, so older devices always
        // report APP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {            
            if (isWatch(context.getResources().getConfiguration())) {
                return YSNContainer$ContainerType.WATCH;
            }
        }
        return YSNContainer$ContainerType.APP;
    }
    
    private boolean isWatch(Configuration config) {
        // The mask drops the night-mode bits so only the UI type is compared.
        return ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH);
    }    
}
