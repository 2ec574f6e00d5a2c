/*
 * Single-method contract for supplying a View.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

public interface OverlayViewProvider {
    View getView();
}
