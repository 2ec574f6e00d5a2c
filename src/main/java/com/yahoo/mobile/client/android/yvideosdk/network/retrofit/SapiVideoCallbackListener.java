/*
 * Handles a videos response. It builds the video list from the body using the options and location
 * given at construction, reports videos with error statuses, attaches the first video to the
 * instrumentation record and hands the list to the video response listener. Failed HTTP responses
 * are recorded without a video and deliver nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.model.VideosResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class SapiVideoCallbackListener extends SapiCallbackListener<VideosResponse> {

    @VisibleForTesting
    VideosResponse mVideoResponse;

    public SapiVideoCallbackListener(List<String> uuids, Location location, VideoResponseListener sapiCallback, NetworkInstrumentationListener networkInstrumentationListener, String url) {
        super(uuids, location, sapiCallback, networkInstrumentationListener, url);
    }

    @Override
    public void response(Call<VideosResponse> call, Response<VideosResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            List<YVideo> videos = mVideoResponse.getVideos(getOptions(), getLocation());
            logInvalidVideosFromList(videos);
            //handle one video for instrumentation
            if (!videos.isEmpty()) {
                YVideo video = videos.get(0);
                instrumentResponse(video, getLatency(), getStatusCode(), getResponseLength(), null);
            }
            getVideoResponseListener().onVideosReceived(videos);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
