package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;

import java.util.List;

/**
 * The interface used by the SAPI callback listeners for handling the VideoData
 * parsed from a response object.
 */
public interface VideoResponseListener {
    /**
     * Receives the list parsed from a successful response, which may be null or empty.
     */
    void handleVideos(List<VideoData> videos);
}
