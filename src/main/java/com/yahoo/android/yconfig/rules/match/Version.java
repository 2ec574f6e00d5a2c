/*
 * Holds a version of up to three numeric parts and compares it with another; a part of -1 means
 * absent or unreadable, and every comparison skips a minor or patch part that either side lacks.
 * VersionRangeMatcher builds both sides with parseVersion and calls the method named by the
 * range's operator.
 */
package com.yahoo.android.yconfig.rules.match;

public final class Version {
    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Major must always match; minor and patch count only when both sides have them, so 5.1 equals
     * 5.1.3 and 5 equals 5.9.
     */
    public final boolean equalTo(Version version) {
        boolean result = true;
        result &= major == version.major;
        if (minor >= 0 && version.minor >= 0) {
            result &= minor == version.minor;
        }
        if (patch >= 0 && version.patch >= 0) {
            result &= patch == version.patch;
        }
        return result;
    }

    /**
     * Parts are compared in order, so 2.0 is at least 1.5 since 2 > 1.
     */
    public final boolean atLeast(Version version) {
        boolean result = true;
        result &= major >= version.major;
        if (major != version.major) {
            return result;
        }
        // When majors tie, minor decides unless either side lacks it; 1.5 is at least 1.5.2
        // because the patch is skipped once 1.5 has none.
        if (minor >= 0 && version.minor >= 0) {
            result &= minor >= version.minor;
            if (minor != version.minor) {
                return result;
            }
        }
        if (patch >= 0 && version.patch >= 0) {
            result &= patch >= version.patch;
        }
        return result;
    }

    public final boolean atMost(Version version) {
        boolean result = true;
        result &= major <= version.major;
        // Differing majors settle the result at once, so 1.9 is at most 2.0 because 1 < 2.
        if (major != version.major) {
            return result;
        }
        if (minor >= 0 && version.minor >= 0) {
            result &= minor <= version.minor;
            if (minor != version.minor) {
                return result;
            }
        }
        if (patch >= 0 && version.patch >= 0) {
            result &= patch <= version.patch;
        }
        return result;
    }

    public final boolean greaterThan(Version version) {
        if (major > version.major) {
            return true;
        }
        if (major < version.major) {
            return false;
        }
        if (minor >= 0 && version.minor >= 0) {
            if (minor > version.minor) {
                return true;
            }
            if (minor < version.minor) {
                return false;
            }
        }
        if (patch >= 0 && version.patch >= 0) {
            if (patch > version.patch) {
                return true;
            }
            if (patch < version.patch) {
                return false;
            }
        }
        // Equal parts, or parts skipped for being absent, end here as not greater, so 4.2 is not
        // greater than 4.2.7.
        return false;
    }

    public final boolean lessThan(Version version) {
        if (major < version.major) {
            return true;
        }
        if (major > version.major) {
            return false;
        }
        if (minor >= 0 && version.minor >= 0) {
            if (minor < version.minor) {
                return true;
            }
            if (minor > version.minor) {
                return false;
            }
        }
        if (patch >= 0 && version.patch >= 0) {
            if (patch < version.patch) {
                return true;
            }
            if (patch > version.patch) {
                return false;
            }
        }
        // Likewise 4.2 is not less than 4.2.7, since the patch is skipped and nothing else
        // differs.
        return false;
    }

    /**
     * Compatibility check used by the "~>" operator.
     */
    public final boolean compatibleWith(Version version) {
        boolean result = true;
        // With patches, 1.2.5 against ~>1.2.3 passes; minor must match.
        if (version.patch >= 0 && patch >= 0) { // both have a patch number
            result &= patch >= version.patch;
            // A lower minor fails at once, so 1.1.9 against ~>1.2.3 fails even though 9 >= 3.
            if (minor < version.minor) {
                return false;
            }

            result &= minor == version.minor;
            result &= major == version.major;
        } else if (version.minor >= 0 && minor >= 0) { // both have a minor number
            result &= minor >= version.minor;
            result &= major == version.major;
        } else { // major number only
            // With majors only, any equal or higher major passes, e.g. 3 against ~>2.
            result &= major >= version.major;
        }

        return result;
    }
}
