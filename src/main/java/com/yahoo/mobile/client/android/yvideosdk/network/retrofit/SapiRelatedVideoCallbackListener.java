/*
 * Delivers related videos. After the base class records status and latency, a successful response
 * is instrumented, its videos are checked for error statuses and then passed to the video response
 * listener. An unsuccessful response is only instrumented. Neither branch attaches a video to the
 * instrumentation record.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.model.RelatedVideosResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class SapiRelatedVideoCallbackListener extends SapiCallbackListener<RelatedVideosResponse> {

    @VisibleForTesting
    RelatedVideosResponse mRelatedVideosResponse;

    public SapiRelatedVideoCallbackListener(List<String> uuids, Location location, VideoResponseListener sapiCallback, NetworkInstrumentationListener networkInstrumentationListener, String url) {
        super(uuids, location, sapiCallback, networkInstrumentationListener, url);
    }

    @Override
    public void response(Call<RelatedVideosResponse> call, Response<RelatedVideosResponse> response) {
        // Must run first so getLatency, getStatusCode and getResponseLength hold this response's
        // values rather than stale ones.
        super.response(call, response);
        if (response.isSuccessful()) {
            mRelatedVideosResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
            List<YVideo> videos = mRelatedVideosResponse.getVideos();
            logInvalidVideosFromList(videos);
            getVideoResponseListener().onVideosReceived(videos);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
