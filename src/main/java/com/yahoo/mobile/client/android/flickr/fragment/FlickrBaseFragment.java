/*
 * Base fragment that, on creation, caches the telemetry singleton, the toolbar height and a
 * padding size for subclasses. It also controls an optional loading-dots view that a caller
 * attaches with setDotsView.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.util.TypedValue;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;

public class FlickrBaseFragment extends Fragment {

    private FlickrDotsView dotsView;
    protected int toolbarHeight;
    protected int generalPadding;
    protected FlickrDownloadTelemetry appSession;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = FlickrDownloadTelemetry.getInstance();
        // Computed once at creation and kept in the field for subclasses to use.
        toolbarHeight = getToolbarHeight(getActivity());
        generalPadding = getResources().getDimensionPixelOffset(R.dimen.general_padding);
    }

    /**
     * Height of the app's toolbar: the theme's action bar size, or 56dp when the theme has none.
     */
    static int getToolbarHeight(final Context context) {
        if (context == null) {
            // Without a context there is nothing to resolve, so the height is 0.
            return 0;
        }
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The resolved attribute is a complex dimension, converted to pixels with the current
            // display metrics.
            return TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        }
        // At density 2.0 this gives 112 pixels, and at density 2.625 it gives 147.
        return Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    public final void setDotsView(final FlickrDotsView dotsView) {
        this.dotsView = dotsView;
    }

    public void setLoadingVisible(final boolean visible) {
        // Does nothing until setDotsView has supplied a view.
        if (dotsView != null) {
            if (visible) {
                dotsView.startDots(30000L);

                dotsView.setVisibility(View.VISIBLE);
            } else {
                // hide and reset dots
                dotsView.setVisibility(View.GONE);
                // Stopping and resetting on hide makes the next show start from the initial dot
                // state.
                dotsView.stopDots();
                dotsView.resetDots();
            }
        }
    }

    public final boolean isDotsShown() {
        if (dotsView != null) {
            // isShown is true only when this view and all its ancestors are visible and it is
            // attached to a window.
            return dotsView.isShown();
        }

        return false;
    }

    protected static void disableChangeAnimations(RecyclerView.ItemAnimator itemAnimator) {
        // Only SimpleItemAnimator exposes this switch; other animators and null pass through
        // unchanged.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
