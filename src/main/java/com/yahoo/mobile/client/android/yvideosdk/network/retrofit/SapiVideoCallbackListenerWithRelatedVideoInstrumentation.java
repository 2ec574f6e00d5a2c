/*
 * Fetches videos like the plain video callback, but merges playlist details the caller already had
 * into the returned videos before delivery. The constructor indexes the caller's original metadata
 * by video id. response then builds the list from the body and replaces each video with a copy
 * whose playlist id, position, videos and name come from the matching original entry. When no
 * original metadata was given, or the body yields no videos, the unmodified list is delivered
 * instead. Instrumentation is recorded once per response with no video attached.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.model.VideosResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiCallbackListener<VideosResponse> {

    @VisibleForTesting
    protected VideosResponse mVideoResponse;

    /**
     * Keyed by video id; stays null when the original metadata list is null or empty, which turns
     * the playlist merge off.
     */
    protected Map<String, YVideo> mOriginalMetadataMap;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> uuids, Location location,
                                                                    VideoResponseListener sapiCallback,
                                                                    NetworkInstrumentationListener networkInstrumentationListener, String url, List<YVideo> originalMetadata) {
        super(uuids, location, sapiCallback, networkInstrumentationListener, url);

        if (originalMetadata != null && !originalMetadata.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();

            for (int i = 0; i < originalMetadata.size(); i++) {
                // With duplicate ids the later entry wins because put replaces the earlier one;
                // for ids A, B, A the map keeps the second A.
                mOriginalMetadataMap.put(originalMetadata.get(i).getId(), originalMetadata.get(i));
            }
        }
    }

    @Override
    public void response(Call<VideosResponse> call, Response<VideosResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
            List<YVideo> videos = mVideoResponse.getVideos(getOptions(), getLocation());
            logInvalidVideosFromList(videos);

            // Returns null when there is no original metadata, and an empty list when the response
            // holds no videos.
            List<YVideo> updatedList = updateVideoListWithPlaylistInfo(videos);

            // Falls back to the response list, so the listener receives the server's videos
            // whenever no merged copy was produced.
            if (updatedList == null || updatedList.isEmpty()) {
                updatedList = videos;
            }

            getVideoResponseListener().onVideosReceived(updatedList);

        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    @VisibleForTesting
    List<YVideo> updateVideoListWithPlaylistInfo(@NonNull List<YVideo> sapiVideos) {

        List<YVideo> updatedVideos = null;

        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {

            updatedVideos = new ArrayList<>();

            for (int i = 0; i < sapiVideos.size(); i++) {
                YVideo video = sapiVideos.get(i);
                YVideo originalVideo = mOriginalMetadataMap.get(video.getId());
                // copy the SAPI video, taking the playlist fields from the original metadata
                YVideo updatedVideo = YVideo.builder()
                    .status(video.getStatus())
                    .statusMessage(video.getStatusMessage())
                    .category(video.getCategory())
                    .subCategory(video.getSubCategory())
                    .description(video.getDescription())
                    .providerName(video.getProviderName())
                    .providerId(video.getProviderId())
                    .publishTime(video.getPublishTime())
                    .id(video.getId())
                    .streamingUrl(video.getStreamingUrl())
                    .duration(video.getDuration())
                    .thumbnails(video.getThumbnails())
                    .closedCaptionsUrl(video.getClosedCaptionsUrl())
                    .shareUrl(video.getShareUrl())
                    .streams(video.getStreams())
                    .live(video.isLive())
                    .aspectRatio(video.getAspectRatio())
                    .viewCount(video.getViewCount())
                    .region(video.getRegion())
                    .language(video.getLanguage())
                    .seriesName(video.getSeriesName())
                    .adsEnabled(video.isAdsEnabled())
                    .seasonNumber(video.getSeasonNumber())
                    .episodeNumber(video.getEpisodeNumber())
                    .channelId(video.getChannelId())
                    .channelName(video.getChannelName())
                    .tags(video.getTags())
                    .siteId(video.getSiteId())
                    .adsConfig(video.getAdsConfig())
                    .playlistId(originalVideo.getPlaylistId())
                    .playlistPosition(originalVideo.getPlaylistPosition())
                    .playlistVideos(originalVideo.getPlaylistVideos())
                    .publisherName(video.getPublisherName())
                    .playlistName(originalVideo.getPlaylistName())
                    .width(video.getWidth())
                    .height(video.getHeight())
                    .build()
                    .setTitle(video.getTitle())
                    .setExtras(video.getExtras())
                    .setRawJson(video.getRawJson());
                updatedVideos.add(updatedVideo);
            }
        }

        // null here means the map was missing or empty, which response treats the same as an empty
        // result.
        return updatedVideos;
    }

}
