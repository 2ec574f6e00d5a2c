package com.talmetec.network;

import java.util.Locale;

/**
 * Fallback locale values used when the default locale lacks them.
 */
public interface Defaults {

    /**
     * Default language. Currently set to "en".
     */
    String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

    /**
     * Default locale country. Currently set to "US".
     */
    String DEFAULT_COUNTRY = Locale.US.getCountry();
}
