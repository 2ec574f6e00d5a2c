/*
 * Handles SAPI video responses. After the base class records status, length and latency, a
 * response whose d() is true is decoded into a VideoResponse. That response is reported with its
 * instrument string, turned into a VideoData list using the options and location held by the base
 * class, checked for per-video errors and passed to handleVideos. Any other response is only
 * reported, with a null instrument string.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.location.Location;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.VideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

/*
 *  The SapiVideoCallbackListener provides the CBs for handling the response from SAPI.
 */
public class SapiVideoCallbackListener extends SapiCallbackListener<VideoResponse> {
    @VisibleForTesting
    VideoResponse mVideoResponse;

    public SapiVideoCallbackListener(List<String> ids,
                                     Location location,
                                     VideoResponseListener videoResponseListener,
                                     VideoInstrumentationListener videoInstrumentationListener, String url) {
        super(ids, location, videoResponseListener, videoInstrumentationListener, url);
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {

        // Must run first so that the getters used in the report return this response's values.
        super.response(call, response);
        if (response.d()) {
            mVideoResponse = response.e();
            // The report is sent before parsing, so it is logged even if getVideosList throws.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mVideoResponse.getInstrumentString());
            // Videos parsed from the response
            List<VideoData> videos = mVideoResponse.getVideosList(getOptions(), getLocation());
            // Logs a status error for each video whose code is not "100".
            logInvalidVideosFromList(videos);

            // Propagates the response Data to CBs listeners
            getVideoResponseListener().handleVideos(videos);
        } else {
            // No videos reach the listener on this path; only the instrumentation record is sent.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
