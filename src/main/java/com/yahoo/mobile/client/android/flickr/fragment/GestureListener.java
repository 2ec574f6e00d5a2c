/*
 * Turns gestures on the camera roll grid into selection changes, photo previews or full-screen
 * viewing, reading and changing state held on the fragment. Both handlers bail out first while the
 * recycler view is missing or scrolling, and then map the touch to a grid holder through the
 * fragment's findItemViewHolder. A long press either selects the photo or opens a preview,
 * depending on allowSelection. A single tap toggles selection in selection mode; otherwise it
 * opens the lightbox at the tapped photo, with special handling for header rows and the sticky
 * header area.
 */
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

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private CameraRollFragment fragment;

    private GestureListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any scroll state other than 0, the idle state, counts as scrolling, so taps and long presses
     * during a drag or fling are ignored; a null recycler view is treated the same way.
     */
    private boolean isScrollingNow() {
        // bail out when source is not ready or not visible
        return fragment.recyclerView == null || fragment.recyclerView.getScrollState() != 0;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true from onDown claims the gesture, so the detector keeps delivering the
        // later events that lead to onLongPress and onSingleTapUp.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        if (isScrollingNow()) {
            return;
        }

        // find the view first
        GridViewHolder holder = CameraRollFragment.findItemViewHolder(fragment, event);
        // Only photo cells have a photo view; header rows have none and are skipped.
        if (holder == null || holder.photoView == null) {
            return;
        }

        // get the photo object
        final FlickrPhoto photo = fragment.selectionHolder.getPhoto(holder.getAdapterPosition());
        if (photo == null) {
            return;
        }

        // change the selection mode or launch preview
        if (!fragment.allowSelection) {
            // notify callback on selection
            if (fragment.parentCallback != null) {
                // Runs only when parentCallback is set: the pressed position is marked selected
                // and the parent is given that same position.
                fragment.adapter.setItemSelected(holder.getAdapterPosition(), true);
                fragment.parentCallback.setCurrentPage(holder.getAdapterPosition());
            }
        } else {
            // The preview is keyed by the id of the photo looked up at the pressed adapter
            // position.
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
        if (fragment.adapter != null && fragment.adapter.getItemCount() > 0) {
            // While sections are loading, the tap is still absorbed by the return below, but
            // nothing happens.
            if (!fragment.sectionsLoading) {
                // check the category header
                GridViewHolder holder = CameraRollFragment.findItemViewHolder(fragment, event);
                // View type 3 is the full-width row the comment calls the category header; tapping
                // it clears the parent's selection and consumes the tap, even when there is no
                // parent callback.
                if (holder != null && holder.getItemViewType() == 3) {
                    // toggle between taken date and created date
                    if (fragment.parentCallback != null) {
                        Flickr.DateMode newMode;
                        if (fragment.dateMode == Flickr.DateMode.TAKEN_DATE) {
                            newMode = Flickr.DateMode.CREATED_DATE;
                        } else {
                            newMode = Flickr.DateMode.TAKEN_DATE;
                        }
                        fragment.parentCallback.clearSelection();
                    }
                    return true;
                }

                // A tap at or above the sticky header's bottom edge belongs to the header, not to
                // the item under it; in selection mode it flips the sticky position's selection,
                // otherwise the tap is not consumed.
                if (event.getY() <= fragment.scrollHelper.getHeaderBottom()) {
                    // toggle selection if in selection mode
                    if (fragment.allowSelection) {
                        int position = fragment.scrollHelper.getStickyPosition();
                        fragment.adapter.setItemSelected(position, !fragment.adapter.isItemSelected(position));
                        return true;
                    }
                    return false;
                }

                // The holder is resolved before the header checks and reused here; null means the
                // tap hit no item view.
                if (holder == null) {
                    // ignore this tap
                    return false;
                }

                if (fragment.allowSelection) {
                    // update the checked state
                    boolean newState = !fragment.adapter.isItemSelected(holder.getAdapterPosition());
                    fragment.adapter.setItemSelected(holder.getAdapterPosition(), newState);
                } else {
                    // origin view must not be empty
                    if (holder.photoView == null || fragment.selectionHolder.getPhoto(holder.getAdapterPosition()) == null) {
                        // A missing photo view or photo still consumes the tap but opens nothing.
                        return true;
                    }

                    // start the pager at this position
                    int viewIndex = fragment.adapter.getSectionForPosition(holder.getAdapterPosition());
                    // Converts the adapter position into the index passed to the lightbox by
                    // subtracting the section index plus two; for example, position 10 in section
                    // 2 gives 10 - 2 - 1 - 1 = 6.
                    int photoIndex = holder.getAdapterPosition() - viewIndex - 1 - 1;
                    // Opens the lightbox at that index for the current user in the fragment's date
                    // mode; 15, the screen constant and the two flags are passed through
                    // unchanged.
                    LightboxActivity.startByDate(fragment.getActivity(), fragment.dataManager.getUserId(), photoIndex, 15, TelemetryScreen.MY_PROFILE, true, false, fragment.dateMode);
                }
            }

            // always absorb the tap
            return true;
        }

        // don't care much about the result here
        return true;
    }

    /* synthetic */GestureListener(CameraRollFragment fragment, byte unused) {
        // Package-visible entry point; the byte argument is ignored and the call is forwarded to
        // the private constructor.
        this(fragment);
    }
}
