/*
 * Response listener that records the endpoint, network type, retry count and start time when it is
 * built. When the base class reports a finished request, it logs one network event through
 * TelemetryHelper, using the timing and byte fields inherited from the base class.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

public class FlickrRequestTelemetry extends FlickrResponseListener {

    private String endpoint;
    private long startTime;
    private int  requestType;
    private String networkType;

    public FlickrRequestTelemetry(Flickr api, String endpointName, NetworkInfo netInfo,
                                  int initialRetryCount) {
        super(api);

        this.endpoint = endpointName;
        this.networkType = TelemetryHelper.getNetworkType(netInfo);
        // The initial retry count is kept here and later sent as the event's retry count.
        this.requestType = initialRetryCount;
        // Wall-clock time at construction, so the logged start is the moment this listener was
        // built.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void logTelemetry(int retryCount, int errorCode, int httpCode) {
        // The base class handles its part first.
        super.logTelemetry(retryCount,errorCode,httpCode);
        // Example: httpCode -1 with errorCode -3 logs -3; httpCode 200 logs 200; httpCode -1 with
        // errorCode 5 logs -1.
        int statusCode = ((httpCode == -1) && (errorCode < 0)) ? errorCode : httpCode;
        String url = this.getUrl();

        TelemetryHelper.logDownload(this.endpoint, this.startTime, this.mTimeTotalMs, url,
                this.mDownloadedBytes, this.mUploadedBytes, this.mTimeSSLMs,
                statusCode, this.requestType, this.networkType,
                this.mTimeDNSMs, this.mTimeConnectMs, this.mTimeFirstByteMs,
                0, this.mServerAddr);
    }
}
