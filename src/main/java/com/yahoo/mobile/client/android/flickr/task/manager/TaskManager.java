/*
 * Keeps its own copy of a task list and, in start(), calls each task's run on the calling thread,
 * one after the other. Notices to the manager's listener are not called directly. They are posted
 * to each task's handler, so they reach the listener on that handler's thread after the task has
 * run.
 */
package com.yahoo.mobile.client.android.flickr.task.manager;

import android.content.Context;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of tasks one after the other on the thread that calls {@link #start()}. Every task
 * runs, whether the ones before it failed or not; each tells its own listener through the
 * handler, and the manager's listener is told of each finished task and, after the last, of the
 * end.
 */
public class TaskManager {

    private static final String LOG_TAG = "TaskManager";

    private final BaseTaskListener mListener;
    private Handler mHandler;
    private final List<BaseTask> mTasks = new ArrayList<BaseTask>();

    protected TaskManager(BaseTaskListener listener) {
        mListener = listener;
    }

    /**
     * @param context not used: the tasks use the application's context
     * @param listener told of each finished task and of the end; may be null
     */
    public static TaskManager create(Context context, BaseTaskListener listener) {
        return new TaskManager(listener);
    }

    /** @param handler the handler the tasks tell their listeners on; null for the default one */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setTasks(List<? extends BaseTask> tasks) {
        // The list is copied, so later changes to the caller's list do not reach the manager.
        // Calling this again replaces the earlier tasks rather than adding to them.
        mTasks.clear();
        mTasks.addAll(tasks);
    }

    /** Runs the tasks in their order and returns when the last has ended. */
    public void start() {
        BaseTask last = null;
        for (final BaseTask task : mTasks) {
            // A null handler leaves each task with the handler it already has.
            if (mHandler != null) {
                task.setHandler(mHandler);
            }
            Log.d(LOG_TAG, "start  " + task);
            // run is called directly, so start() returns only after every task's run has returned.
            task.run();
            last = task;
            if (mListener != null) {
                // The task is final so the posted runnable can name it. Each task's notice goes to
                // that task's own handler.
                task.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onElementFinish(task);
                    }
                });
            }
        }
        // With no tasks, last stays null and onAllFinish is never posted.
        if (mListener != null && last != null) {
            final BaseTask lastTask = last;
            lastTask.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAllFinish(lastTask);
                }
            });
        }
    }
}
