package com.flurry.android.impl.ads.mediation;

/**
 * Provide info of an API offered by a third party ad network library.
 *
 */
public final class ThirdPartyAdApi {
    /**
     * Plain value holder; all three strings are stored as given, with no null checks.
     */
    private final String fLibraryName;
    private final String fLibraryCompatibleVersion;
    private final String fLibraryPrimaryClassName;

    public ThirdPartyAdApi(String libraryName, String libraryCompatibleVersion,
            String libraryPrimaryClassName) {
        fLibraryName = libraryName;
        fLibraryCompatibleVersion = libraryCompatibleVersion;
        fLibraryPrimaryClassName = libraryPrimaryClassName;
    }

    public final String getLibraryName() {
        return fLibraryName;
    }

    public final String getLibraryCompatibleVersion() {
        return fLibraryCompatibleVersion;
    }

    /**
     * A class that is unique to this version of third party library. We use it to check whether
     * this ad network library is available in the final apk. It may be an Activity, a Class, a
     * Field, a Method and etc.
     * 
     * @return
     */
    public final String getLibraryPrimaryClassName() {
        return fLibraryPrimaryClassName;
    }
}
