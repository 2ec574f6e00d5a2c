/*
 * Maps each upload queue to one notification whose id is the queue id cast to int, and remembers
 * every queue it has posted so refresh can redraw them all. showQueue picks the state from the
 * counts. An empty queue is cancelled. A queue whose successes plus failures reach the total is
 * shown as finished, and any other as progress or as waiting for the network. The non-private
 * methods are synchronized on this object, so calls from several threads cannot interleave updates
 * to the shown map and the notifications.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status bar notification of each upload queue: progress while it uploads, a count of the
 * uploaded and failed photos once it is done. Dismissing a finished one marks the queue cleared,
 * and a cleared queue is not shown again.
 */
final class UploadNotifier {
    private final Context context;
    private final NotificationManager manager;
    /**
     * Keyed by queue id in insertion order, and holds the latest queue object for each id. An
     * entry is replaced on each notify and dropped on cancel.
     */
    private final Map<Long, UploadOperationQueue> shown = new LinkedHashMap<Long, UploadOperationQueue>();

    UploadNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    synchronized void showQueue(UploadOperationQueue queue) {
        if (queue.total == 0) {
            cancel(queue);
        } else if (queue.succeed + queue.fail == queue.total) {
            showFinished(queue);
        } else {
            // Counts operations whose last result was that no network was available; any such
            // operation switches the text to the waiting message.
            int waiting = 0;
            for (UploadOperation op : queue.operations) {
                if (op.resultCode == com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode.NETWORK_NOT_AVAILABLE) {
                    waiting++;
                }
            }
            // Progress names the photo being sent, one past those done and capped at the total.
            // With 2 succeeded, 1 failed and 5 in total, it reads 4 of 5.
            String text = waiting > 0
                    ? context.getString(R.string.legacyc_upload_notification_waiting, waiting)
                    : context.getString(R.string.legacyc_upload_notification_progress,
                            Math.min(queue.succeed + queue.fail + 1, queue.total), queue.total);
            notify(queue, builder(text).setOngoing(true));
        }
    }

    synchronized void showProgress(UploadOperationQueue queue, UploadOperation operation, int percent) {
        String text = context.getString(R.string.legacyc_upload_notification_progress,
                Math.min(queue.succeed + queue.fail + 1, queue.total), queue.total);
        // A determinate bar with a maximum of 100, so percent is read on a scale of 0 to 100.
        notify(queue, builder(text).setOngoing(true).setProgress(100, percent, false));
    }

    synchronized void showFinished(UploadOperationQueue queue) {
        // A queue the user has already dismissed is removed instead of being shown again.
        if (queue.hasCleared) {
            cancel(queue);
            return;
        }
        Intent clear = new Intent(context, MultipleUploadService.class);
        clear.setAction("action_clear_notification");
        clear.putExtra("action_para_operation_queue", queue);
        // The queue id is also the request code, so each queue keeps its own pending intent.
        // FLAG_UPDATE_CURRENT replaces that intent's extras with the latest queue.
        PendingIntent deleteIntent = PendingIntent.getService(context, (int) queue.queueId, clear,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = context.getString(R.string.legacyc_upload_notification_finished, queue.succeed, queue.fail);
        notify(queue, builder(text).setAutoCancel(true).setDeleteIntent(deleteIntent));
    }

    synchronized void cancel(UploadOperationQueue queue) {
        // Forgetting the queue here keeps refresh from bringing it back.
        shown.remove(queue.queueId);
        manager.cancel((int) queue.queueId);
    }

    /** Shows every known queue again, so a queue cleared meanwhile disappears. */
    synchronized void refresh() {
        // Iterates over a copy, because showQueue can remove entries from shown through cancel.
        for (UploadOperationQueue queue : new ArrayList<UploadOperationQueue>(shown.values())) {
            showQueue(queue);
        }
    }

    private NotificationCompat.Builder builder(String text) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notify_dots)
                .setContentTitle(context.getString(R.string.legacyc_upload_notification_title))
                .setContentText(text);
    }

    private void notify(UploadOperationQueue queue, NotificationCompat.Builder builder) {
        // Every posted state registers the queue again, keeping the map in step with the visible
        // notifications.
        shown.put(queue.queueId, queue);
        manager.notify((int) queue.queueId, builder.build());
    }
}
