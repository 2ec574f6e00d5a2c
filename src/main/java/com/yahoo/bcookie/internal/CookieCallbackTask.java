/*
 * Runs on the actor after a status report. It fills in the actor's androidId, macAddress, deviceId
 * and source when any of them is missing, runs the follow-up task, and then reports the bcookie
 * and identifiers to the ProfileListener. getDeviceInfoList tries the Android ID first, then the
 * Wi-Fi MAC below API 23, then a random UUID.
 */
package com.yahoo.bcookie.internal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class CookieCallbackTask implements Runnable {

    private CookieUpdateListener updater;

    CookieCallbackTask(CookieUpdateListener updater) {
        this.updater = updater;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        // Cookie actor thread


        assert ThreadConfinedExecutor.current() == updater.actor;
        if (updater.outer.androidId == null  || updater.outer.deviceId == null || updater.outer.macAddress == null) {

            updater.outer.androidId = BCookieActor.getAndroidId(updater.outer.context);
            updater.outer.macAddress = BCookieActor.getWifiMacAddress(updater.outer.context);
            String tmpDeviceId = updater.state.cookieSource;
            int source = updater.state.sourceType;

            // An empty cookieSource or a source type of 0 means the report gave no usable id.
            if (CookieUtils.isEmpty(tmpDeviceId) || source == 0) {
                List<String> deviceInfo = getDeviceInfoList();

                updater.outer.deviceId = deviceInfo.get(0);
                try {
                    updater.outer.source = Integer.parseInt(deviceInfo.get(1));
                } catch (NumberFormatException nfe) {
                    // 5 is used when the source text does not parse as an integer.
                    updater.outer.source = 5;
                    StringBuilder log = new StringBuilder("CAN NOT PARSE BCOOKIE SOURCE VALUE : ").append(nfe.toString());
                }

            } else {
                // The reported id is kept as given, whereas getDeviceInfoList hashes its id.
                updater.outer.deviceId = tmpDeviceId;
                updater.outer.source = source;
            }
        }
        // Run the follow-up task, then report to the listener
        updater.next.run();

        // The listener sees the values after next has run, on this same thread.
        if (updater.listener != null) {
            updater.listener.onProfile(updater.outer.bcookie, updater.outer.deviceId, updater.outer.androidId, updater.outer.macAddress, updater.outer.source);
        }

    }

    /**
     * Returns [CookieUtils.hash(id), source code]. The codes are 2 for the Android ID, 0 for the Wi-Fi MAC
     * below API 23, and 3 for a random UUID when neither is available.
     */
    public List<String> getDeviceInfoList(){
        List<String> deviceInfo = new ArrayList<String>();
        String id = BCookieActor.getAndroidId(updater.outer.context);

        int source = 2;
        if (CookieUtils.isEmpty(id)) {
            // Below API level 23 (M)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiMan = (WifiManager) updater.outer.context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = (wifiMan != null) ? wifiMan.getConnectionInfo() : null;
                if (wifiInfo != null) {
                    id = wifiInfo.getMacAddress();
                    source = 0;
                }
            }

            if (CookieUtils.isEmpty(id)) {
                // A fresh UUID is made on each call, so this id differs every time the fallback is
                // reached.
                id = UUID.randomUUID().toString();
                source = 3;
            }
        }
        deviceInfo.add(CookieUtils.hash(id));
        deviceInfo.add(new Integer(source).toString());
        return deviceInfo;
    }
}
