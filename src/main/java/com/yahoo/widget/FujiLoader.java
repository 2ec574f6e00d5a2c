/*
 * Image view that shows an animated GIF loader. The constructors read theme, size and styleOrColor
 * attributes, pick a GIF resource and install it as a GifDrawable. The animation starts when the
 * view attaches or becomes visible, and stops when it detaches or turns GONE or INVISIBLE. If
 * loading the GIF fails, gifDrawable stays null and every start and stop call is skipped.
 */
package com.yahoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.fuji.FujiLoaderStyleable;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Fuji Infinite Loading
 */
public class FujiLoader extends ImageView {

    private GifDrawable gifDrawable;

    public FujiLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public FujiLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = null;
        try {
            array = getContext().getTheme().obtainStyledAttributes(attrs, FujiLoaderStyleable.attrs, defStyleAttr, 0);
            int theme = array.getInt(FujiLoaderStyleable.theme, 0);
            // size defaults to 2 and theme to 0, so with neither set the switch falls to the
            // default blue drawable.
            int size = array.getInt(FujiLoaderStyleable.size, 2);
            int styleOrColor = array.getResourceId(FujiLoaderStyleable.styleOrColor, 0);

            if (styleOrColor == 0) {
                // fall back to Fuji Infinite Loading themes instead of style
                // or color.
                switch (theme | size) {
                    // The attributes are OR-ed, not added: theme 1 with size 2 gives 3 (white),
                    // theme 0 with size 4 gives 4 (blue_small), and theme 1 with size 4 gives 5
                    // (white_small); any other result uses blue.
                    case 3:
                        styleOrColor = R.drawable.white;
                        break;
                    case 4:
                        styleOrColor = R.drawable.blue_small;
                        break;
                    case 5:
                        styleOrColor = R.drawable.white_small;
                        break;
                    default:
                        styleOrColor = R.drawable.blue;
                }
            }

            try {
                // A nonzero styleOrColor from XML is passed straight to GifDrawable, so it must
                // name a resource that decodes as a GIF; otherwise the IOException is printed and
                // no drawable is set.
                gifDrawable = new GifDrawable(getResources(), styleOrColor);
                setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }


        } finally {
            if (array != null) {
                // Recycled in finally so the TypedArray is returned even if reading attributes or
                // loading the GIF throws.
                array.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gifDrawable != null)
            gifDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifDrawable != null)
            gifDrawable.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (gifDrawable != null) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                gifDrawable.stop();
            } else {
                gifDrawable.start();
            }
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated calls with the same value don't restart the
        // animation or trigger another redraw.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (gifDrawable != null) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    gifDrawable.stop();
                } else {
                    gifDrawable.start();
                }
                postInvalidate();
            }
        }
    }
}
