/*
 * Gate for network telemetry: a static flag, read and written under the class lock, decides
 * whether logDownload passes events to the analytics library. The flag is set by setEnabled, or by
 * ConfigListener once remote config is loaded through registerConfigListener. getNetworkType gives
 * the short network label that both request listeners use.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.application.RemoteConfigLoader;

public class TelemetryHelper {

    public static String TAG = "com.yahoo.mobile.client.android.flickr.h.c";

    /**
     * Defaults to false, so nothing is logged until the flag is turned on.
     */
    static boolean enabled;

    public static void setEnabled(boolean en) {
        synchronized (TelemetryHelper.class) {
            enabled = en;
        }
    }

    private static boolean isEnabled() {
        synchronized (TelemetryHelper.class) {
            return enabled;
        }
    }

    public static void registerConfigListener(RemoteConfigLoader remoteConfig, Context context) {
        // 1000 is the delay handed to the loader before ConfigListener receives the config.
        remoteConfig.loadAfterDelay(1000, new ConfigListener(context));
    }

    public static void logDownload(String endpointName, long startTime, long timeTotalMs, String url,
                                   long downloadedBytes, long uploadedBytes, long timeSSLMs,
                                   int respCode, int initialRetryCount, String networkType,
                                   long timeDNSMs, long timeConnectMs, long timeFirstByteMs,
                                   long respSize, String serverAddr) {
        // While disabled, the event is dropped.
        if (!isEnabled()) {
            return;
        }

        // Copies each argument into the builder; respSize is whatever the caller passed.
        com.d.a.a.OathAnalytics.logNetworkEvent(
                endpointName,
                url,
                timeTotalMs,
                respCode,
                com.d.a.a.a.NetworkEventParams.create()
                        .withSampled(true)
                        .withSampled(true)
                        .withBytesReceived(downloadedBytes)
                        .withBytesReceived(downloadedBytes)
                        .withSslTime(timeSSLMs)
                        .withStartTime(startTime)
                        .withBytesSent(uploadedBytes)
                        .withRetryCount(initialRetryCount)
                        .withNetworkType(networkType)
                        .withDnsTime(timeDNSMs)
                        .withConnectTime(timeConnectMs)
                        .withFirstByteTime(timeFirstByteMs)
                        .withResponseSize(respSize)
                        .withServerAddress(serverAddr)
        );
    }

    /**
     * Examples: null or not connected gives "unknown", WIFI gives "wifi", ETHERNET gives
     * "ethernet" and WIMAX gives "wwan".
     */
    static String getNetworkType(NetworkInfo netInfo) {
        String networkType = "unknown";
        boolean connected = (netInfo != null) && netInfo.isConnectedOrConnecting();
        if (connected) {
            int network = netInfo.getType();
            switch (network) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    networkType = "bluetooth";
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                // These types, and MMS and SUPL below, keep "unknown".
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = "ethernet";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile networks report the radio subtype name the platform gives.
                    networkType = netInfo.getSubtypeName();
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "wifi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = "wwan";
                    break;
            }
        }
        return networkType;
    }
}
