/*
 * Handles related-video responses. After the base class records status, length and latency, a
 * response whose d() is true is decoded into a RelatedVideosResponse. That response is reported
 * with its instrument string, checked for per-video errors and passed to
 * VideoResponseListener.handleVideos. Any other response is only reported, with a null instrument
 * string.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.location.Location;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.VideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.RelatedVideosResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class SapiRelatedVideoCallbackListener extends SapiCallbackListener<RelatedVideosResponse> {
    @VisibleForTesting
    RelatedVideosResponse mRelatedVideosResponse;

    public SapiRelatedVideoCallbackListener(List<String> uuids,
                                            Location location,
                                            VideoResponseListener videoResponseListener,
                                            VideoInstrumentationListener videoInstrumentationListener, String url) {
        super(uuids, location, videoResponseListener, videoInstrumentationListener, url);
    }

    @Override
    public void response(Call<RelatedVideosResponse> call, Response<RelatedVideosResponse> response) {
        // Must run first so that getLatency, getStatusCode and getResponseLength hold this
        // response's values when they are reported below.
        super.response(call, response);

        if (response.d()) {
            // Kept in a field so tests can inspect the last decoded body.
            mRelatedVideosResponse = response.e();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mRelatedVideosResponse.getInstrumentString());
            // Videos parsed from the response
            List<VideoData> videos = mRelatedVideosResponse.getRelatedVideosList();

            // Per-video errors are logged before the list is handed on; a null or empty list is
            // skipped.
            logInvalidVideosFromList(videos);

            // Propagates the response Data to CBs listeners
            getVideoResponseListener().handleVideos(videos);
        } else {
            // Nothing reaches handleVideos on this path, so the response listener hears nothing
            // from such a response.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
