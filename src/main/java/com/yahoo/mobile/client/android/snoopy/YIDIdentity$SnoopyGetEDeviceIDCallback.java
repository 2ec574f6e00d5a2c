package com.yahoo.mobile.client.android.snoopy;

// Interface for callbacks, for operations which are done async
public interface YIDIdentity$SnoopyGetEDeviceIDCallback {
    /**
     * Receives the device id delivered to YIDIdentity.fetchEDeviceId.
     */
    public void onResult(String edeviceId);
}
