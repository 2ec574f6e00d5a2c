/*
 * Defines string constants; the source keys and values fill the debug identifier map that
 * Identifiers builds.
 */
package com.flurry.android.impl.privacy;

import java.util.Locale;

public interface Stub$Request {
    String DEVICE_VERIFIER = "device_verifier";

    String SOURCE = "src";
    String SOURCE_VERSION = "srcv";
    String APPLICATION_SOURCE = "appsrc";
    String APPLICATION_SOURCE_VERSION = "appsrcv";

    String SOURCE_ANDROID  = "flurryandroidsdk";
    String SOURCE_VERSION_VALUE = "10.0.0";
    /**
     * Locale.US.toString() gives the language_country form, for example en_US.
     */
    String DEFAULT_COUNTRY = Locale.US.toString();
    String DEFAULT_LANGUAGE = Locale.ENGLISH.toString();
}
