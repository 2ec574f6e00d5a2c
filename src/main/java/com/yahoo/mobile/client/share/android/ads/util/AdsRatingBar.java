/*
 * Before Lollipop, replaces the rating bar's progress drawable with a rebuilt copy of the star
 * drawable once inflation finishes. toRoundedDrawable walks the drawable tree recursively. Each
 * LayerDrawable is rebuilt layer by layer, keeping its ids. Each bitmap-backed drawable becomes a
 * rounded ShapeDrawable that tiles its bitmap, and the progress layers are also wrapped in a
 * ClipDrawable. Drawables of any other type are returned unchanged.
 */
package com.yahoo.mobile.client.share.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RatingBar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.android.ads.DrawableUtils;

/**
 * RatingBar that renders its star drawables as rounded, tiled bitmaps before Lollipop
 */
public class AdsRatingBar extends RatingBar {
    /**
     * Holds the first bitmap converted by toRoundedDrawable; later conversions never replace it.
     */
    private Bitmap bitmap;

    public AdsRatingBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.yahooStarRatingBarStyle);
    }

    public AdsRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, R.attr.yahooStarRatingBarStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // On Lollipop and later the drawable from the style is kept as inflated; a null resource
        // drawable here is passed to setProgressDrawable as null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getResources().getDrawable(R.drawable.yahoo_star_rating_bar);
            if (drawable != null) {
                drawable = toRoundedDrawable(drawable, false);
            }
            setProgressDrawable(drawable);
        }
    }

    /**
     * The clip flag applies only to bitmap-backed drawables; for a LayerDrawable it is recomputed
     * for each child from that child's layer id.
     */
    @SuppressWarnings("deprecation")
    private Drawable toRoundedDrawable(Drawable drawable, final boolean clip) {
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable d = (LayerDrawable) drawable;
            int n = d.getNumberOfLayers();
            final Drawable[] layers = new Drawable[n];
            for (int i = 0; i < n; i++) {
                final int id = d.getId(i);
                // Only progress and secondaryProgress layers get clip=true, so RatingBar's level
                // can reveal part of their star strip while the background layer is drawn whole.
                layers[i] = toRoundedDrawable(d.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            final LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Ids are copied onto the new LayerDrawable so RatingBar can still find the progress
            // layers by id after the rebuild.
            for (int i = 0; i < n; i++) {
                layerDrawable.setId(i, d.getId(i));
            }
            drawable = layerDrawable;
        } else if (drawable instanceof BitmapDrawable || drawable instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
            final Bitmap bitmap = DrawableUtils.toBitmap(drawable);
            if (this.bitmap == null) {
                this.bitmap = bitmap;
            }
            final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            // REPEAT tiles one star image across the bar's width; CLAMP stretches the bitmap's
            // edge rows beyond its height.
            final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            if (clip) {
                drawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else {
                drawable = shapeDrawable;
            }
        }
        return drawable;
    }
}
