/*
 * Keeps top-level tasks in insertion order, gathers runnables from them for TaskDispatcher up to a
 * requested number, and can mark every one of them cancelled.
 */
package com.yahoo.mobile.client.android.flickr.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    private static final String LOG_TAG = "TaskQueue";

    List<BaseTask> mTaskList = new ArrayList<BaseTask>();
    private Context mContext;

    BaseTask getTopTask() {
        return null;
    }

    synchronized void addTask(BaseTask task) {
        mTaskList.add(task);
    }

    synchronized void removeTask(BaseTask task) throws BaseTaskFinishException {
        // List.remove drops only the first equal entry, so a task added twice stays in the list
        // once. A task that is not in the list throws, and TaskDispatcher.finish answers that with
        // reset.
        boolean ret = mTaskList.remove(task);
        if (!ret) {
            throw new BaseTaskFinishException(TaskConstants.TASKFINISH_REMOVE_FROM_QUEUE_ERROR);
        }
    }

    public synchronized List<BaseRunnable> getRunnableList(int runnableNum) {
        List<BaseRunnable> runnableList = new ArrayList<BaseRunnable>();

        int remainNum = runnableNum;
        // Earlier tasks are asked first and use up the budget first. Example: asking for 1 when
        // the first task yields none and the second yields one returns the second task's runnable
        // and stops there.
        for (int i = 0; i < mTaskList.size(); i++) {
            BaseTask task = mTaskList.get(i);
            List<BaseRunnable> childRunnableList = task.getRunnableList(remainNum);

            runnableList.addAll(childRunnableList);
            remainNum -= childRunnableList.size();

            if (remainNum == 0) {
                break;
            }
        }

        return runnableList;
    }
    
    synchronized void flagCancel() {
        Log.d(LOG_TAG, "flagCancel  size:"+mTaskList.size() + " threadID:"+Thread.currentThread().getId());
        for (BaseTask task : mTaskList) {
            task.flagCancel();
        }
    }
}
