package com.android.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * Puts the bitmap of a finished image request on its view. A response that arrives at once during
 * a layout pass is posted, since the view must not change during layout.
 */
final class BackgroundClickListener implements ImageLoader.ImageListener {

    private final NetworkImageView view;
    private final boolean isInLayoutPass;

    BackgroundClickListener(NetworkImageView view, boolean isInLayoutPass) {
        this.view = view;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
        if (isImmediate && isInLayoutPass) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(response, false);
                }
            });
            return;
        }
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No error image is configured; the view keeps showing nothing.
    }
}
