package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Listener notified when the downscale factor changes.
 *
 */
public interface DownscaleListener {
    /**
     * Called when the downscaling level changes.
     *
     * @see DownscaleController#addDownscaleListener(DownscaleListener)
     */
    public void onDownscaleChanged();
}
