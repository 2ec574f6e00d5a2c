/*
 * Holds the dialing data that NumberResolver.stripPhoneNumber applies for each SIM country: an
 * international prefix, an optional second prefix and the country calling code. A static
 * initializer builds the table once and publishes it as an unmodifiable map keyed by lowercase ISO
 * code. getPrefixDataFor returns the matching entry or a shared default.
 */
package com.yahoo.mobile.client.share.telephony;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

/**
 * Contains resolver data to use with NumberResolver.
 *
 */
public class NumberResolverData {

    public static class PrefixAndCountryCodeData {

        public static final String PREFIX_DEFAULT = "00";
        public static final String PREFIX2_DEFAULT = "";
        public static final String COUNTRY_CODE_DEFAULT = "";

        /**
         * A constructor that skips a field leaves its default in place, so the one-argument form
         * keeps prefix "00".
         */
        public String prefix = PREFIX_DEFAULT;
        public String prefix2 = PREFIX2_DEFAULT;
        public String countryCode = COUNTRY_CODE_DEFAULT;

        /**
         * Only used to build Default, which keeps all three defaults, so its countryCode adds
         * nothing when stripPhoneNumber prepends it.
         */
        private PrefixAndCountryCodeData() {
        }

        public PrefixAndCountryCodeData(String cc) {
            countryCode = cc;
        }

        public PrefixAndCountryCodeData(String p, String cc) {
            prefix = p;
            countryCode = cc;
        }

        /**
         * Only "id" uses this form, so stripPhoneNumber tries "001" first and then "008".
         */
        public PrefixAndCountryCodeData(String p, String p2, String cc) {
            prefix = p;
            prefix2 = p2;
            countryCode = cc;
        }

        public static final PrefixAndCountryCodeData Default = new PrefixAndCountryCodeData();
    }

    public static final String PREFIX_ca = "011";
    public static final String PREFIX_us = "011";
    public static final String PREFIX_id = "001";
    public static final String PREFIX_sg = "001";
    public static final String PREFIX_th = "001";
    public static final String PREFIX2_id = "008";

    /**
     * Codes are bare digits without '+', since stripPhoneNumber prepends them to a digit string.
     * For example, SIM "id" with "0812345" loses the leading '0' and gives "62812345".
     */
    public static final String COUNTRY_CODE_us = "1";
    public static final String COUNTRY_CODE_ca = "1";
    public static final String COUNTRY_CODE_id = "62";
    public static final String COUNTRY_CODE_in = "91";
    public static final String COUNTRY_CODE_my = "60";
    public static final String COUNTRY_CODE_ph = "63";
    public static final String COUNTRY_CODE_th = "66";
    public static final String COUNTRY_CODE_vn = "84";
    public static final String COUNTRY_CODE_kw = "965";
    public static final String COUNTRY_CODE_sg = "65";
    public static final String COUNTRY_CODE_pk = "92";

    /**
     * Keyed by country iso code (lowercase)
     */
    private static final Map<String, PrefixAndCountryCodeData> sCodes;

    static {
        // Keys must be lowercase because lookups are exact, which is why NumberResolver lowercases
        // the SIM country first.
        Map<String, PrefixAndCountryCodeData> codes = new Hashtable<String, PrefixAndCountryCodeData>();
        codes.put("us", new PrefixAndCountryCodeData(PREFIX_us, COUNTRY_CODE_us));
        codes.put("ca", new PrefixAndCountryCodeData(PREFIX_ca, COUNTRY_CODE_ca));
        codes.put("id", new PrefixAndCountryCodeData(PREFIX_id, PREFIX2_id, COUNTRY_CODE_id));
        codes.put("in", new PrefixAndCountryCodeData(COUNTRY_CODE_in));
        codes.put("my", new PrefixAndCountryCodeData(COUNTRY_CODE_my));
        codes.put("ph", new PrefixAndCountryCodeData(COUNTRY_CODE_ph));
        codes.put("th", new PrefixAndCountryCodeData(PREFIX_th, COUNTRY_CODE_th));
        codes.put("vn", new PrefixAndCountryCodeData(COUNTRY_CODE_vn));
        codes.put("kw", new PrefixAndCountryCodeData(COUNTRY_CODE_kw));
        codes.put("sg", new PrefixAndCountryCodeData(PREFIX_sg, COUNTRY_CODE_sg));
        codes.put("pk", new PrefixAndCountryCodeData(COUNTRY_CODE_pk));
        // Callers get a read-only view, and a put through sCodes throws
        // UnsupportedOperationException.
        sCodes = Collections.unmodifiableMap(codes);
    }

    /**
     * Gets data for a particular country
     * @return The country's prefix and country code data. If country not found, a default is returned
     */
    public static PrefixAndCountryCodeData getPrefixDataFor(String sSimCountry) {
        // A null country throws NullPointerException, because the backing Hashtable rejects null
        // keys. An unlisted code such as "gb" gets Default.
        return sCodes.containsKey(sSimCountry) ? sCodes.get(sSimCountry) : PrefixAndCountryCodeData.Default;
    }
}
