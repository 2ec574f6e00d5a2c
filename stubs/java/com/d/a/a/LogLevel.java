// Stand-in for the maker's analytics SDK (obfuscated package com.d.a.a, not served by any
// registry): how much the SDK writes to the device log.
package com.d.a.a;

public enum LogLevel {
    NONE,
    VERBOSE
}
