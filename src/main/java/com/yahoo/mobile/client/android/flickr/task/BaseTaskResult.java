/*
 * Outcome stored on a finished task: SUCCESSFUL from the no-argument constructor, FAIL with its
 * causing exception, or CANCEL from createCancelResult. BaseParentTask reads isSuccessful to
 * decide whether a child failed, so a cancelled child counts as failed there.
 */
package com.yahoo.mobile.client.android.flickr.task;

import com.yahoo.mobile.client.android.flickr.task.TaskConstants.ErrorCode;

public class BaseTaskResult {
	TaskConstants.ErrorCode mErrorCode = TaskConstants.ErrorCode.SUCCESSFUL; 
	BaseTaskException mException = null;
	
	protected BaseTaskResult() {
		mErrorCode = ErrorCode.SUCCESSFUL;
	}

	/**
	 * The exception is set only by this constructor, so other results return null from
	 * getException.
	 */
	protected BaseTaskResult(BaseTaskException e) {
		mErrorCode = ErrorCode.FAIL;
		mException = e;
	}
	
	protected BaseTaskResult(ErrorCode errorCode) {
		mErrorCode = errorCode;
	}
	
	public boolean isSuccessful() {
		return mErrorCode == ErrorCode.SUCCESSFUL;
	}
	
	public boolean isCancel() {
		return mErrorCode == ErrorCode.CANCEL;
	}
	
	public static BaseTaskResult createCancelResult() {
		return new BaseTaskResult(ErrorCode.CANCEL);
	}
	
	public ErrorCode getErrorCode() {
		return mErrorCode;
	}

	public BaseTaskException getException() {
		return mException;
	}
	
}
