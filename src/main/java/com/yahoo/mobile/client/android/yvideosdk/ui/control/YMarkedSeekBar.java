/*
 * Replaces SeekBar's own drawing with a progress track thinned to a set thickness, coloured
 * rectangles marking ad-break positions, and an optional thumb, painted in that order so the thumb
 * sits on top. Colours, marker width, track thickness, drawables and thumb visibility come from
 * layout attributes, falling back to library resources. Each constructor reads these once, and
 * every onDraw pass reuses the stored values.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkStyleable;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.ArrayList;

public class YMarkedSeekBar extends SeekBar {
    /**
     * Supplies the break positions and whether each was played; while it is null, onDraw draws no
     * markers.
     */
    private YAdBreaksManager adBreaksManager;
    private int trackThickness;
    private int markerColor;
    private int markerPassedColor;
    private int markerWidth;
    private Drawable thumbDrawable;
    private Paint markerPaint;
    private boolean showThumb;

    public YMarkedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public YMarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public YMarkedSeekBar(Context context) {
        super(context);
        readAttributes(context, null);
    }

    @SuppressLint("NewApi")
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        int defaultMarkerColor = resources.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker);
        int defaultMarkerPassedColor = resources.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker_passed);
        int defaultMarkerWidth = resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width);
        int defaultThickness = resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness);
        int defaultProgressDrawable = R.drawable.yahoo_videosdk_background_chrome_progress_normal;
        int defaultThumbDrawable = R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb;

        TypedArray ta = context.obtainStyledAttributes(attrs, VideoSdkStyleable.YMarkedSeekBar);
        markerColor = ta.getColor(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_markerColor, defaultMarkerColor);
        markerPassedColor = ta.getColor(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_markerPassedColor, defaultMarkerPassedColor);
        int progressDrawable = ta.getResourceId(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_progressBar, defaultProgressDrawable);
        int thumbDrawableId = ta.getResourceId(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_thumb, defaultThumbDrawable);
        showThumb = ta.getBoolean(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_showThumb, true);
        trackThickness = ta.getDimensionPixelSize(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_progressBarThickness,
                defaultThickness);
        markerWidth = ta.getDimensionPixelSize(VideoSdkStyleable.YMarkedSeekBar_yahoo_videosdk_markerWidth, defaultMarkerWidth);
        // The TypedArray must be recycled after the last read and is not touched afterwards.
        ta.recycle();

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);

        thumbDrawable = resources.getDrawable(thumbDrawableId);
        // A missing thumb drawable leaves SeekBar's own thumb in place, and onDraw then draws no
        // thumb.
        if (thumbDrawable != null) {
            setThumb(thumbDrawable);
        }
        setProgressDrawable(resources.getDrawable(progressDrawable));
        // Turning off the split track keeps the track continuous under the thumb; the version
        // check is why the NewApi lint warning is suppressed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw never calls super.onDraw, so everything visible is painted here.
        int thumbX;
        // Make the seekbar track thinner
        int y = getHeight() / 2 - trackThickness / 2;
        Drawable image = getProgressDrawable();
        Rect bound = image.getBounds();
        // The bounds are reset on every draw, so layout changes are picked up at the next frame.
        image.setBounds(bound.left, y, bound.right, y + trackThickness);
        Drawable drawable = getProgressDrawable();
        if (drawable != null) {
            int saveCount = canvas.save();
            // Translate the padding.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        if (adBreaksManager != null) {
            ArrayList<Integer> adBreakPositions = adBreaksManager.getBreakPositions();

            if (null != adBreakPositions) {
                for (int i = 0; i < adBreakPositions.size(); i++) {
                    int pos = adBreakPositions.get(i);
                    // Each marker's colour depends on whether that break position has already
                    // played.
                    markerPaint.setColor(adBreaksManager.hasPlayed(pos) ? markerPassedColor : markerColor);
                    // Positions and getMax() share units; with max 1000, pos 250 and a track 400
                    // wide, x is 100. A max of zero or less places every marker at the left edge
                    // instead of dividing by zero.
                    int x = getMax() <= 0 ? 0 : (int) ((float) pos / getMax() * bound.width());
                    thumbX = getPaddingLeft() + x;
                    // Each marker is markerWidth pixels wide, starting at its position and
                    // extending right.
                    canvas.drawRect(thumbX, bound.top, thumbX + markerWidth, bound.bottom, markerPaint);
                }

            }

        }

        if (showThumb && thumbDrawable != null) {
            canvas.save();
            // Offset the thumb
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumbDrawable.draw(canvas);
            canvas.restore();
        }

    }


}
