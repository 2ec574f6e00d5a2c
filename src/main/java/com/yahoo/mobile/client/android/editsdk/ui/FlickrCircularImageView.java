/*
 * Shows only bitmap images, wrapping each in a CircleBitmapDrawable that carries the borderEnabled
 * flag read from XML. BitmapDrawable and resource inputs funnel into setImageBitmap, the
 * constructor re-applies the XML source so the wrapper sees the real flag, and pressing dims the
 * view to half opacity.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;

import com.yahoo.mobile.client.android.editsdk.StyleAttrs;

/**
 * ImageView that draws its bitmap in a circle.
 *
 */
public class FlickrCircularImageView extends ImageView {

    // indicates whether border should have a border color and thickness
    private final boolean borderEnabled;

    public FlickrCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // read attr values
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlickrCircularImageView);
        this.borderEnabled = a.getBoolean(R.styleable.FlickrCircularImageView_borderEnabled, false);

        // the image source was applied by the super constructor before the border flag was read
        final TypedArray s = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
        final Drawable src = s.getDrawable(0);
        s.recycle();
        setImageDrawable(src);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawable is handled; any other drawable, and null, leaves the current image
        // as it was, so clearing the image needs setImageBitmap(null).
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImageDrawable, so a resource that is not a bitmap is ignored.
        Drawable drawable = getContext().getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            super.setImageDrawable(new CircleBitmapDrawable(bm, borderEnabled));
        } else {
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // API 11 and later take a float alpha; older levels use the integer alpha, where 128 of
        // 255 is about half.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setAlpha(pressed ? 0.5f : 1.0f);
        } else {
            setAlpha(pressed ? 128 : 255);
        }
    }
}
