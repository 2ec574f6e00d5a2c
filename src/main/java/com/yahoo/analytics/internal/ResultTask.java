/*
 * Runs on the serializer's executor to pass an upload result code to the UploadTask's callback,
 * skipped when none was given.
 */
package com.yahoo.analytics.internal;

final class ResultTask implements Runnable {
	private UploadResultCallback callback;
	private int code;
	ResultTask(UploadResultCallback callback, int code) {
		this.callback = callback;
		this.code = code;
	}
    public final void run() {
        if (this.callback.task.callback != null) {
            this.callback.task.callback.onResult(this.code);
        }
    }

}
