/*
 * Reacts to selection changes reported by the grid adapter. Every count change updates the header.
 * Going from zero to some selections slides the bottom bar into view and turns on selection mode
 * in the parent; going back to zero slides the bar down by its own height and turns selection mode
 * off. A single item change updates a visible holder's check box, and marks the sticky header
 * dirty when that header shows the changed item.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.animation.ObjectAnimator;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.adapter.CameraRollGridAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.SelectionListener;

final class ScrollListener implements SelectionListener {
    final CameraRollFragment fragment;

    private ScrollListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectionCountChanged(int selectionCount, int previousCount) {
        // always update the header
        CameraRollFragment.forwardHeaderScroll(fragment, selectionCount);
        fragment.scrollHelper.updateHeader();

        // Only crossings of zero move the bar: going from 2 to 3 selections, or from 3 to 2, does
        // nothing here, while 0 to 1 slides it in and 1 to 0 slides it out.
        if (selectionCount != 0 && previousCount == 0) {
            // slide in the bottom bar when the first item is selected
            ObjectAnimator slideIn = new ObjectAnimator();
            slideIn.setTarget(fragment.bottomBar);
            slideIn.setProperty(View.TRANSLATION_Y);
            // With only an end value given, the animator starts from the bar's current translation
            // and ends at 0, its laid-out position.
            slideIn.setFloatValues(0.0f);
            slideIn.setDuration(fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            slideIn.addListener(new ResetTranslationListener(this));
            slideIn.start();

            // start selection mode in toolbar
            if (fragment.parentCallback != null) {
                fragment.parentCallback.setSelectable(true);
            }
        } else if (selectionCount == 0 && previousCount != 0) {
            // slide out the bottom bar when nothing is selected
            ObjectAnimator slideOut = new ObjectAnimator();
            slideOut.setTarget(fragment.bottomBar);
            slideOut.setProperty(View.TRANSLATION_Y);
            // Translating by the bar's own height moves it just below its laid-out position.
            slideOut.setFloatValues(fragment.bottomBar.getHeight());
            slideOut.setDuration(fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            slideOut.addListener(new HideTranslationListener(this));
            slideOut.start();

            // stop selection mode in toolbar
            if (fragment.parentCallback != null) {
                fragment.parentCallback.setSelectable(false);
            }
        }
    }

    @Override
    public final void onItemSelectionChanged(int position, boolean selected) {
        // find the adapter view
        GridViewHolder holder = (GridViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
        // Positions that are off screen have no holder, so their check box is not touched here.
        if (holder != null) {
            // update the checked state
            CameraRollGridAdapter.setItemChecked(holder, selected);
        }

        // if the position is the header's, update the header too
        if (position == fragment.scrollHelper.getStickyPosition()) {
            // Flags the sticky header for an update because it shows the item whose selection just
            // changed.
            fragment.scrollHelper.markDirty(true);
        }
    }

    /* synthetic */ScrollListener(CameraRollFragment fragment, byte unused) {
        // Package-visible entry point; the byte argument is ignored and the call is forwarded to
        // the private constructor.
        this(fragment);
    }
}
