/*
 * An image button that switches between a play icon and a pause icon. Both drawables are resolved
 * once during construction, from layout attributes or library defaults. The owner then calls
 * showPlay or showPause to match the playback state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkStyleable;

public class YPlayPauseButton extends ImageView {
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    public YPlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public YPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public YPlayPauseButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Each icon uses its attribute's resource id when one is set, otherwise the built-in play or
     * pause icon.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        int defaultPlayResId = R.drawable.yahoo_videosdk_icon_chrome_play;
        int defaultPauseResId = R.drawable.yahoo_videosdk_icon_chrome_pause;

        TypedArray ta = context.obtainStyledAttributes(attrs, VideoSdkStyleable.YPlayPauseButton);
        int playResId = ta.getResourceId(VideoSdkStyleable.YPlayPauseButton_yahoo_videosdk_play, defaultPlayResId);
        int pauseResId = ta.getResourceId(VideoSdkStyleable.YPlayPauseButton_yahoo_videosdk_pause, defaultPauseResId);
        ta.recycle();

        playDrawable = resources.getDrawable(playResId);
        pauseDrawable = resources.getDrawable(pauseResId);

    }

    /**
     * Sets only the icon; the button does not start or stop playback.
     */
    public final void showPause() {
        setImageDrawable(pauseDrawable);
    }

    public final void showPlay() {
        setImageDrawable(playDrawable);
    }
}
