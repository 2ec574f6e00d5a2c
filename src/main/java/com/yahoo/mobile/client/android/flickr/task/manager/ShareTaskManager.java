/*
 * Builds the share tasks for one queue and wraps them in a TaskManager that runs them in order.
 * The services come from the queue or, failing that, from the upload database. Each service that
 * has an account is paired with each operation that has a photo id. When no pair is left, create
 * returns null instead of a manager, so callers must check for null.
 */
package com.yahoo.mobile.client.android.flickr.task.manager;

import android.content.Context;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FacebookShareTask;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNS;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNSList;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the photos of an uploaded queue to the sharing services chosen for the queue: one post
 * per photo and service, with the title, description and message given for the service.
 */
public class ShareTaskManager extends TaskManager {

    private static final String LOG_TAG = "ShareTaskManager";

    private ShareTaskManager(BaseTaskListener listener) {
        super(listener);
    }

    /**
     * @param handler the handler the share tasks tell their listeners on
     * @return the manager, or null when the queue has no service to share to or no uploaded
     *     photo
     */
    public static ShareTaskManager create(Context context, BaseTaskListener listener,
            UploadOperationQueue queue, Handler handler) {
        SelectedSNSList services = queue.selectedSnsList;
        if (services == null || services.isEmpty()) {
            // a queue read back from the database has its services only there
            services = MultipleUploadDBHelper.getSelectedSNSList(context, queue);
        }
        // Still empty after the database lookup means there is nothing to share to, so no manager
        // is made.
        if (services == null || services.isEmpty()) {
            Log.d(LOG_TAG, "create  no service to share to");
            return null;
        }

        // The signed-in user's id is read once and passed to every task.
        String ownerId = FlickrApplication.getInstance().getUserNsid();
        List<BaseTask> tasks = new ArrayList<BaseTask>();
        // Services form the outer loop, so tasks run service by service. With services A and B and
        // photos 1 and 2, the order is A1, A2, B1, B2.
        for (SelectedSNS service : services) {
            // A service with no account cannot be posted to and adds no tasks.
            if (service.account == null) {
                continue;
            }
            for (UploadOperation operation : queue.operations) {
                // An operation without a photo id has no uploaded photo to post, so it is skipped
                // for every service.
                if (operation.photoSid == null) {
                    continue;
                }
                // The service's own title and description win over the photo's, and fall back to
                // the photo's only when null. The message comes from the service alone.
                tasks.add(FacebookShareTask.create(null, operation.photoSid, service.account,
                        service.title != null ? service.title : operation.title, service.message,
                        service.description != null ? service.description : operation.description,
                        null, 0, ownerId));
            }
        }
        // The list is empty when every service lacked an account or every operation lacked a photo
        // id.
        if (tasks.isEmpty()) {
            Log.d(LOG_TAG, "create  no uploaded photo to share");
            return null;
        }

        // start() later sets the handler given here on each task.
        ShareTaskManager manager = new ShareTaskManager(listener);
        manager.setHandler(handler);
        manager.setTasks(tasks);
        return manager;
    }
}
