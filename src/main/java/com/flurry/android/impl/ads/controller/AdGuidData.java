/*
 * Keeps the ad log for one ad guid, fetched from the FlurryAdModule singleton at construction and
 * replaceable through setAdLog.
 */
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.FlurryAdModule;

public class AdGuidData {

    private AdUnityAdLog fAdLog;

    public AdGuidData(String adGuid) {
        fAdLog = FlurryAdModule.getInstance().getAdLog(adGuid);
    }

    public AdUnityAdLog getAdLog() {
        return fAdLog;
    }

    public void setAdLog(AdUnityAdLog adLog) {
        fAdLog = adLog;
    }
}
