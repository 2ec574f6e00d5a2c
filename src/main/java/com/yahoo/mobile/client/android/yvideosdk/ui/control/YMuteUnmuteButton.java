/*
 * An image button that switches between a mute icon and an unmute icon. Both drawables are
 * resolved once during construction, from layout attributes or library defaults. The owner then
 * calls showMuted or showUnmuted to match the current volume state.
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

public class YMuteUnmuteButton extends ImageView {
    private Drawable muteDrawable;
    private Drawable unmuteDrawable;

    public YMuteUnmuteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public YMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public YMuteUnmuteButton(Context context) {
        super(context);
        readAttributes(context, null);
    }


    /**
     * Each icon uses its attribute's resource id when one is set, otherwise the built-in
     * volume-off or volume-on icon.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        int defaultMuteResId = R.drawable.yahoo_videosdk_icon_chrome_volumeoff;
        int defaultUnmuteResId = R.drawable.yahoo_videosdk_icon_chrome_volumeon;

        TypedArray ta = context.obtainStyledAttributes(attrs, VideoSdkStyleable.YMuteButton);
        int muteResId = ta.getResourceId(VideoSdkStyleable.YMuteButton_yahoo_videosdk_mute, defaultMuteResId);
        int unmuteResId = ta.getResourceId(VideoSdkStyleable.YMuteButton_yahoo_videosdk_unmute, defaultUnmuteResId);
        ta.recycle();

        muteDrawable = resources.getDrawable(muteResId);
        unmuteDrawable = resources.getDrawable(unmuteResId);

    }

    /**
     * Sets only the icon; the button changes no audio itself.
     */
    public final void showMuted() {
        setImageDrawable(muteDrawable);
    }

    public final void showUnmuted() {
        setImageDrawable(unmuteDrawable);
    }
}
