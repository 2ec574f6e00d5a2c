package com.yahoo.mobile.client.share.android.ads.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.yahoo.mobile.client.share.android.ads.AspectRatioStyleable;

/**
 * An {@link ImageView} implementation that stretches its dimensions to a specified aspect ratio.
 * The aspect ratio can either be specified as an attribute in XML, or set via a method call.
 */
public class YMAdAspectRatioImageView extends GifImageView {

    /**
     * Defaults to square when the XML leaves the ratio unset.
     */
    private float defaultAspectRatio = 1.0f;

    private float aspectRatio;

    /**
     * This constructor skips readAttributes, so aspectRatio stays 0 and the height measures 0
     * until setAspectRatio is called.
     */
    public YMAdAspectRatioImageView(final Context context) {
        super(context);
    }

    public YMAdAspectRatioImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public YMAdAspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AspectRatioStyleable.ATTRS);

        aspectRatio = a.getFloat(AspectRatioStyleable.ASPECT_RATIO, defaultAspectRatio);

        a.recycle();
    }

    /**
     * Sets aspect ratio: height / width
     *
     * @param ratio height divided by width
     */
    public final void setAspectRatio(final float ratio) {
        // No layout is requested here, so the new ratio applies only from the next measure pass.
        aspectRatio = ratio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // The height comes from the measured width and overrides the height spec, e.g. width 300
        // and ratio 0.5 give 150.
        final int height = Math.round(width * aspectRatio);

        setMeasuredDimension(width, height);
    }
}
