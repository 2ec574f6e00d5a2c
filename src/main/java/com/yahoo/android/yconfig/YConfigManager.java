/*
 * getInstance returns the process-wide YConfigImpl singleton, which hands out per-domain
 * ConfigLookup objects and reports whether it is ready.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.experiment.YConfigImpl;

public abstract class YConfigManager {
    public static YConfigManager getInstance(Context context) {
        return YConfigImpl.getInstance2(context);
    }

    public abstract ConfigLookup getConfig(String domain);

    public abstract boolean isReady();
}
