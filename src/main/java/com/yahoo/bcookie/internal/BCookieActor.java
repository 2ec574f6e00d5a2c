/*
 * Keeps one device's bcookie, its source code and the device identifiers, along with static
 * helpers that derive, check and compare bcookie values. Tasks queued on this executor read and
 * change these fields directly and save changes through the DiskCacheActor. hexToBase32 turns a
 * 16-hex-digit hash into a 13-character value, and that length is the threshold used by the format
 * and version checks.
 */
package com.yahoo.bcookie.internal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.callback.Defaults;
import com.yahoo.cookie.callback.ProfileListener;
import com.yahoo.cookie.callback.ResultListener;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;

/**
 * Handles all methods that deal with the bcookie fetching
 */
public class BCookieActor extends ThreadConfinedExecutor {
    final Context context;

    /**
     * Numeric code for where deviceId came from. CookieSourceTask sets it to 4 when it derives the
     * bcookie from a sourceId, and the code is saved alongside the bcookie.
     */
    int source;
    /**
     * Starts empty rather than null because the tasks call equals on it. While it is shorter than
     * 13 characters, isNewerVersion rejects every incoming value.
     */
    String bcookie = "";
    /**
     * Null means not yet gathered, and a null in any of these three makes CookieCallbackTask
     * recompute all three.
     */
    String androidId = null;
    String deviceId = null;
    String macAddress = null;
    /**
     * The provider passes this same store to AoCookieActor, so both actors write through it.
     */
    DiskCacheActor store;   // local storage

    /**
     * @param parent - the parent executor
     * @param diskStore - a reference to the local storage helper
     * @param context - the current context of the host application
     */
    BCookieActor(AbstractExecutor parent, DiskCacheActor diskStore, Context context) {
        super("BCookie Actor", parent);
        store = diskStore;
        this.context = context;
    }

    /**
     * Runs on this actor after any task already queued here.
     */
    protected final void refreshCookie(ProfileListener listener, String deviceId) {
        submit(new BCookieRefreshTask(this, deviceId, listener));
    }

    /**
     * Validates the given cookie on the actor's queue and reports the result to the callback.
     */
    protected final void validateCookie(HttpCookie cookie, ResultListener callback, String deviceId) {
        submit(new CookieValidateTask(this, cookie, deviceId, callback));
    }

    /**
     * Each 8-digit half becomes a binary string, padded to 33 and 32 bits, and the 65 bits are
     * read as 13 groups of 5 that index the alphabet. For input starting ffffffff00000000 the
     * indexes are 15, then 31 five times, then 28, then 0 six times.
     */
    static String hexToBase32(String input) {
        int i, index;
        StringBuilder inputBits = new StringBuilder();
        StringBuilder output = new StringBuilder();
        String tmpBits = "";
        if (CookieUtils.isEmpty(input)) {
            return "";
        }

        try {
            Long part1, part2;
            part1 = Long.parseLong(input.substring(0,8), 16);
            part2 = Long.parseLong(input.substring(8,16), 16);

            inputBits.append(padWithZeros(Long.toBinaryString(part1.longValue()).toString(), 33));
            inputBits.append(padWithZeros(Long.toBinaryString(part2.longValue()).toString(), 32));

            for (i=1; i<14; i++) {
                tmpBits = inputBits.substring((i-1)*5, i*5);
                index = Integer.parseInt(tmpBits, 2);
                output.append(Defaults.BASE32_ALPHABET[index]);
            }

        } catch (NumberFormatException ex) {
            return "";
        }

        return output.toString();
    }

    /**
     * Left-pads with zeros, so ("101", 5) gives "00101". Input that is already long enough is
     * returned unchanged, and empty input becomes all zeros.
     */
    private static String padWithZeros(String input, int length) {

        StringBuilder output = new StringBuilder();
        int numZeros = 0;

        if (CookieUtils.isEmpty(input)) {
            // input string is null/empty
            for(int i = 0; i < length; i++ ) {
                output.append("0");
            }
            return output.toString();

        } else {
            // nothing to do
            if (input.length() >= length) {
                return input;
            }
            numZeros = length - input.length();
            for (int i=0; i<numZeros; i++) {
                output.append("0");
            }

            return output.append(input).toString();
        }
    }

    /**
     * Needs at least 13 characters, made only of word characters, square brackets and the listed
     * URI punctuation, so a space fails.
     */
    protected static boolean isValidFormat(String bcookie) {
        if (!isLongEnough(bcookie)) {
            return false;
        }
        if (!bcookie.matches("[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*")) {
            return false;
        }
        return true;
    }

    /**
     * The first 13 characters must match, and the incoming b= version must be at least the stored
     * one and at least 4. Stored b=4 against incoming b=5 or b=4 passes, incoming b=3 fails, and a
     * non-numeric version fails.
     */
    static boolean isNewerVersion(String cookieValue, String bcookie) {
        if (isLongEnough(cookieValue) && isLongEnough(bcookie)) {
            // Check if the bcookie's base32 matches, if not, return false
            if (!cookieValue.substring(0,13).equals(bcookie.substring(0,13))) {
            return false;
            } else {
             // If cookie base 32 matches, check version between incoming cookie and current stored
                try {
                    int incomingVersion = Integer.parseInt(extractVersion(cookieValue));
                    int storedVersion = Integer.parseInt(extractVersion(bcookie));
                    if (incomingVersion < storedVersion || incomingVersion < 4) {
                        return false;
                    } else {
                        return true;
                    }

                } catch(NumberFormatException nfe) {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Takes the text after the first = in the first &-separated part containing b=, so
     * "ABC&b=5&x=1" gives "5". With no such part it returns "0".
     */
    private static String extractVersion(String bcookie) {
        int i;
        String[] bcookieParts;
        String version = "0";

        if (CookieUtils.isEmpty(bcookie)) {
            return version;
        }

        bcookieParts = bcookie.split("&", -1);

        for (i=0; i<bcookieParts.length; i++) {
            if (bcookieParts[i].contains("b=")) {
                String[] versionField = bcookieParts[i].split("=", -1);
                // Usually b=# so the array size is 2
                if (versionField.length >=2 ) {
                    return versionField[1];
                }
            }
        }
        return version;
    }


    private static boolean isLongEnough(String input) {
        // A valid bcookie has at least 13 characters
        if (!CookieUtils.isEmpty(input) && input.length() >= 13) {
            return true;
        } else {
            return false;
        }
    }

    protected static String getAndroidId(Context context) {
        String deviceId;
        if (context.getContentResolver() != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * The MAC is returned through CookieUtils.hash, or empty when there is no Wi-Fi service,
     * connection info or address.
     */
    protected static String getWifiMacAddress(Context context) {
        String macAddress = "";

        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiMan != null) ? wifiMan.getConnectionInfo() : null;
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }

        return (CookieUtils.isEmpty(macAddress) ? "" : CookieUtils.hash(macAddress));

    }
}
