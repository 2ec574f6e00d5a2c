/*
 * Runnable meant to be posted, which positions and shows the popup only if the anchor is attached
 * to a window and the popup is not already showing. It measures the content without constraints to
 * learn its size, then works out offsets from the anchor's bottom-left corner.
 */
package com.yahoo.mobile.client.share.customviews;

import android.view.View;

/**
 * Shows a popup as a drop down of its anchor, moved to the requested location: the popup is
 * measured and placed above the anchor, centred on it or aligned with its right edge.
 */
final class PostedShowRunnable implements Runnable {

    private final PopupBase popup;
    private final View anchor;
    private final PopupBase.LOCATION location;

    PostedShowRunnable(PopupBase popup, View anchor, PopupBase.LOCATION location) {
        this.popup = popup;
        this.anchor = anchor;
        this.location = location;
    }

    @Override
    public void run() {
        // Without a window token the anchor is not attached and the popup cannot be shown against
        // it; a popup that is already showing is left where it is.
        if (anchor.getWindowToken() == null || popup.isShowing()) {
            return;
        }
        View frame = popup.getContentView();
        // A missing content view counts as size 0, so the popup is placed as if it had no width or
        // height.
        int popupWidth = 0;
        int popupHeight = 0;
        if (frame != null) {
            frame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = frame.getMeasuredWidth();
            popupHeight = frame.getMeasuredHeight();
        }
        int xoff;
        // TOP_RIGHT lines up the right edges: an anchor 200 px wide and a popup 120 px wide give
        // xoff 80. Any other location centres the popup: (200 - 120) / 2 = 40.
        if (location == PopupBase.LOCATION.TOP_RIGHT) {
            xoff = anchor.getWidth() - popupWidth;
        } else {
            xoff = (anchor.getWidth() - popupWidth) / 2;
        }
        // A drop down starts below the anchor, so moving up by both heights puts it above.
        int yoff = -(anchor.getHeight() + popupHeight);
        popup.showAsDropDown(anchor, xoff, yoff);
    }
}
