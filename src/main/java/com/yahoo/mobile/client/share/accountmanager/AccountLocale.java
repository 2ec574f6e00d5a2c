/*
 * Normalizes a Locale into a lower-case language and country with fallbacks, then formats them.
 * All three factories funnel into fromLocale, so the defaults and lower-casing apply whichever one
 * is called. Instances never change after construction.
 */
package com.yahoo.mobile.client.share.accountmanager;

import java.util.Locale;

/**
 * The device locale as the account pages take it: a lower-case language ("en") and country
 * ("us"), and the language tag ("en-US").
 */
public final class AccountLocale {

    private final String language;
    private final String country;

    private AccountLocale(String language, String country) {
        this.language = language;
        this.country = country;
    }

    /**
     * @return the account locale of the given locale; "en" and "us" for parts that are missing
     */
    public static AccountLocale fromLocale(Locale locale) {
        // A null locale and a locale with blank parts both fall back. For example, new
        // Locale("fr") gives "fr" and "us", and null gives "en" and "us".
        String language = locale == null ? null : locale.getLanguage();
        String country = locale == null ? null : locale.getCountry();
        if (language == null || language.length() == 0) {
            language = "en";
        }
        if (country == null || country.length() == 0) {
            country = "us";
        }
        // Casing with Locale.US avoids locale-specific rules such as the Turkish dotless i.
        return new AccountLocale(language.toLowerCase(Locale.US), country.toLowerCase(Locale.US));
    }

    /** Same as {@link #fromLocale(Locale)}. */
    public static AccountLocale from(Locale locale) {
        return fromLocale(locale);
    }

    /** Same as {@link #fromLocale(Locale)}. */
    public static AccountLocale getInstance(Locale locale) {
        return fromLocale(locale);
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    /** The region, which is the country. */
    public String getRegion() {
        return country;
    }

    /** e.g. "en-US" */
    public String getLanguageTag() {
        // Only the country is upper-cased back, so Locale.CANADA_FRENCH gives "fr-CA".
        return language + "-" + country.toUpperCase(Locale.US);
    }
}
