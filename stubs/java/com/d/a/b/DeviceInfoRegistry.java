// Stand-in for the device-info registry of the maker's analytics SDK (obfuscated package
// com.d.a.b, not served by any registry): keeps the registered sources.
package com.d.a.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfoRegistry {

    private static final List<DeviceInfoSource> sources = new ArrayList<DeviceInfoSource>();

    private DeviceInfoRegistry() {
    }

    public static synchronized void register(DeviceInfoSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    /** The attributes of every registered source; later sources win on equal keys. */
    public static synchronized Map<String, String> collect() {
        Map<String, String> all = new HashMap<String, String>();
        for (DeviceInfoSource source : sources) {
            Map<String, String> info = source.getDeviceInfo();
            if (info != null) {
                all.putAll(info);
            }
        }
        return all;
    }
}
