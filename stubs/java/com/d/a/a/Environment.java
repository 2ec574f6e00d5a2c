// Stand-in for the maker's analytics SDK (obfuscated package com.d.a.a, not served by any
// registry): the environment the SDK reports to.
package com.d.a.a;

public enum Environment {
    PRODUCTION,
    DEVELOPMENT
}
