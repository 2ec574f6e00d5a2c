/*
 * Single shared photo-download listener that forwards each download's timing fields to
 * TelemetryHelper.logDownload. The network-type label stored by setNetworkInfo is what getTitle
 * reports. getInstance creates the instance on its first call.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;

public final class FlickrDownloadTelemetry implements PhotoRecordListener {

    private static FlickrDownloadTelemetry instance;
    /**
     * Label from TelemetryHelper.getNetworkType; null until setNetworkInfo is called.
     */
    private String networkType;

    private FlickrDownloadTelemetry() {
    }

    public static FlickrDownloadTelemetry getInstance() {
        if (instance == null) {
            instance = new FlickrDownloadTelemetry();
        }

        return instance;
    }

    @Override
    public final String getTitle() {
        // Returns the network label, not a display title.
        return this.networkType;
    }

    public final void setNetworkInfo(NetworkInfo netInfo) {
        this.networkType = TelemetryHelper.getNetworkType(netInfo);
    }

    @Override
    public final void onPhotoFields(String endpointName, long startTimeMs, long timeTotalMs,
                                    String url, long downloadedBytes, long uploadedBytes,
                                    long timeSSLMs, int httpResult, int initialRetryCount,
                                    String networkType, long timeDNSMs, long timeConnectMs,
                                    long timeFirstByteMs, long respSize, String serverAddr) {
        // Logs the networkType argument from the callback rather than the stored field. The
        // response-size slot gets 0, and the respSize argument is not forwarded.
        TelemetryHelper.logDownload(endpointName, startTimeMs, timeTotalMs, url,
                downloadedBytes, uploadedBytes, timeSSLMs,
                httpResult, initialRetryCount, networkType,
                timeDNSMs, timeConnectMs, timeFirstByteMs,
                0, serverAddr);
    }

    @Override
    public final String getDescription() {
        // Fixed description used for every download.
        return "FlickrPhotoDownload";
    }
}
