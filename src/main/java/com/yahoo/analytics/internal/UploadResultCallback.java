/*
 * Receives the repository's post result and requeues it onto the serializer's executor as a
 * ResultTask.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

final class UploadResultCallback implements UploadCallback {
	final UploadTask task;
	UploadResultCallback(UploadTask task) {
		this.task = task;
	}
	@Override
	public final void onResult(int code) {
		task.owner.submit(new ResultTask(this, code));
	}
}
