/*
 * Picks the rules-map entry whose key is a version range that the stored version satisfies. A key
 * may be a bare version for an equality test or start with ~>, >=, <=, > or <; resolve tries keys
 * in the map's iteration order, returns the first satisfied key's value, and otherwise falls back
 * to "__def" or null. ConditionFactory builds it with the device's OS release, app version, API
 * level or an SDK version string.
 */
package com.yahoo.android.yconfig.rules.match;

import java.util.Iterator;
import java.util.Map;

public final class VersionRangeMatcher implements ValueResolver {
    private String version;

    public VersionRangeMatcher(String version) {
        this.version = version;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolve(Object node) {
        Object defaultVal = null;
        if (!(node instanceof Map)) {
            return defaultVal;
        } else {
            Map dict = (Map) node;
            Iterator it = dict.entrySet().iterator();

            Map.Entry entry;
            String key;
            Object value;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                key = (String) entry.getKey();
                value = entry.getValue();
                if (key.equals("__def")) {
                    defaultVal = value;
                } else {
                    key = key.trim();
                    // Keys that are empty after trimming are never parsed and never match.
                    if (!key.equals("") && match(this.version, key)) {
                        return value;
                    }
                }
            }

            return defaultVal;
        }
    }

    private static boolean match(String version, String range) {
        boolean result = false;

        // trim surrounding white space.
        range = range.trim();
        // Two-character operators also fit the one-character patterns (">=" matches "^>"), so both
        // else-if chains below test >= and <= before > and <; otherwise only one character would
        // be stripped and "=" would stay in front of the version.
        boolean matchExact = range.matches("^~>(.*)");
        boolean matchGTE = range.matches("^>=(.*)");
        boolean matchLTE = range.matches("^<=(.*)");
        boolean matchGT = range.matches("^>(.*)");
        boolean matchLT = range.matches("^<(.*)");

        boolean matchEXP = false;
        // A key with no operator is an equality test, e.g. "4.2" matches version "4.2.1" through
        // equalTo.
        if (!matchExact && !matchGTE && !matchLTE && !matchGT && !matchLT) {
            matchEXP = true;
        }

        if (matchExact || matchGTE || matchLTE) {
            // skip the two-character operator
            range = range.substring(2);
        } else if (matchLT || matchGT) {
            // skip the one-character operator
            range = range.substring(1);
        }

        Version versionVal = parseVersion(version);
        Version rangeVal = parseVersion(range);

        if (matchEXP) {
            result = versionVal.equalTo(rangeVal);
        } else if (matchGTE) {
            // Example: device "4.4" with key ">=4.2" strips to "4.2"; majors tie and minor 4 >= 2,
            // so that key's value is chosen.
            result = versionVal.atLeast(rangeVal);
        } else if (matchGT) {
            result = versionVal.greaterThan(rangeVal);
        } else if (matchLTE) {
            result = versionVal.atMost(rangeVal);
        } else if (matchLT) {
            result = versionVal.lessThan(rangeVal);
        } else if (matchExact) {
            result = versionVal.compatibleWith(rangeVal);
        }

        return result;
    }

    /**
     * Splits on dots and reads at most three parts; a missing or non-numeric part becomes -1, so
     * "7.1.1-beta" parses as 7, 1, -1 and "12" as 12, -1, -1, while any fourth part is ignored.
     */
    private static Version parseVersion(String version) {
        if (version == null) {
            return null;
        }

        String[] versionContainer = version.split("\\.");
        int major = -1;
        int minor = -1;
        int patch = -1;
        if (versionContainer.length > 0) {
            try {
                major = Integer.parseInt(versionContainer[0]);
            } catch (NumberFormatException e) {
                major = -1;
            }
        }

        if (versionContainer.length > 1) {
            try {
                minor = Integer.parseInt(versionContainer[1]);
            } catch (NumberFormatException e) {
                minor = -1;
            }
        }

        if (versionContainer.length > 2) {
            try {
                patch = Integer.parseInt(versionContainer[2]);
            } catch (NumberFormatException e) {
                patch = -1;
            }
        }

        return new Version(major, minor, patch);
    }
}
