/*
 * Adapts one task to Runnable: runs it, reports it finished to TaskDispatcher, then requests
 * further dispatch.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseRunnable implements Runnable {
	BaseTask mTask;
	
	BaseRunnable(BaseTask task) {
		mTask = task;
	}

	@Override
	public void run() {
		mTask.run();
		TaskDispatcher.getInstance().finish(mTask);
		TaskDispatcher.getInstance().dispatch(true);
	}

}
