// Stand-in for the device-info registry of the maker's analytics SDK (obfuscated package
// com.d.a.b, not served by any registry): keeps the registered sources.
package com.d.a.b;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfoRegistry {

    private static final List<DeviceInfoSource> sources = new ArrayList<DeviceInfoSource>();

    private DeviceInfoRegistry() {
    }

    public static synchronized void register(DeviceInfoSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }
}
