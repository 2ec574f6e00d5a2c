/*
 * Handles video responses for videos that were first shown as related videos. The constructor
 * indexes the given related VideoData by id. After a response whose d() is true is reported and
 * checked, each decoded video is rebuilt with its own fields plus the values of B() and C() from
 * the indexed entry with the same id. The rebuilt list goes to handleVideos. With no index, or an
 * empty rebuilt list, the decoded list is passed on unchanged. Any other response is only
 * reported.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.VideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiCallbackListener<VideoResponse> {
    @VisibleForTesting
    protected VideoResponse mVideoResponse;
    /**
     * Null when no related videos were given. If two related videos share an id, the later one
     * overwrites the earlier.
     */
    protected Map<String, VideoData> mOriginalMetadataMap;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> ids,
                                                                    Location location,
                                                                    VideoResponseListener videoResponseListener,
                                                                    VideoInstrumentationListener videoInstrumentationListener,
                                                                    String url,
                                                                    List<VideoData> relatedVideos) {
        super(ids, location, videoResponseListener, videoInstrumentationListener, url);
        // A null or empty related list leaves the map null, which turns off the rebuilding below.
        if (relatedVideos != null && !relatedVideos.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int i = 0; i < relatedVideos.size(); i++) {
                mOriginalMetadataMap.put(relatedVideos.get(i).getId(), relatedVideos.get(i));
            }
        }
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        super.response(call, response);
        if (response.d()) {
            mVideoResponse = response.e();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mVideoResponse.getInstrumentString());

            // Videos parsed from the response
            List<VideoData> videos = mVideoResponse.getVideosList(getOptions(), getLocation());

            logInvalidVideosFromList(videos);

            // Returns null when there is no index. The next statement then falls back to the
            // decoded list, as it also does for an empty result.
            List<VideoData> videosUpdated = updateVideoListWithPlaylistInfo(videos);

            // Propagates the response Data to CBs listeners
            getVideoResponseListener().handleVideos(videosUpdated == null || videosUpdated.isEmpty() ? videos : videosUpdated);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    /**
     * Fill in videos in videoList with related videos info and returns a new video list
     *
     * @param videoList videos returned by the response
     * @return the updated videos, or null when there is no original metadata
     */
    @VisibleForTesting
    List<VideoData> updateVideoListWithPlaylistInfo(@NonNull List<VideoData> videoList) {
        // Stays null unless the index exists. With an index and an empty videoList, the result is
        // an empty list.
        List<VideoData> updatedVideos = null;

        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {
            updatedVideos = new ArrayList<>();
            // The output keeps the input's order and size, one rebuilt entry per decoded video.
            for (int i = 0; i < videoList.size(); i++) {
                // Precondition: every id in videoList must be a key in the index, because the
                // values for B() and C() are read from mOriginalMetadataMap.get(id) with no null
                // check.
                VideoData v = videoList.get(i);
                //copy the content of existing ordered video object
                updatedVideos.add(VideoData.builder().a(v.getStatusCode())
                        .b(v.b())
                        .c(v.c())
                        .d(v.d())
                        .e(v.e())
                        .f(v.f())
                        .g(v.g())
                        .h(v.getId())
                        .n(v.t())
                        .a(v.u())
                        .a(v.h())
                        .k(v.p())
                        .i(v.j())
                        .a(v.k())
                        .b(v.l())
                        .c(v.m())
                        .d(v.n())
                        .j(v.o())
                        .l(v.q())
                        .m(v.r())
                        .b(v.s())
                        .o(v.v())
                        .p(v.w())
                        .q(v.x())
                        .a(v.A())
                        .r(v.y())
                        .t(mOriginalMetadataMap.get(v.getId()).B()) // playlist info from the original metadata
                        .a(mOriginalMetadataMap.get(v.getId()).C())
                        .f()
                        .a(v.J())
                        .a(v.I()));
            }
        }
        // Returns a new list; the decoded VideoData objects themselves are left as they were.
        return updatedVideos;
    }
}
