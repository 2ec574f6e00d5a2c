package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.activity.PhotoPreviewActivity;
import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Turns taps and long presses on the grid into selection, preview, lightbox and date-mode actions.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private CameraRollFragment fragment;

    private GestureListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    private boolean isScrollingNow() {
        // bail out when source is not ready or not visible
        return fragment.recyclerView == null || fragment.recyclerView.getScrollState() != 0;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true on down is needed, or the detector would never report the later tap and
        // long-press events.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (isScrollingNow()) {
            return;
        }

        // find the view first
        GridViewHolder holder = CameraRollFragment.findItemAt(fragment, event);
        if (holder == null || holder.photoView == null) {
            return;
        }

        // get the photo object
        final FlickrPhoto photo = fragment.photoProvider.getPhoto(holder.getAdapterPosition());
        if (photo == null) {
            return;
        }

        // change the selection mode or launch preview
        if (!fragment.selectionMode) {
            // notify callback on selection
            if (fragment.toolbarListener != null) {
                fragment.gridAdapter.setItemSelected(holder.getAdapterPosition(), true);
                fragment.toolbarListener.onItemSelected(holder.getAdapterPosition());
            }
        } else {
            Intent intent = PhotoPreviewActivity.newIntent(fragment.getActivity(), photo.getId());
            fragment.startActivity(intent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if (isScrollingNow()) {
            return false;
        }

        // also ignore taps when no photo is shown
        if (fragment.gridAdapter != null && fragment.gridAdapter.getItemCount() > 0) {
            if (!fragment.loading) {
                // check the category header
                GridViewHolder holder = CameraRollFragment.findItemAt(fragment, event);
                // Tapping a type 3 header asks the toolbar to toggle the date mode; the mode
                // chosen here is not passed on.
                if (holder != null && holder.getItemViewType() == 3) {
                    // toggle between taken date and created date
                    if (fragment.toolbarListener != null) {
                        Flickr.DateMode newMode;
                        if (fragment.dateMode == Flickr.DateMode.TAKEN_DATE) {
                            newMode = Flickr.DateMode.CREATED_DATE;
                        } else {
                            newMode = Flickr.DateMode.TAKEN_DATE;
                        }
                        fragment.toolbarListener.onDateModeToggled();
                    }
                    return true;
                }

                // A tap at or above the sticky header's height toggles that header's selection in
                // selection mode; otherwise the tap is passed on.
                if (event.getY() <= fragment.headerController.getHeaderHeight()) {
                    // toggle selection if in selection mode
                    if (fragment.selectionMode) {
                        int position = fragment.headerController.getHeaderPosition();
                        fragment.gridAdapter.setItemSelected(position, !fragment.gridAdapter.isItemSelected(position));
                        return true;
                    }
                    return false;
                }

                if (holder == null) {
                    // ignore this tap
                    return false;
                }

                if (fragment.selectionMode) {
                    // update the checked state
                    boolean newState = !fragment.gridAdapter.isItemSelected(holder.getAdapterPosition());
                    fragment.gridAdapter.setItemSelected(holder.getAdapterPosition(), newState);
                } else {
                    // origin view must not be empty
                    if (holder.photoView == null || fragment.photoProvider.getPhoto(holder.getAdapterPosition()) == null) {
                        return true;
                    }

                    // start the pager at this position
                    int viewIndex = fragment.gridAdapter.getSectionForPosition(holder.getAdapterPosition());
                    // Subtracts the section index plus two from the adapter position to get the
                    // photo's index for the lightbox.
                    int photoIndex = holder.getAdapterPosition() - viewIndex - 1 - 1;
                    LightboxActivity.startByDate(fragment.getActivity(), fragment.flickrSession.currentUserId(), photoIndex, 15, TelemetryScreen.MY_PROFILE, true, false, fragment.dateMode);
                }
            }

            // always absorb the tap
            return true;
        }

        // don't care much about the result here
        return true;
    }

    /* synthetic */GestureListener(CameraRollFragment fragment, byte unused) {
        this(fragment);
    }
}
