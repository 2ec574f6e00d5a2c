/*
 * Shows the fragment's upload queues as an expandable list and reads the fragment's operations on
 * every call, so the views follow its current data. Group rows are plain text views with succeeded
 * and total counts. Child rows are built in code, keep a holder as their tag and are bound again
 * to the operation at their position each time they are reused. A tap stores the row's holder in
 * the fragment's static selectedItem and hands the bound operation to confirmCancel.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;

import java.util.Collections;
import java.util.List;

/**
 * The upload queues (groups, with their uploaded count) and their photos (children, with title and
 * state). Tapping a photo asks whether to cancel it, or to retry it when it failed.
 */
final class UploadQueueAdapter extends BaseExpandableListAdapter {
    /**
     * Source of the queue list and of queueList, and the target of row taps.
     */
    private final UploadQueueFragment fragment;
    private final Context context;

    UploadQueueAdapter(UploadQueueFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /** The data changed: redraw and open every queue. */
    void refreshData() {
        notifyDataSetChanged();
        // Expanding runs after notifyDataSetChanged, so it uses the new group count and also opens
        // queues that were just added.
        for (int i = 0; i < getGroupCount(); i++) {
            fragment.queueList.expandGroup(i);
        }
    }

    private List<UploadOperationQueue> queues() {
        // Before the fragment has any data, operations is null and the list shows no groups.
        return fragment.operations != null ? fragment.operations : Collections.<UploadOperationQueue>emptyList();
    }

    @Override
    public int getGroupCount() {
        return queues().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return queues().get(groupPosition).operations.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return queues().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return queues().get(groupPosition).operations.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return queues().get(groupPosition).queueId;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return queues().get(groupPosition).operations.get(childPosition).operationId;
    }

    @Override
    public boolean hasStableIds() {
        // True lets the list match rows across data changes by queueId and operationId, so those
        // ids must be unique and fixed for an item.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused only when it is a TextView; anything else is replaced by a
        // new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        UploadOperationQueue queue = queues().get(groupPosition);
        // For example, a queue with succeed 3 and total 5 gets the header string formatted with 3
        // and 5.
        view.setText(context.getString(R.string.legacyc_upload_queue_header, queue.succeed, queue.total));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        QueueItemHolder holder;
        View row = convertView;
        // A new row is built when there is nothing to recycle or the recycled view carries no
        // holder.
        if (row == null || !(row.getTag() instanceof QueueItemHolder)) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new QueueItemHolder();
            // Converts 48 density-independent pixels to pixels, for example 96 px at density 2.0.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            holder.thumbnail = new ImageView(context);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(holder.thumbnail, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.title = new TextView(context);
            holder.status = new TextView(context);
            texts.addView(holder.title);
            texts.addView(holder.status);
            // Width 0 with weight 1 gives the text column all the width the thumbnail leaves.
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layout.setTag(holder);
            // The listener reads the holder from the tapped view, so it acts on the operation the
            // row holds at tap time, not the one it was built for.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QueueItemHolder clicked = (QueueItemHolder) v.getTag();
                    UploadQueueFragment.selectedItem = clicked;
                    fragment.confirmCancel(clicked.operation);
                }
            });
            row = layout;
        } else {
            holder = (QueueItemHolder) row.getTag();
        }

        UploadOperation operation = queues().get(groupPosition).operations.get(childPosition);
        // Binding again on every call keeps a recycled row's tap pointed at the operation now
        // shown.
        holder.operation = operation;
        // A null title or the literal "__empty" marker falls back to the source file path.
        holder.title.setText(operation.title != null && !"__empty".equals(operation.title) ? operation.title
                : operation.srcPhotoPath);
        holder.status.setText(statusText(operation));
        // The thumbnail comes from its file path first, then from the media store by id; an id of
        // -1 means there is none.
        if (operation.thumbnailPath != null) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(operation.thumbnailPath));
        } else if (operation.thumbnailId != -1L) {
            holder.thumbnail.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    operation.thumbnailId, MediaStore.Images.Thumbnails.MICRO_KIND, null));
        } else {
            // Clearing the image keeps a recycled row from showing the previous operation's
            // picture.
            holder.thumbnail.setImageBitmap(null);
        }
        return row;
    }

    /**
     * SUCCEED gives done and NETWORK_NOT_AVAILABLE gives no network. INIT shows uploading with the
     * percent once the operation runs or has progress (INIT with percent 40 gives uploading 40),
     * and waiting otherwise (not running, percent 0). Every other code, CANCEL included, reads as
     * failed.
     */
    private String statusText(UploadOperation operation) {
        if (operation.resultCode == ResultCode.SUCCEED) {
            return context.getString(R.string.legacyc_upload_queue_status_done);
        } else if (operation.resultCode == ResultCode.NETWORK_NOT_AVAILABLE) {
            return context.getString(R.string.legacyc_upload_queue_status_no_network);
        } else if (operation.resultCode == ResultCode.INIT) {
            return operation.isRunning || operation.percent > 0
                    ? context.getString(R.string.legacyc_upload_queue_status_uploading, operation.percent)
                    : context.getString(R.string.legacyc_upload_queue_status_waiting);
        }
        return context.getString(R.string.legacyc_upload_queue_status_failed);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
