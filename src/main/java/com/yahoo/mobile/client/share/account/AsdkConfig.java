/*
 * Reads on/off feature switches from the "com.yahoo.asdk" YConfigManager config. isEnabled looks
 * up a ConfigKey's string and treats a missing lookup or missing key as off.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Looper;

import com.yahoo.android.yconfig.ConfigLookup;
import com.yahoo.android.yconfig.YConfigManager;

public final class AsdkConfig {

    private final ConfigLookup config;

    AsdkConfig(final Context context) {
        // Looper.prepare throws if the thread already has a Looper, so a Looper is prepared only
        // when the calling thread lacks one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        config = YConfigManager.getInstance(context).getConfig("com.yahoo.asdk");
    }

    /**
     * Status of the account's last avatar update (0: done).
     */
    private int status;

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final boolean isEnabled(final ConfigKey key) {
        // This returns false when the config lookup is null and, through the false default, when
        // the key is absent.
        return config != null && config.getBoolean(key.key, false);
    }
}
