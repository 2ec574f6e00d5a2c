package com.flurry.android.impl.privacy;

import android.content.Context;

import com.flurry.android.impl.common.content.IdProvider;
import com.flurry.android.impl.common.content.VersionProvider;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.GeneralUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the retrieval of (target) Flurry and device identifiers.
 */
class Identifiers {

    private Identifiers() {

    }


    /**
     * Gets a map of the set of available device identifiers.
     *
     * @return set of device identifiers.
     */
    static Map<String, String> getDeviceIdentifiers() {
        Map<String, String> deviceIdentifiers = new HashMap<>();

        // Only identifiers that are present are put in the map, so callers must treat either key
        // as optional.
        String googlePlayAdvertisingId = IdProvider.getInstance().getAdvertisingId();
        if (googlePlayAdvertisingId != null) {
            deviceIdentifiers.put(PrivacyIdentifier.GPSAID, googlePlayAdvertisingId);
        }

        String androidId = IdProvider.getInstance().getDeviceId();
        if (androidId != null) {
            deviceIdentifiers.put(PrivacyIdentifier.ANDROID_ID, androidId);
        }

        return deviceIdentifiers;
    }


    /**
     * Gets a map of the set of available Flurry (target) identifiers.
     *
     * @return set of Flurry identifiers.
     */
    static Map<String, String> getFlurryIdentifiers() {
        Map<String, String> flurryIdentifiers = new HashMap<>();

        byte[] installId = IdProvider.getInstance().getInstallId();
        if (installId != null) {
            // The install ID is stored as a hex string rather than raw bytes.
            flurryIdentifiers.put(PrivacyIdentifier.FLURRY_GUID, GeneralUtil.hexEncode(installId));
        }

        // Always put, unlike the device identifiers, even when getApiKey() returns null.
        flurryIdentifiers.put(PrivacyIdentifier.FLURRY_PROJECT_API_KEY, FlurryCore.getInstance().getApiKey());

        return flurryIdentifiers;
    }


    /**
     * Gets a map of debugger identifiers.
     *
     * @param context to be used for contextual attributes
     * @return set of debugger identifiers.
     */
    static Map<String, String> getDebugIdentifiers(Context context) {
        Map<String, String> debugIdentifiers = new HashMap<>();

        // The source and SDK version come from constants, while the package name and app version
        // are read from the given context.
        debugIdentifiers.put(Stub$Request.SOURCE, Stub$Request.SOURCE_ANDROID);
        debugIdentifiers.put(Stub$Request.SOURCE_VERSION, Stub$Request.SOURCE_VERSION_VALUE);
        debugIdentifiers.put(Stub$Request.APPLICATION_SOURCE, context.getPackageName());
        // Needs a non-null context, because both the package name and the app version are read
        // from it.
        debugIdentifiers.put(Stub$Request.APPLICATION_SOURCE_VERSION, VersionProvider.getInstance().getAndroidAppVersion(context));

        return debugIdentifiers;
    }
}
