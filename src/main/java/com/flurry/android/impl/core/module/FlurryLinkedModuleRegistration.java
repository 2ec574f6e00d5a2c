package com.flurry.android.impl.core.module;

import android.os.Build;

public final class FlurryLinkedModuleRegistration {

    /**
     * The module class to register.
     */
    private final Class<? extends IFlurryModule> fClazz;
    /**
     * Minimum system version the module requires to run.
     */
    private final int fSystemSDKMinVersion;

    /**
     * impl may be null, and canUseModule then reports false.
     */
    public FlurryLinkedModuleRegistration(Class<? extends IFlurryModule> impl,
            int sdkVersion) {
        fClazz = impl;
        fSystemSDKMinVersion = sdkVersion;
    }

    /**
     * Return the class of the module
     */
    public final Class<? extends IFlurryModule> getModuleClass() {
        return fClazz;
    }

    /**
     * Return the min system version this module requires
     */
    public final int getSystemSDKMinVersion() {
        return fSystemSDKMinVersion;
    }

    /**
     * Return true if this module can be used on this install: the module class is set and the
     * system version meets the minimum
     */
    public final boolean canUseModule() {
        // A null class is never usable. For example, a minimum of 21 on a device at 19 gives
        // false.
        return fClazz != null && Build.VERSION.SDK_INT >= fSystemSDKMinVersion;
    }
}
