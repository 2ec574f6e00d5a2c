package com.yahoo.mobile.client.share.telephony;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Class to resolve phone numbers into a plain digit form with the
 * country code of the SIM country. Only works for certain countries.
 *
 */
public class NumberResolver {

    private static final String TAG = "NumberResolver";

    /**
     * The SIM country - for now only need to look at the country
     * portion of it
     */
    private static String sSimCountry;

    /**
     * Includes separators such as space, brackets, dot, comma and dash as well as the dial
     * characters. A string like "(555) 123-4567" therefore passes.
     */
    private static String allowedChars = "0123456789,.-#* ()+";

    /**
     * Set the SIM country used for number resolving.
     *
     * @param sc The ISO country code
     */
    public static void setSimCountry(String sc) {
        // Stored lowercase because NumberResolverData keys are lowercase. A null value makes
        // stripPhoneNumber read the country from the SIM.
        sSimCountry = sc;
        if (sSimCountry != null) {
            sSimCountry = sSimCountry.toLowerCase();
        }
    }

    public static String getAllowedChars() {
        return allowedChars;
    }

    /**
     * Checks if a string only contains chars that could be a phone number without going through stripPhoneNumber().
     * The checked chars are very rough and do NOT check if it is a properly formatted (or dialable) phone number
     */
    public static boolean appearsToBePhoneNumber(final String suspectedNumber) {
        // Null or empty input returns false. The loop stops at the first character not in
        // allowedChars.
        boolean onlyPhoneNumberChars = !Util.isEmpty(suspectedNumber);
        for (int i = 0; onlyPhoneNumberChars && i < suspectedNumber.length(); ++i) {
            char currentChar = suspectedNumber.charAt(i);
            onlyPhoneNumberChars = allowedChars.indexOf(currentChar) != -1;
        }
        return onlyPhoneNumberChars;
    }

    /**
     * Checks if a string contains only dialable characters. Note that more than that might be required
     * for a string to be an actual UI or physical number.
     * This method ignores leading and trailing whitespace (supports strings with '324 435 3554 ')
     */
    public static boolean isOnlyDialableChars(String pString) {
        boolean lIsDialable = false;
        if (!Util.isEmpty(pString)) {
            // Whitespace made only of blanks trims to empty and is treated as not dialable.
            String lTrimmed = pString.trim();
            if (!Util.isEmpty(lTrimmed)) {
                lIsDialable = true;
                for (int i = 0; i < lTrimmed.length(); ++i) {
                    // Every character is still checked after one fails. The result is the AND of
                    // all of them.
                    lIsDialable &= PhoneNumberUtils.isReallyDialable(lTrimmed.charAt(i));
                }
            }
        }
        return lIsDialable;
    }

    /**
     * Takes a phone number and keeps only its digits.
     * Unless the number starts with '+' or pKeepLiteral is set, an international prefix is
     * removed, or else a leading trunk '0' is removed and the SIM country's code is prepended.
     *
     * @param pNumber The number to strip
     * @param pKeepLiteral Whether to keep a leading literal '+' in the string or not. If set, no
     *              prefix resolving or country code adding is done.
     * @return The stripped number
     */
    public static String stripPhoneNumber(String pNumber, boolean pKeepLiteral) {

        String lStr;

        if (Util.isEmpty(pNumber)) {
            lStr = "";
        } else {
            StringBuilder lBuff = new StringBuilder(pNumber.length() + 4);

            boolean lKeepLiteral = false;
            // should only be at 0 if it's at all
            if (pNumber.length() > 0 && pNumber.charAt(0) == '+') {
                if (pKeepLiteral) lBuff.append('+');
                // A leading '+' marks the number as already international, so no prefix or country
                // code resolving is done even when pKeepLiteral is false.
                lKeepLiteral = true;
            }

            char lChar;
            for (int i = 0; i < pNumber.length(); i++) {
                lChar = pNumber.charAt(i);
                if (lChar >= '0' && lChar <= '9') lBuff.append(lChar);
            }

            // Input with no digits, such as "+" or "abc", returns "", even when pKeepLiteral would
            // have kept '+'.
            if (Util.isEmpty(lBuff)) {
                lStr = "";
            } else {
                lStr = lBuff.toString();
    
                if (!lKeepLiteral && !pKeepLiteral) {
                    if (sSimCountry == null) {
                        // Lazily caches the SIM country on first use. Later setSimCountry calls
                        // still replace it.
                        sSimCountry = ((TelephonyManager) ApplicationBase.getInstance().getApplicationContext()
                                .getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
                        sSimCountry = sSimCountry.toLowerCase();
                    }
                    if (Log.sLogLevel <= Log.VERBOSE) {}
    
                    // Unknown countries get the default data: prefix "00" and an empty country
                    // code. Only the international prefix and trunk '0' are stripped, and nothing
                    // is prepended.
                    NumberResolverData.PrefixAndCountryCodeData data = NumberResolverData.getPrefixDataFor(sSimCountry);
    
                    // strip the international prefix if present
                    boolean lHadPrefix = false;
                    if (data.prefix.length() > 0 && lStr.startsWith(data.prefix)) {
                        // Example with SIM "us": "011 44 20 1234" gives "0114420 1234" digits.
                        // Removing "011" leaves "44201234", which is returned as is.
                        lStr = lStr.substring(data.prefix.length());
                        lHadPrefix = true;
                    }
    
                    // Some countries also have a second prefix that can be used in place of the first
                    if (data.prefix2.length() > 0 && lStr.startsWith(data.prefix2)) {
                        // Checked after the first prefix is removed. For "id", "001008..." loses
                        // both "001" and "008".
                        lStr = lStr.substring(data.prefix2.length());
                        lHadPrefix = true;
                    }

                    // a number dialed with an international prefix already carries its own country code
                    if (lHadPrefix) {
                        return lStr;
                    }

                    // for US and Canada, a number already starting with the country code is returned as is
                    if (sSimCountry.equals("us") || sSimCountry.equals("ca")) {
                        // With country code "1", "15551234567" comes back unchanged, while
                        // "5551234567" becomes "15551234567".
                        if(lStr.startsWith(data.countryCode)) {
                            return lStr;
                        }
                    }
    
                    // if it still has that pesky '0', take that out
                    if (lStr.length() >= 1 && lStr.charAt(0) == '0' && lStr.length() > 1 &&
                            lStr.charAt(1) != '0') {
                        lStr = lStr.substring(1);
                    }
    
                    // add on the real country code
                    lStr = data.countryCode + lStr;
                }
                if (Log.sLogLevel <= Log.VERBOSE) {}
            }
        }
        return lStr;
    }
}
