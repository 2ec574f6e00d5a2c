// Stand-in for the device-info source interface of the maker's analytics SDK (obfuscated package
// com.d.a.b, not served by any registry).
package com.d.a.b;

import java.util.Map;

public interface DeviceInfoSource {
    Map<String, String> getDeviceInfo();
}
