/*
 * Runs a parent task's setup as an ordinary dispatchable task that shares the parent's identity;
 * execute calls the parent's onInit, so a BaseTaskInitException from it becomes this task's error
 * result.
 */
package com.yahoo.mobile.client.android.flickr.task;

import android.content.Context;
import android.util.Log;

public class BaseInitTask extends BaseTask {

    private static final String LOG_TAG = "BaseInitTask";

    /**
     * parentTask must be non-null, because its identity is read here.
     */
    public BaseInitTask(Context context, BaseTaskListener taskListener, BaseParentTask parentTask) {
        super(context, taskListener, parentTask, parentTask.getTaskIdentity());
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        Log.d(LOG_TAG, "excute  " + toString());
        getParentTask().onInit();
    }

}
