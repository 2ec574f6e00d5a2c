/*
 * Shows the upload queue as an expandable list and sends cancel and retry requests to
 * MultipleUploadService. A loader started in onActivityCreated and an UploadStatusReceiver
 * registered from onResume to onPause are both built with this fragment. updateProgress writes a
 * new percent into the matching operation and refreshes the view. User actions arrive through
 * listeners that call confirmCancel, cancelOperation and restartOperation, and each request is an
 * intent to the service carrying the operation. selectedItem is static, so every instance shares
 * it.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarLayout;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.List;

public class UploadQueueFragment extends FloatingActionbarFragment{

    /**
     * Static and never changed, so every instance asks its loader manager for id 0.
     */
    private static int loaderId = 0;

    // photo operations, update by call back
    List<MultipleUploadDataStructure.UploadOperationQueue> operations = null;

    // current selected ui
    static QueueItemHolder selectedItem;

    // adapter
    UploadQueueAdapter queueAdapter;

    // uploading list
    ExpandableListView queueList;

    // empty view
    LinearLayout emptyView;

    // listener
    QueueListener queueListener;

    /** Receives messages from service. */
    BroadcastReceiver uploadReceiver = null;

    /**
     * Loader callbacks for the queue
     */
    private QueueLoaderCallbacks loaderCallbacks;

    /**
     * layout must be assigned before getHeaderView runs, because getHeaderView calls
     * layout.setListView. The title is set only when getTitleRes returns a nonzero id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instance) {
        layout = (FloatingActionbarLayout) inflater.inflate(R.layout.content_frame, null);
        actionBar = (FlickrActionBar) layout.findViewById(R.id.flickr_action_bar);
        int titleRes = getTitleRes();
        if (titleRes != 0) {
            actionBar.setTitle(titleRes);
        }
        actionBar.setOnActionListener(new QueueActionListener(this));
        layout.addContent(getHeaderView());
        return layout;
    }

    @Override
    protected int getTitleRes() {
        return R.string.upload_queue_title;
    }

    @Override
    protected View getHeaderView() {
        // Stores queueList and emptyView, which refreshView, onStop and loadQueueData use later;
        // the returned view becomes layout's content.
        View realView = getActivity().getLayoutInflater().inflate(R.layout.upload_queue, null);

        // list view
        queueList = (ExpandableListView) realView.findViewById(R.id.upload_queue_list);

        // empty view
        emptyView = (LinearLayout) realView.findViewById(R.id.upload_queue_empty);
        layout.setListView(queueList);
        return realView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (homeActivity == null) {
            layout.setStandalone(true);
        }
        // initLoader reconnects these callbacks to an existing loader with the same id, or creates
        // one.
        loaderCallbacks = new QueueLoaderCallbacks(this);
        getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
    }

    /**
     * A new receiver is built and registered for the progress and percent-change actions on every
     * resume, and onPause unregisters it, so each registration has a matching unregistration.
     */
    @Override
    public void onResume() {
        super.onResume();

        // init the broadcast receiver
        uploadReceiver = new UploadStatusReceiver(this);
        // register the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(MultipleUploadService.ON_UPLOAD_PROGRESS);
        filter.addAction(MultipleUploadService.ON_PERCENT_CHANGE);
        getActivity().registerReceiver(uploadReceiver, filter);

        // load date
        loadQueueData();

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(uploadReceiver);
        uploadReceiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // recycle bitmaps
        int n = queueList.getChildCount();
        // Only rows currently attached to queueList are visited. Rows whose tag is a
        // QueueItemHolder return their thumbnail to BitmapRecycler, and other rows are skipped.
        for (int i = 0; i < n; i++) {
            Object o = queueList.getChildAt(i).getTag();
            if (o instanceof QueueItemHolder) {
                QueueItemHolder holder = (QueueItemHolder)o;
                BitmapRecycler.getInstance().release(holder.thumbnail);
            }
        }
    }

    /**
     * Acts on the static selectedItem. An operation with resultCode INIT, isRunning true and
     * percent 100 is only logged. Any other state, for example INIT and running at 60, goes
     * straight to the service for cancellation, with no confirmation dialog.
     */
    final void cancelCurrentItem() {
        if (selectedItem != null) {
            MultipleUploadDataStructure.UploadOperation in = selectedItem.operation;
            // if this photo has been uploaded, it should not be canceled
            if (in.resultCode == ResultCode.INIT
                    && in.isRunning
                    && (in.percent == 100)) {
                Logger.warning("UploadQueueActivity",
                        "getActivity() photo has be uploaded successfully, cannot be canceled, just return");
            } else {
                cancelOperation(in);
            }
        }
    }

    /**
     * operations must be non-null, since its size is read. With an empty queue the list is hidden,
     * the empty view is shown, and collapseLayout is called only when isLayoutExpanded returns
     * false. Otherwise the list is shown and the empty view hidden.
     */
    public void refreshView() {
        // do notify
        queueAdapter.refreshData();

        // update UI
        if (operations.size() == 0) {
            queueList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (!isLayoutExpanded()) {
                collapseLayout();
            }
        } else {
            queueList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyView.setEnabled(true);
        }
    }

    /**
     * Replaces the adapter on each call, then starts MultipleUploadService with
     * action_request_data and no operation extra.
     */
    private void loadQueueData() {
        Logger.debug("UploadQueueActivity", "initData");

        // set adapter ON the data set
        queueAdapter = new UploadQueueAdapter(this, getActivity());
        queueList.setAdapter(queueAdapter);

        // try to get latest by sending request
        Intent intent = new Intent();
        intent.setClass(getActivity(), MultipleUploadService.class);
        intent.setAction("action_request_data");
        getActivity().startService(intent);
    }

    /***************************************************************************
     * Actions to the service, such as cancel, refresh
     **************************************************************************/
    final void cancelOperation(final MultipleUploadDataStructure.UploadOperation data) {
        // Cancel and restart requests differ only in the action. Both pass the operation as
        // action_para_operation, so UploadOperation must be storable as an intent extra.
        Logger.debug("UploadQueueActivity", "cancelOperation  operation:" + data);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MultipleUploadService.class);
        intent.setAction("action_cancel_operation");
        intent.putExtra("action_para_operation", data);
        getActivity().startService(intent);
    }

    final void restartOperation(final MultipleUploadDataStructure.UploadOperation data) {
        Logger.debug("UploadQueueActivity", "restartOperation  operation:" + data);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MultipleUploadService.class);
        intent.setAction("action_refresh_operation");
        intent.putExtra("action_para_operation", data);
        getActivity().startService(intent);
    }

    /**
     * The same INIT, running, 100 percent case as cancelCurrentItem is only logged. A failed
     * operation, meaning any resultCode other than INIT or SUCCEED, gets the retry message and
     * retry button. INIT or SUCCEED gets the plain message and a No button. The yes button goes to
     * CancelDialogConfirmListener, and the other button goes to CancelDialogRetryListener along
     * with shouldRetry.
     */
    final void confirmCancel(final MultipleUploadDataStructure.UploadOperation data) {
        Logger.debug("UploadQueueActivity", "cancelOperation  operation:" + data);
        // if this photo has been uploaded, it should not be canceled
        if (data.resultCode == ResultCode.INIT
                && data.isRunning
                && (data.percent == 100)) {
            Logger.warning("UploadQueueActivity",
                    "getActivity() photo has be uploaded successfully, cannot be canceled, just return");
        } else {
            // pop up a dialog to confirm whether to cancel the task
            // if it's failed
            boolean shouldRetry = false;
            if (data.resultCode != ResultCode.INIT
                    && data.resultCode != ResultCode.SUCCEED) {
                shouldRetry = true;
            }

            int msgRes = shouldRetry ? R.string.upload_queue_dialog_cancel_message_retry : R.string.upload_queue_dialog_cancel_message;
            int proRes = shouldRetry ? R.string.upload_queue_dialog_cancel_button_retry : R.string.no;
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.cancel)
                    .setMessage(msgRes)
                    .setNegativeButton(R.string.upload_queue_dialog_cancel_button_yes,
                            new CancelDialogConfirmListener(this, data))
                    .setPositiveButton(proRes, new CancelDialogRetryListener(this, shouldRetry, data)).create();

            // Any Throwable from show() is printed and caught here, so no exception reaches the
            // caller.
            try {
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A retry reuses the restart request, so the service receives action_refresh_operation.
     */
    final void refreshOperation(final MultipleUploadDataStructure.UploadOperation data) {
        Logger.debug("UploadQueueActivity", "onRefresh  operation:" + data);
        restartOperation(data);
    }

    /***************************************************************************
     * View related
     **************************************************************************/
    final void updateProgress(final long queueId, final long operationId, final int progress) {
        // The local copy keeps the loops on the list they started with even if the field is
        // reassigned; a null list means nothing is updated.
        final List<MultipleUploadDataStructure.UploadOperationQueue>
                iter_operations = operations;
        if (iter_operations != null) {
            for (MultipleUploadDataStructure.UploadOperationQueue oq : iter_operations) {
                if (oq.queueId == queueId) {
                    for (MultipleUploadDataStructure.UploadOperation in : oq.operations) {
                        if (in.operationId == operationId) {
                            // update data
                            in.percent = progress;
                            // update view
                            if (queueAdapter != null) {
                                queueAdapter.notifyDataSetChanged();
                            }
                            refreshView();
                            // break leaves only the inner loop, and the outer loop still checks
                            // the remaining queues. For example, queueId 3, operationId 7 and
                            // progress 40 set operation 7 in queue 3 to 40 percent, notify the
                            // adapter and call refreshView once.
                            break;
                        }
                    }
                }
            }
        }
    }
}
