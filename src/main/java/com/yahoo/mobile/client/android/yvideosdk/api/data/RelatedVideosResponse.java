/*
 * Turns a related-videos channel response into a list of VideoData. Only the first channel result
 * is read; each of its videos gets its streaming URL put into .m3u8 form, a thumbnail picked by
 * tag, fixed ready status values and, when present, instrumentation, then is built through
 * VideoDataBuilder. An invalid or empty response yields an empty list, never null.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoDataBuilder;
import com.yahoo.mobile.client.android.yvideosdk.util.ThumbnailTagResolver;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosResponse extends ChannelResponse
{
    private static final String M3U8_EXTN = ".m3u8?";

    /**
     * Status code and message written into every built VideoData, marking it ready.
     */
    private static final String SAPI_OK = "100";
    private static final String SAPI_OK_MSG = "ready";

    public List<VideoData> getRelatedVideosList()
    {
        List<VideoData> videoDataList = new ArrayList<VideoData>();

        // Only mResult[0] is used; later channel results are ignored.
        if(isValidResponse())
        {
            ChannelDetailsResponse channelDetailsResponse = mChannel.mResult[0];

            if (channelDetailsResponse.mVideos != null && channelDetailsResponse.mVideos.length > 0)
            {

                for (VideoDetailsResponse videoDetailsResponse : channelDetailsResponse.mVideos)
                {
                    //Update M3U8 parameters if needed
                    String streamingUrl = videoDetailsResponse.mStreamingUrl;
                    // When the .m3u8? marker is missing, the part before the first ? gets the
                    // marker and the query is reattached, e.g. v/42?a=1 becomes v/42.m3u8?a=1;
                    // this needs a ? in the URL, since extn[1] must exist.
                    String[] extn = videoDetailsResponse.mStreamingUrl.split("\\?");
                    if (!streamingUrl.contains(M3U8_EXTN))
                    {
                        streamingUrl = extn[0] + M3U8_EXTN + extn[1];
                    }

                    String thumbnailUrl = null;
                    // The first thumbnail is the fallback; with more than one, the first whose tag
                    // matches the resolved tag id, ignoring case, replaces it, and no match keeps
                    // the fallback.
                    if (videoDetailsResponse.mThumbnails.length > 0)
                    {
                        thumbnailUrl = videoDetailsResponse.mThumbnails[0].mUrl; // set default thumbnail to 0 index as default
                    }

                    if (thumbnailUrl != null && videoDetailsResponse.mThumbnails.length > 1)
                    {
                        String thumbnailTagId = String.valueOf(ThumbnailTagResolver.resolveTag());
                        for (ThumbnailDetailsResponse thumbnailDetailsResponse : videoDetailsResponse.mThumbnails)
                        {
                            if (thumbnailTagId.equalsIgnoreCase(thumbnailDetailsResponse.mTag))
                            {
                                thumbnailUrl = thumbnailDetailsResponse.mUrl;
                                break;
                            }
                        }
                    }

                    VideoDataBuilder videoDataBuilder = VideoData.builder();
                    videoDataBuilder
                            .setStatus(SAPI_OK)
                            .setStatusMessage(SAPI_OK_MSG)
                            .setTitle(videoDetailsResponse.mTitle)
                            .setStreamingUrl(streamingUrl)
                            .setDuration(videoDetailsResponse.mDuration.intValue())
                            .setId(videoDetailsResponse.mId)
                            .setCopyright(0)
                            .setThumbnailUrl(thumbnailUrl)
                            .setDescription(videoDetailsResponse.mDescription)
                            .setProviderName(videoDetailsResponse.mProviderName);

                    // Instrumentation is optional; when present, its context entry is stored as
                    // text via toString().
                    if (videoDetailsResponse.mInstrument != null){
                        videoDataBuilder.setInstrument(videoDetailsResponse.mInstrument);
                        videoDataBuilder.setInstrumentContext(videoDetailsResponse.mInstrument.get("context").toString());
                    }

                    videoDataList.add(videoDataBuilder.build());
                }
            }
        }

        return videoDataList;
    }

    /**
     * Shared guard: the channel and its result array exist and the array has at least one entry.
     */
    private boolean isValidResponse()
    {
        return mChannel != null && mChannel.mResult != null
               && mChannel.mResult.length != 0;
    }

    public String getInstrumentString(){
        if(mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0){
            return mChannel.mResult[0].mInstrument;
        }
        return null;
    }
}
