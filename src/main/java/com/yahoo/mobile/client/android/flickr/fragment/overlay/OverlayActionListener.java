/*
 * Callback pair for an overlay's confirm and cancel outcomes.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

public interface OverlayActionListener {

    void onConfirm();

    void onCancel();
}
