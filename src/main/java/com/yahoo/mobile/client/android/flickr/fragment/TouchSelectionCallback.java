package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.MotionEvent;

import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.DragSelectionCallback;

/**
 * Connects drag selection to the grid by mapping touches to adapter positions and selecting
 * visible cells.
 */
final class TouchSelectionCallback implements DragSelectionCallback {
    private TouchInterceptor owner;

    TouchSelectionCallback(TouchInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public final int getPositionForEvent(MotionEvent event) {
        // convert the event position to the adapter position
        GridViewHolder item = CameraRollFragment.findItemViewHolder(owner.fragment, event);
        if (item != null) {
            return item.getAdapterPosition();
        }
        // -1 means the touch is not on a grid item.
        return -1;
    }

    @Override
    public final boolean isItemSelected(int position) {
        // ask the photo grid adapter
        return owner.fragment.adapter.isItemSelected(position);
    }

    @Override
    public final int getFirstPosition() {
        // ask the layout manager
        return owner.fragment.layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public final int getLastPosition() {
        // ask the layout manager
        return owner.fragment.layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public final void setItemSelected(int position, boolean selected) {
        // find the holder at this layout position
        GridViewHolder holder = (GridViewHolder) owner.fragment.recyclerView.findViewHolderForLayoutPosition(position);
        // Only photo cells (type 2) that are currently laid out can change; headers and off-screen
        // positions are skipped.
        if (holder != null && holder.getItemViewType() == 2) {
            // update the local cache first
            owner.fragment.adapter.setItemSelected(position, selected);

            // do the check or uncheck
            holder.photoView.setChecked(selected);
        }
    }

    @Override
    public final void onSelectionStart() {
    }

    @Override
    public final void onSelectionEnd() {
    }
}
