/*
 * Base unit of work for a dispatcher, with a lifecycle of INIT, HAS_DISPATCH once getRunnableList
 * wraps it in a BaseRunnable, IS_RUNNING inside run, and HAS_FINISHED once a finish method stores
 * a BaseTaskResult. Subclasses put their work in execute; run maps its outcome to success, error
 * or cancel and then posts onAllFinish. Cancellation is a flag plus an interrupt of the thread
 * running the task, guarded by the object's lock. Listener callbacks are posted to the task's own
 * handler or, when none is set, to the dispatcher's.
 */
package com.yahoo.mobile.client.android.flickr.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.api.APIResult;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;

import java.util.ArrayList;
import java.util.List;

public class BaseTask {

    private static final String LOG_TAG = "BaseTask";

    /**
     * Moves from INIT to HAS_DISPATCH in getRunnableList, to IS_RUNNING in run, and to
     * HAS_FINISHED in the finish methods.
     */
    enum States {
        INIT, HAS_DISPATCH, IS_RUNNING, HAS_FINISHED,
    }

    /**
     * Null means callbacks go to the dispatcher's handler; see getHandler.
     */
    private Handler mHandler;

    private BaseTaskListener mListener;

    private BaseParentTask mParent = null;

    /**
     * Null until finishSuccessfully, finishByError or finishByCancel runs; a later call replaces
     * it.
     */
    protected BaseTaskResult mResult = null;

    protected DatabaseIdentity.AccountItemIdentity mTaskIdentity;

    States mState = States.INIT;

    /**
     * Set by flagCancel and not cleared by clearCancel, so a cancelled task stays cancelled.
     */
    private boolean mCancel = false;

    /**
     * The thread inside run, held only between checkCancelBeforeRun and clearCancel so that
     * flagCancel can interrupt it.
     */
    private Thread mRunThread;

    /**
     * Taken from the application, not from the constructor's context argument, which is not
     * stored.
     */
    protected Context mContext = FlickrApplication.getInstance().getBaseContext();

    protected BaseTask(Context context, BaseTaskListener taskListener,
            BaseParentTask parentTask, DatabaseIdentity.AccountItemIdentity taskIdentity) {
        mListener = taskListener;
        mParent = parentTask;
        mTaskIdentity = taskIdentity;
    }

    public DatabaseIdentity.AccountItemIdentity getTaskIdentity() {
        return mTaskIdentity;
    }

    protected Context getContext() {
        return mContext;
    }

    public BaseParentTask getParentTask() {
        return mParent;
    }

    public void setParetntTask(BaseParentTask parent) {
        mParent = parent;
    }

    public BaseTaskListener getListener() {
        return mListener;
    }

    public void setListener(BaseTaskListener listener) {
        mListener = listener;
    }

    public BaseTaskResult getResult() {
        return mResult;
    }

    public Handler getHandler() {
        return mHandler == null ? TaskDispatcher.getInstance().getHandler() : mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Gives -1 unless this is a BaseAPITask with a non-null API result, whose error code is then
     * returned.
     */
    public int getFlickrInternalErrorCode() {
        int errorCode = -1;
        if (this instanceof BaseAPITask) {
            BaseAPITask apiTask = (BaseAPITask) this;
            APIResult internalResult = apiTask.getAPIResult();
            if (null != internalResult) {
                errorCode = internalResult.getErrorCode();
            }
        }
        return errorCode;
    }

    public String getFlickrInternalErrorString() {
        return getContext().getString(R.string.common_operation_failed);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(getClass().getSimpleName()).append(hashCode())
                .append(" threadID:").append(Thread.currentThread().getId()).append(" id: ")
                .append(mTaskIdentity).toString();
    }

    boolean hasFinished() {
        return mState == States.HAS_FINISHED;
    }

    public void finishSuccessfully() {
        Log.d(LOG_TAG, "finishSuccessfully  " + toString());
        mState = States.HAS_FINISHED;
        mResult = new BaseTaskResult();
    }

    public void finishByError(BaseTaskException e) {
        Log.d(LOG_TAG, "finishByError  " + toString() + " error:" + e.getMessage());
        mResult = new BaseTaskResult(e);
        mState = States.HAS_FINISHED;
    }

    public void finishByCancel() {
        Log.d(LOG_TAG, "finishByCancel  " + toString());
        mResult = BaseTaskResult.createCancelResult();
        mState = States.HAS_FINISHED;
    }

    /**
     * Shares the lock with checkCancelBeforeRun: a cancel before that check makes run skip
     * execute, and a cancel after it interrupts the recorded thread.
     */
    public synchronized void flagCancel() {
        Log.d(LOG_TAG, "flagCancel  " + toString());
        mCancel = true;
        if (mRunThread != null)
            mRunThread.interrupt();
    }

    private synchronized boolean checkCancelBeforeRun() {
        if (mCancel) {
            return true;
        } else {
            mRunThread = Thread.currentThread();
            return false;
        }
    }

    /**
     * Clears the current thread's interrupted status so an interrupt from flagCancel does not
     * outlive this task on that thread.
     */
    private synchronized void clearCancel() {
        Thread.interrupted();
        mRunThread = null;
    }

    protected boolean hasBeenCanceled() {
        return mCancel;
    }

    /**
     * Subclasses put their work here and report cancellation or failure by throwing the declared
     * exceptions, which run turns into results.
     */
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        throw new NullPointerException();
    }

    /**
     * Called by BaseRunnable on the worker thread; it posts onAllFinish both when cancelled before
     * start and after execute returns or throws a declared exception.
     */
    public void run() {
        Log.d(LOG_TAG, "run  " + toString());

        if (checkCancelBeforeRun()) {
            finishByCancel();
            notifyAllFinished();
        } else {
            mState = States.IS_RUNNING;

            try {
                execute();
                finishSuccessfully();
            } catch (BaseTaskCancelException e) {
                // The interrupt and mRunThread are also cleared in finally, on every path.
                clearCancel();
                finishByCancel();
            } catch (BaseTaskExecuteException e) {
                finishByError(e);
            } finally {
                clearCancel();
            }

            notifyAllFinished();
        }
    }

    /**
     * maxNum is not used here: a leaf yields one runnable the first time it is asked while in INIT
     * and none afterwards, since the state moves to HAS_DISPATCH.
     */
    synchronized List<BaseRunnable> getRunnableList(int maxNum) {
        List<BaseRunnable> runnableList = new ArrayList<BaseRunnable>();
        if (mState == States.INIT) {
            runnableList.add(new BaseRunnable(this));
            mState = States.HAS_DISPATCH;
        }

        return runnableList;
    }

    /**
     * The listener is fetched again when the posted runnable runs on the handler's thread, not
     * captured at posting time.
     */
    public void notifyAllFinished() {
        if (getListener() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getListener().onAllFinish(BaseTask.this);
                }
            });
        }
    }

    public void notifyOneFinished(final BaseTask childTask) {
        if (getListener() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getListener().onElementFinish(childTask);
                }
            });
        }
    }

    public void notifyCancel() {
        if (getListener() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getListener().onCancel();
                }
            });
        }
    }
}
