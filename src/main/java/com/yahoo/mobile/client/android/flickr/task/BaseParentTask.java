/*
 * Coordinates a task that finishes only after its children do. Children sit in ordered groups, and
 * only the first group is handed out: getRunnableList collects runnables from it up to a limit,
 * and removeChild drops a group once it empties so the next group becomes first. When a child
 * ends, handleFinishedChild removes it, settles the parent's result from the child's outcome or
 * from cancellation, and posts per-child and all-finished notifications through the parent's
 * listener. The methods that touch the child lists are synchronized on the parent.
 */
package com.yahoo.mobile.client.android.flickr.task;

import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;

import java.util.ArrayList;
import java.util.List;

public class BaseParentTask extends BaseTask {

	public static final String LOG_TAG = "BaseParentTask";
	
	/**
	 * Groups of children in run order; addChild, removeChild and getRunnableList use only index 0,
	 * while getCurrentChildNum and flagCancel cover every group.
	 */
	protected List<List<BaseTask>> mChildTaskListList = new ArrayList<List<BaseTask>>();

    /**
     * Every child passed to removeChild is appended here before any check, so children whose
     * removal throws are recorded too.
     */
    protected List<BaseTask> mFinishedTaskList = new ArrayList<BaseTask>();

	public BaseParentTask(Context context, BaseTaskListener taskListener, BaseParentTask parentTask,
			DatabaseIdentity.AccountItemIdentity taskIdentity) {
		super(context, taskListener, parentTask, taskIdentity);
	}

	@Override
	public String toString() {
	    String ret = super.toString();
	    ret += " childNum:" + getCurrentChildNum();
        return ret;
    }

    @Override
	synchronized List<BaseRunnable> getRunnableList(int maxNum) {
		List<BaseRunnable> runnableList = new ArrayList<BaseRunnable>();
		
		List<BaseTask> childList;
		if (mChildTaskListList.isEmpty()) {
			return runnableList;
		} else {
			childList = mChildTaskListList.get(0);
		}
		
		// Remaining budget: with maxNum 2 and three children still in INIT, each child yields one
		// runnable, so the first two are taken and the loop stops; children already dispatched
		// yield none and leave the budget unchanged.
		int currentMaxNum = maxNum;
        for (int i = 0; i < childList.size(); ++i) {
            BaseTask task = childList.get(i);
            // A child that is itself a parent recurses into its own first group with the remaining
            // budget.
            List<BaseRunnable> childRunnableList = task.getRunnableList(currentMaxNum);
            currentMaxNum -= childRunnableList.size();
            runnableList.addAll(childRunnableList);
            if (currentMaxNum == 0) {
                break;
            }
        }

        Log.d(LOG_TAG, "getRunnableList  " + toString() + " maxNum:" + maxNum
                + " num:" + runnableList.size());

		return runnableList;
	}
	
	/**
	 * Called from BaseInitTask.execute; subclasses override it, and a BaseTaskInitException it
	 * throws becomes the init task's error result.
	 */
	public void onInit() throws BaseTaskInitException {
		throw new NullPointerException();
	}
	
	/**
	 * Called from handleFinishedChild for a successful child, or for any child when
	 * shouldStopWhenChildFail returns false; a BaseTaskFinishException thrown here becomes the
	 * parent's error, yet the notifications still follow.
	 */
	public void onChildFinished(BaseTask childTask) throws BaseTaskFinishException {
		throw new NullPointerException();
	}

    /**
     * Counts children across all groups, so zero means every child has been removed.
     */
    public synchronized int getCurrentChildNum() {
	    int ret = 0;
        for (int i = 0; i < mChildTaskListList.size(); ++i) {
            ret += mChildTaskListList.get(i).size();
        }
        return ret;
    }
	
	/**
	 * Appends to the first group in every case, creating that group when there is none, and
	 * returns true.
	 */
	public synchronized boolean addChild(BaseTask childTask) {
		List<BaseTask> taskList;
		
		if (mChildTaskListList.size() == 0) {
			taskList = new ArrayList<BaseTask>();
			mChildTaskListList.add(taskList);
		}

		taskList = mChildTaskListList.get(0);
		taskList.add(childTask);
		
		return true;
	}
	
	synchronized void removeChild(BaseTask childTask) throws BaseTaskFinishException {
        
        mFinishedTaskList.add(childTask);
        
		if (mChildTaskListList.size() == 0) {
			throw new BaseTaskFinishException(TaskConstants.TASKFINISH_CHILDLIST_DOES_NOT_EXIST);
		}
		
		List<BaseTask> taskList = mChildTaskListList.get(0);

		boolean ret = taskList.remove(childTask);
		if (!ret) {
			throw new BaseTaskFinishException(TaskConstants.TASKFINISH_CHILD_SHOULD_BE_IN_CHILDLIST);
		}
		
		// Dropping the emptied group is what moves the next group to index 0.
		if (taskList.size() == 0) {
			if (!mChildTaskListList.remove(taskList)) {
				throw new BaseTaskFinishException(TaskConstants.TASKFINISH_REMOVE_CHILDLIST_ERROR);
			}
		}
	}

	@Override
	public synchronized void flagCancel() {
        Log.d(LOG_TAG, "flagCancel  " + toString());
		super.flagCancel();
		// Children that are parents pass the cancel on to their own children.
		for (List<BaseTask> baseTaskList : mChildTaskListList) {
			for (BaseTask task : baseTaskList) {
				task.flagCancel();
			}
		}
	}
	
	/**
	 * Subclasses return false to keep collecting results after a child fails or is cancelled,
	 * since a cancel result is not successful.
	 */
	protected boolean shouldStopWhenChildFail() {
		return true;
	}
	
	synchronized void handleFinishedChild(BaseTask childTask) throws BaseTaskFinishException {

		Log.d(LOG_TAG, "handleFinishedChild  " + toString() + " child:" + childTask.toString());
		
		// Precondition: the child's run has already stored a result.
		if (!childTask.hasFinished()) {
			throw new BaseTaskFinishException(TaskConstants.TASKFINISH_CHILD_SHOULD_BE_FINISHED);
		}

		// A cancelled parent ends as cancelled without removing the child, and posts onCancel
		// instead of any finish notification.
		if (this.hasBeenCanceled()) {
			finishByCancel();
			notifyCancel();
		} else {		
			removeChild(childTask);
			
			// When shouldStopWhenChildFail is true, one failed or cancelled child ends the parent
			// with an error, and only the last child to finish posts the all-finished notification.
			if (shouldStopWhenChildFail() && !childTask.getResult().isSuccessful()) {
				finishByError(new BaseTaskFinishException(TaskConstants.TASKFINISH_CHILD_ERROR));
				if (getCurrentChildNum() == 0) {
					notifyAllFinished();
				}
			} else {
				try {
					onChildFinished(childTask);
				} catch (BaseTaskFinishException e) {
					finishByError(e);
				}
	
				notifyOneFinished(childTask);
				
				// Only the last child to finish completes the parent, and that keeps any
				// result set by an earlier error.
				if (getCurrentChildNum() == 0) {
					if (!hasFinished()) {
						finishSuccessfully();
					}
					notifyAllFinished();
				}
			}
		}
	}
}
