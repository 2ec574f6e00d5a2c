package com.flurry.android.impl.ads.mediation;

import android.content.pm.ActivityInfo;

import java.util.List;

/**
 * Immutable holder of what one third-party ad provider needs in the host app. Only the references
 * are final; the lists themselves can still change through any holder of them.
 */
public final class ThirdPartyAdRequirements {

    // Name of the ad provider these requirements belong to
    private final String fProviderName;
    // APIs required by the ad provider
    private final List<ThirdPartyAdApi> fApiList;
    // Meta data keys required by the ad provider
    private final List<String> fMetaDataKeyList;
    // Permissions required by the ad provider
    private final List<String> fPermissionList;
    // Activities required by the ad provider
    private final List<ActivityInfo> fActivityInfoList;

    /**
     * The lists are stored as given, not copied, so later changes by the caller show through the
     * getters. No argument is checked, so any of them may be null.
     */
    public ThirdPartyAdRequirements(String providerName,
                                    List<ThirdPartyAdApi> apiList,
                                    List<String> metaDataKeyList,
                                    List<String> permissionList,
                                    List<ActivityInfo> activityInfoList) {
        fProviderName = providerName;
        fApiList = apiList;
        fMetaDataKeyList = metaDataKeyList;
        fPermissionList = permissionList;
        fActivityInfoList = activityInfoList;
    }

    public final String getProviderName() {
        return fProviderName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<ThirdPartyAdApi> getApiList() {
        return fApiList;
    }

    public final List<String> getMetaDataKeyList() {
        return fMetaDataKeyList;
    }

    public final List<String> getPermissionList() {
        return fPermissionList;
    }

    public final List<ActivityInfo> getActivityInfoList() {
        return fActivityInfoList;
    }
}
