package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.j;
import com.yahoo.uda.yi13n.x;

public class YIDIdentity {
    
    public static void resetDeviceId() {
        x.c().f();
    }
    
    /**
     * A null callback is allowed; the fetched device id is then dropped.
     */
    public static void fetchEDeviceId(final YIDIdentity$SnoopyGetEDeviceIDCallback callback) {
        j listener = new j() {

            @Override
            public final void a(String deviceId) {
                if (null != callback) {
                    callback.onResult(deviceId);                    
                }
            }
        };
        x.c().a(listener);
    }
    
}
