/*
 * Callbacks that BaseTask posts to its handler when tasks finish or are cancelled.
 */
package com.yahoo.mobile.client.android.flickr.task;

public interface BaseTaskListener {
	void onAllFinish(BaseTask task);
	void onElementFinish(BaseTask task);
	void onCancel();
}
