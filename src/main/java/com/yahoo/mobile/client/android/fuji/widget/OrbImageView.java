/*
 * Shows any image it is given as a square bitmap whose side is the smaller of the view's width and
 * height, built by the CancelClickListener orb helpers. setImageResource, setImageBitmap and
 * onSizeChanged all route into setImageDrawable or updateOrbBitmap, which rebuild the shared
 * orbBitmap field. Until the view has a non-zero size, drawables reach ImageView unchanged, and a
 * later square resize re-runs the current drawable.
 */
package com.yahoo.mobile.client.android.fuji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.fuji.util.CancelClickListener;

public class OrbImageView extends ImageView {

    private Bitmap orbBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OrbImageView(Context context) {
        super(context);
    }

    public OrbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only square, non-empty sizes trigger a rebuild; a 200x150 resize keeps the current image
        // as it is.
        if (w != h || w == 0) {
            return;
        }

        if (getDrawable() != null) {
            // Route the current image through setImageDrawable so it is rebuilt as an orb for
            // the new size.
            setImageDrawable(getDrawable());
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The loaded drawable is sent through setImageDrawable so that resources also get the orb
        // treatment; Context.getDrawable is used from API 21 on.
        super.setImageResource(resId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImageDrawable(getContext().getDrawable(resId));
        } else {
            //noinspection deprecation
            setImageDrawable(getResources().getDrawable(resId));
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Builds orbBitmap first; a null bitmap clears the image, while a recycled bitmap leaves
        // the previous orbBitmap in place, which is then shown instead.
        updateOrbBitmap(bitmap);
        super.setImageBitmap(bitmap == null ? null : orbBitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // With width or height still 0 the orb side would be 0, so the drawable passes through
        // untouched.
        final boolean useOrbDrawable = drawable != null && getHeight() > 0 && getWidth() > 0;
        if (useOrbDrawable) {
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = drawableToBitmap(drawable);
            }
            // A drawable that cannot be rendered to a bitmap is shown as given.
            if (bitmap != null) {
                updateOrbBitmap(bitmap);
                drawable = new BitmapDrawable(getResources(), orbBitmap);
            }
        }

        super.setImageDrawable(drawable);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Negative intrinsic sizes are clamped to 0 and give a null result; a 48x48 drawable is
        // drawn into a new 48x48 ARGB_8888 bitmap.
        final int width = Math.max(drawable.getIntrinsicWidth(), 0);
        final int height = Math.max(drawable.getIntrinsicHeight(), 0);
        if (width == 0 || height == 0) {
            return null;
        }

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private void updateOrbBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // A 120x80 view yields an 80-pixel square; each call replaces orbBitmap with a new bitmap.
        final int imageSize = Math.min(getWidth(), getHeight());
        orbBitmap = CancelClickListener.createOrbBitmap(imageSize);

        CancelClickListener.drawOrbImage(orbBitmap, 1, 0, bitmap);
        CancelClickListener.drawOrbBorder(orbBitmap, 1, 0);
    }

    @Override
    public boolean isOpaque() {
        // Not opaque, so the framework still draws what lies behind the view.
        return false;
    }
}
