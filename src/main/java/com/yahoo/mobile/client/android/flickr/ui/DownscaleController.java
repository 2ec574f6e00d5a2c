package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Provides the current image downscale factor and notifies listeners of changes.
 * 
 */
public interface DownscaleController {
    /**
     * Listeners are notified via onDownscaleChanged and should then read the factor again.
     */
    public DownscaleFactor getDownscaleFactor();

    public void addDownscaleListener(DownscaleListener listener);

    public void removeDownscaleListener(DownscaleListener listener);
}
