/*
 * Called once, with the cached or newly fetched id, or with null when YI13N has not started.
 */
package com.yahoo.uda.yi13n;

/**
 * Receives the encrypted device id asked for with YI13N.getEDeviceId.
 */
public interface EDeviceIdListener {

    void onResult(String deviceId);
}
