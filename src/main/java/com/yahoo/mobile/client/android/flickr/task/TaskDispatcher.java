/*
 * Runs tasks on a pool of five threads and counts the slots its own dispatched runnables take, so
 * that at most five are handed out at once. A caller adds a task through addAsyncTask or one of
 * its aliases. A wrapper runnable on the pool then puts the task into the TaskQueue and calls
 * dispatch, which gives back a slot if asked, hands out one task runnable and then icon downloads
 * up to the free slots. finish walks a completed task up its parent chain and removes the top task
 * from the queue. A slot-count error or pool rejection in dispatch, or a failed removal in finish,
 * makes reset shut the pool down and replace the singleton.
 */
package com.yahoo.mobile.client.android.flickr.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

    private static String LOG_TAG = TaskDispatcher.class.getSimpleName();

    /**
     * Capacity of the executor's work queue. addAsyncTask refuses new tasks once this many
     * runnables are waiting, and addEmptyTask stops five places earlier.
     */
    private static final int BLOCKINGQUEUE_NUM = 40;
    /**
     * Both the core and the maximum pool size, and the upper bound mRunningThreadNum may reach.
     */
    private static final int THREAD_POOL_SIZE = 5;

    /**
     * Volatile, so the instance that reset assigns outside the class lock is visible to every
     * thread.
     */
    static volatile TaskDispatcher sInstance = null;
    TaskQueue mQueue = null;
    private BlockingQueue<Runnable> mWorkQueue = null;

    private ThreadPoolExecutor mExecutor = null;
    /**
     * Slots taken by runnables handed out in dispatch, changed only through consumeThread and
     * relieveThread. The wrapper runnables submitted by addAsyncTask and addEmptyTask are not
     * counted here.
     */
    int mRunningThreadNum = 0;

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    Context mContext;
    Handler mHandler;
    
    TaskDispatcher(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mQueue = new TaskQueue();

        mWorkQueue = new ArrayBlockingQueue<Runnable>(BLOCKINGQUEUE_NUM);

        // Core and maximum sizes are equal, so the pool holds five threads and the keep-alive time
        // never applies to them. execute rejects only when all five threads are busy and all 40
        // queue places are filled.
        mExecutor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 1000,
                TimeUnit.MILLISECONDS, mWorkQueue);

        // Separate looper thread whose Handler getWorkHandler returns. It must be started before
        // getLooper, which returns null for a thread that is not alive.
        mWorkThread = new HandlerThread("TaskDispatcher_worker");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    public static synchronized void init(Context context, Handler handler) {
        if (sInstance == null) {
            sInstance = new TaskDispatcher(context,handler);
        }
    }

    /**
     * Creates the dispatcher on first use with the application context and a Handler on the main
     * looper, unless init already ran with values the caller chose.
     */
    public static synchronized TaskDispatcher getInstance() {
        if (sInstance == null) {
            Context context = FlickrApplication.getInstance().getApplicationContext();
            init(context, new Handler(FlickrApplication.getInstance().getMainLooper()));
        }
        return sInstance;
    }
    
    /**
     * entrance for user to add task
     * @param task
     */
    public void addAsyncTask(final BaseTask task) {
        try {
            // When 40 runnables are already waiting, the task is dropped and only logged. The
            // catch below covers the case where the pool rejects it anyway.
            if (mExecutor.getQueue().size() >= BLOCKINGQUEUE_NUM) {
                Log.e(LOG_TAG, "add too many task, reject");
                Log.e(LOG_TAG, task.toString());
                return;
            }

            // Queuing and dispatching happen later on a pool thread, so the task is not yet in
            // mQueue when this method returns.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mQueue.addTask(task);
                    dispatch(false);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }
    
    /** Same as {@link #addAsyncTask(BaseTask)}, under the names the older screens use. */
    public void submit(BaseTask task) {
        addAsyncTask(task);
    }

    public void execute(BaseTask task) {
        addAsyncTask(task);
    }

    public void addTask(BaseTask task) {
        addAsyncTask(task);
    }

    /**
     * Although it shares its name with dispatch(boolean), this only queues the task, as
     * addAsyncTask does.
     */
    public void dispatch(BaseTask task) {
        addAsyncTask(task);
    }

    /**
     * add task for schedule 
     */
    public void addEmptyTask(final boolean releaseThread) {
        try {
            // Unless the runnable gives back a slot, it stops at 35 waiting runnables, keeping the
            // last five queue places for release requests.
            if (mExecutor.getQueue().size() >= BLOCKINGQUEUE_NUM-5 && !releaseThread) {
                Log.d(LOG_TAG ,"add too many empty task, reject");
                return;
            }

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    dispatch(releaseThread);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            // When the pool refuses a release request, the slot is given back directly on this
            // thread; otherwise mRunningThreadNum would stay one too high and getIdleThreadNum
            // would report one slot fewer.
            if (releaseThread) {
                dispatch(true);
            }
        }
    }
    
    private synchronized void consumeThread() throws BaseTaskDispatchException {
        // A count past five means more runnables were handed out than slots exist, and the
        // exception makes dispatch call reset.
        if (mRunningThreadNum >=THREAD_POOL_SIZE) {
            throw new BaseTaskDispatchException(TaskConstants.TASKDISPATCH_CONSUME_THREAD_ERROR);
        }
        else {
            mRunningThreadNum++;
        }
    }
    
    private synchronized void relieveThread() throws BaseTaskDispatchException {
        // Giving back a slot when none is taken throws, and dispatch answers that with reset as
        // well.
        if (mRunningThreadNum <=0) {
            throw new BaseTaskDispatchException(TaskConstants.TASKDISPATCH_RELIEVE_THREAD_ERROR);
        }
        else {
            mRunningThreadNum--;
        }
    }
    
    public int getIdleThreadNum() {
        return THREAD_POOL_SIZE - mRunningThreadNum;
    }
    
    /**
     * A finished task is passed to its parent's handleFinishedChild under the parent's lock, and
     * if that leaves the parent finished too, the loop climbs again, so one call can complete a
     * whole chain. The loop stops at the first task that is not finished. A finished task without
     * a parent is removed from the queue, and a failed removal resets the dispatcher.
     */
    synchronized void finish(BaseTask task) {
        Log.d(LOG_TAG,"finish  " + task.toString());
        try {
            while (task.hasFinished()) {
                BaseParentTask parent = task.getParentTask();
                if (parent == null) {
                    //if topTask
                    getInstance().mQueue.removeTask(task);
                    return;
                }
                else {
                    synchronized (parent) {
                        parent.handleFinishedChild(task);
                    }
                    task = parent;
                }
            }
        } catch (BaseTaskFinishException e) {
            reset();
        }
    }
    
    /**
     * causedByTask is true when a finished runnable gives back its slot before new work is handed
     * out. Order: one queued task runnable, then icon downloads of IconDownloadQueue (asked twice),
     * each limited to the slots left.
     */
    synchronized void dispatch(boolean causedByTask) {
        try {
            if (causedByTask) {
                relieveThread();
            }
            
            // Example: with two slots taken and causedByTask true, relieveThread leaves one taken,
            // so four are idle. The task runnable takes a second slot, and the icon queue is then
            // asked for up to three.
            int idleThreadNum = getIdleThreadNum();
            // With every slot taken nothing is handed out, and a later dispatch(true) frees one.
            if (idleThreadNum == 0) {
                return;
            }

            // take at most one queued task runnable per dispatch
            final int maxRunnableNum = 1;
            List<BaseRunnable> runnableList = mQueue.getRunnableList(maxRunnableNum);
            for (int i = 0; i < runnableList.size(); i++) {
                BaseRunnable runnable = runnableList.get(i);
                try {
                    // Each accepted execute is followed by consumeThread, so the count rises only
                    // for runnables the pool took.
                    mExecutor.execute(runnable);
                }
                catch (RejectedExecutionException e) {
                    throw new BaseTaskDispatchException(TaskConstants.TASKDISPATCH_CONCURRENT_REJECTEDEXECUTION);
                }
                
                consumeThread();
            }

            // Re-read so that icon downloads fill only the slots the task runnable left.
            idleThreadNum = getIdleThreadNum();
            List<Runnable>iconRunnableList = IconDownloadQueue.getInstance()
                                            .getRunnable(idleThreadNum);
            for (int i = 0; i < iconRunnableList.size(); i++) {
                Runnable runnable = iconRunnableList.get(i);
                try {
                    mExecutor.execute(runnable);
                }
                catch (RejectedExecutionException e) {
                    throw new BaseTaskDispatchException(TaskConstants.TASKDISPATCH_CONCURRENT_REJECTEDEXECUTION);
                }
                consumeThread();
            }
            
            idleThreadNum = getIdleThreadNum();
            // Asked a second time with the updated count, so slots still idle after the first
            // batch can be filled.
            iconRunnableList = IconDownloadQueue.getInstance().getRunnable(idleThreadNum);
            for (int i=0;i<iconRunnableList.size();++i) {
                Runnable runnable = iconRunnableList.get(i);
                try {
                    mExecutor.execute(runnable);
                } catch (RejectedExecutionException e) {
                    throw new BaseTaskDispatchException(TaskConstants.TASKDISPATCH_CONCURRENT_REJECTEDEXECUTION);
                }
                consumeThread();
            }
        } catch (BaseTaskDispatchException e) {
            // Any slot-count error or rejection here abandons the whole pool instead of repairing
            // the count.
            reset();
        }
    }
    
    private void reset() {
        // shutdownNow interrupts running workers and discards waiting runnables, pending wrapper
        // runnables included. The fresh dispatcher takes the same context and handler but starts
        // with an empty TaskQueue.
        mExecutor.shutdownNow();
        sInstance = new TaskDispatcher(mContext,mHandler);
    }

    public Handler getHandler() {
        return mHandler;
    }
}
