/*
 * Converts a java.util.Locale into a country code and a language tag. The tables filled in the
 * static block override the tag and the country for a few exact "lang-COUNTRY" keys. fromLocale is
 * the only way to create an instance.
 */
package com.yahoo.mobile.client.share.account.controller;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts standard java.util.Locale to a Yahoo locale which may have a slightly
 * different representation.
 *
 */
public final class YahooLocale {
    private static Map<String, String> localeOverrides = new HashMap<String, String>();
    private static Map<String, String> countryOverrides = new HashMap<String, String>();

    static {
        localeOverrides.put("zh-CN", "zh-Hans-CN");
        localeOverrides.put("zh-TW", "zh-Hant-TW");
        localeOverrides.put("zh-HK", "zh-Hant-HK");

        countryOverrides.put("ar-JO", "xa");
        countryOverrides.put("en-GB", "uk");
        countryOverrides.put("en-JO", "xe");
        countryOverrides.put("es-US", "e1");
        countryOverrides.put("fr-CA", "cf");
        countryOverrides.put("ko-KR", "us");
        countryOverrides.put("pt-PT", "xp");
        countryOverrides.put("zh-CN", "us");
    }

    public static YahooLocale fromLocale(Locale locale) {
        // These defaults are kept when the locale is null or has no country. For example, a French
        // locale with no country still yields "en-US".
        String country = "us";
        String yLang = "en-US";

        if (locale != null) {
            String lang;
            String localeCountry = locale.getCountry();
            if (localeCountry != null && localeCountry.length() > 0) {
                country = localeCountry;
            }
            lang = locale.getLanguage();

            // For historical reasons, older versions of Java map certain ISO-639 codes
            // to deprecated values
            if (lang != null) {
                // Locale can report the legacy codes "iw", "ji" and "in", so they are mapped to
                // "he", "yi" and "id" before the key is built.
                if (lang.equals("iw")) {
                    lang = "he";
                } else if (lang.equals("ji")) {
                    lang = "yi";
                } else if (lang.equals("in")) {
                    lang = "id";
                }
            }

            // The key only exists when a country is present. For example, zh_CN gives key "zh-CN",
            // so the tag becomes "zh-Hans-CN" and the country becomes "us".
            if (lang != null && localeCountry != null && localeCountry.length() > 0) {
                // E.g. "en-AE"
                String key = lang.toLowerCase() + "-" + localeCountry.toUpperCase();
                yLang = key;
                // Mapping to a Yahoo locale
                if (localeOverrides.containsKey(key)) {
                    yLang = localeOverrides.get(key);
                }
                // Mapping to some arbitrary country code value
                if (countryOverrides.containsKey(key)) {
                    country = countryOverrides.get(key);
                }
            }

            // Arabic always maps to country "xa", even with no country or a country such as EG
            // that has no override.
            if ("ar".equalsIgnoreCase(lang)) {
                country = "xa";
            }
        }

        return new YahooLocale(country, yLang);
    }

    private String locale;
    private String language;

    private YahooLocale(String country, String language) {
        this.language = country;
        this.locale = language;
    }

    public String getLanguage() {
        return language.toLowerCase();
    }

    public String getLocale() {
        return locale;
    }


}
