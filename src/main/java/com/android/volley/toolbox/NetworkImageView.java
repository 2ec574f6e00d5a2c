package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {

    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageContainer imageContainer;

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }
        // A view with no size yet is skipped unless both dimensions wrap their content, because a
        // zero size would otherwise be passed on as the decode bounds.
        if(width == 0 && height == 0 && !(wrapWidth && wrapHeight)){
            return;
        }
        // No image URL is assigned to this view
        String imageUrl=null;
        if(TextUtils.isEmpty(imageUrl)){
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setImageBitmap(null);
            return;
        }
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                return;
            } else {
                //if the URL to be loaded in this view is changed, cancel any in-flight request
                imageContainer.cancelRequest();
                setImageBitmap(null);
            }
        }
        // A bound of 0 means no limit on that side. For example, a wrap-content width with a
        // laid-out height of 200 gives bounds (0, 200).
        int maxWidth = wrapWidth? 0:width;
        int maxHeight = wrapHeight? 0:height;
        imageContainer =  ((ImageLoader)null).get(null,new BackgroundClickListener(this,true), maxWidth, maxHeight);
    }
    /**
     * The request is cancelled before the view leaves the window, so a late response cannot set a
     * bitmap on a detached view. Nulling the container lets the next layout start a fresh load.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
