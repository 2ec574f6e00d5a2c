/*
 * Reports a label for the device's active, connected network. getNetworkInfo asks the connectivity
 * service for the active network and keeps it only when it is connected. getNetworkTypeName turns
 * that into "WIFI", a cellular technology name or a numeric code, or "NONE" when nothing is
 * connected. Any connection that is not Wi-Fi is classified by its telephony subtype.
 */
package com.flurry.android.impl.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stateless helper with only static methods.
 */
public final class NetworkUtils {

    /**
     * Returns a human-readable string describing the current network state.
     */
    public static String getNetworkTypeName(Context context) {
        String networkType = "NONE";

        // Null here means there is no active network or it is not connected yet, which leaves the
        // label as NONE.
        NetworkInfo networkInfo = getNetworkInfo(context);

        if (networkInfo != null) {
            // Only Wi-Fi is singled out by type. Every other connection type falls through to the
            // subtype switch.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else {
                // subtype can be any of the 3gpp and 3gpp2 network types
                int subtype = networkInfo.getSubtype();

                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "CDMA - 1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "CDMA - EvDo rev. 0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "CDMA - EvDo rev. A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "CDMA - EvDo rev. B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "HSPA+";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "CDMA - eHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "iDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "LTE";
                        break;
                    default:
                        // Subtypes not listed above are reported by their numeric code. For
                        // example, the unknown subtype 0 gives "0".
                        networkType = String.valueOf(subtype);
                }
            }
        }

        return networkType;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        // Requires a non-null context. The returned info describes the system's default active
        // network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is present but still connecting, or already disconnected, is treated as
        // no network.
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo;
        } else {
            return null;
        }
    }
}
