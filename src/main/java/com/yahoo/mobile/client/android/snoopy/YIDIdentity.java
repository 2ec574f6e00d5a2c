/*
 * Static pass-throughs to YI13N that reset the device id and fetch the EDeviceId asynchronously
 * through a listener.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.EDeviceIdListener;
import com.yahoo.uda.yi13n.YI13N;

public class YIDIdentity {
    
    public static void resetDeviceId() {
        YI13N.getInstance().resetDeviceId();
    }
    
    public static void fetchEDeviceId(final YIDIdentity$SnoopyGetEDeviceIDCallback callback) {
        EDeviceIdListener listener = new EDeviceIdListener() {

            @Override
            public final void onResult(String deviceId) {
                // A null callback is allowed; the id is then fetched and dropped.
                if (null != callback) {
                    callback.onResult(deviceId);                    
                }
            }
        };
        YI13N.getInstance().getEDeviceId(listener);
    }
    
}
