/*
 * Base type for the saved state of one playing video: it keeps a metadata object, an optional
 * ad-break manager and an event bridge bound to itself, and leaves the poster bitmap to
 * subclasses. Static factories build a SimpleVideoState or NetworkVideoState from a VideoItem, and
 * saveState and restoreState move the metadata and ad breaks through a Bundle under fixed keys.
 * Muted and auto-play changes are written into the shared metadata object, so a later saveState
 * parcels the current values.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.EventBridge;

/**
 * Stores the state of a video.
 */
public abstract class YVideoState
{
    private YAdBreaksManager adBreaksManager;
    private EventBridge eventBridge;

    final YVideoState$YVideoStateMetadata metadata;

    /**
     * The byte argument is never read; it only gives this package-visible constructor a different
     * signature from the private one it calls.
     */
    YVideoState(long position, YVideoState$YVideoStateMetadata metadata, YAdBreaksManager adBreaksManager, byte ignored)
    {
        this(position, metadata, adBreaksManager);
    }

    /**
     * Returns null when the item or its inner video is missing. The start position, auto-start,
     * mute and sms flags go into the metadata, with sms stored as the live flag; a null adListener
     * selects SimpleVideoState, otherwise NetworkVideoState receives the listener.
     */
    public static YVideoState createWithAds(VideoItem video, long position, boolean autoStart, boolean mute, boolean sms, com.android.volley.toolbox.l adListener, YAdBreaksManager adBreaksManager)
    {
        if (video == null || video.getVideo() == null)
        {
            return null;
        }

        YVideoState$YVideoStateMetadata metadata = buildMetadata(video)
                .setPosition(position)
                .setAutoPlay(autoStart)
                .setMuted(mute)
                .setLive(sms);

        if (adListener == null)
        {
            return new SimpleVideoState(0L, metadata, adBreaksManager, (byte) 0);
        }
        else
        {
            return new NetworkVideoState(0L, metadata, adListener, adBreaksManager, (byte) 0);
        }
    }

    /**
     * Like createWithAds but without ads or playback flags, so position is 0 and auto-play, mute
     * and live stay false.
     */
    public static YVideoState createBasic(VideoItem video)
    {
        if (video == null || video.getVideo() == null)
        {
            return null;
        }

        YVideoState$YVideoStateMetadata metadata = buildMetadata(video);

        return new SimpleVideoState(0L, metadata, null, (byte) 0);
    }

    /**
     * Callers must have checked that video.getVideo() is non-null, since most values are read from
     * it; position and the playback flags are left for the caller to set.
     */
    private static YVideoState$YVideoStateMetadata buildMetadata(VideoItem video)
    {
        return new YVideoState$YVideoStateMetadata()
                .setVideoId(video.getVideoId())
                .setTitle(video.getTitle())
                .setQuality(video.getQuality())
                .setDescription(video.getVideo().getDescription())
                .setWidth(video.getVideo().getWidth())
                .setHeight(video.getVideo().getHeight())
                .setThumbnailUrl(video.getVideo().getThumbnailUrl())
                .setLabel(video.getVideo().getLabel())
                .setParams(video.getVideo().getParams())
                .setUuid(video.getVideo().getUuid())
                .setStreamUrl(video.getVideo().getStreamUrl())
                .setAdTag(video.getVideo().getAdTag())
                .setCaptionUrl(video.getVideo().getCaptionUrl())
                .setExtras(video.getVideo().getExtras())
                .setToken(video.getVideo().getToken())
                .setSessionId(video.getVideo().getSessionId());
    }

    /**
     * Returns null for a null bundle or when no metadata was stored; otherwise a SimpleVideoState
     * is built with position -1, the stored ad breaks and poster, either of which may be null.
     */
    public static YVideoState restoreState(Bundle savedInstanceState)
    {
        YVideoState state = null;

        if (savedInstanceState != null)
        {
            YVideoState$YVideoStateMetadata metadata =
                    (YVideoState$YVideoStateMetadata) savedInstanceState.getParcelable(KEY_METADATA);
            YAdBreaksManager adBreaksManager =
                    savedInstanceState.getParcelable(KEY_AD_BREAK);
            Bitmap poster =
                    savedInstanceState.getParcelable(KEY_BITMAP);

            if (metadata != null)
            {
                state = new SimpleVideoState(-1L, metadata, adBreaksManager, poster, (byte) 0);
            }
        }

        return state;
    }

    public void saveState(Bundle outState, boolean stopEvent)
    {
        outState.putParcelable(KEY_METADATA, metadata);
        outState.putParcelable(KEY_AD_BREAK, adBreaksManager);
    }

    private YVideoState(long position, YVideoState$YVideoStateMetadata metadata, YAdBreaksManager adBreaksManager)
    {
        this.metadata = metadata;
        this.adBreaksManager = adBreaksManager;
        // Each state gets its own StateEventBridge, given this state.
        this.eventBridge = new StateEventBridge(this);
    }

    /**
     * Reports the metadata's auto-play flag.
     */
    public final boolean isMetadataEnabled()
    {
        return metadata.isAutoPlay();
    }

    final YAdBreaksManager getAdBreaksManager()
    {
        return adBreaksManager;
    }

    public final EventBridge getEventBridge()
    {
        return eventBridge;
    }

    public abstract Bitmap getPoster();
    abstract void setPoster(Bitmap poster);

    public final String getVideoId()
    {
        return metadata.getVideoId();
    }

    /**
     * Writes the muted flag.
     */
    public final void setMuted(boolean muted)
    {
        metadata.setMuted(muted);
    }
    public final void setAutoPlay(boolean enableMetadata)
    {
        metadata.setAutoPlay(enableMetadata);
    }

    private final static String KEY_METADATA = "YVideoState.metadata";
    private final static String KEY_AD_BREAK = "YVideoState.ad_breaks";
    private final static String KEY_BITMAP = "YVideoState.bitmap";
}
