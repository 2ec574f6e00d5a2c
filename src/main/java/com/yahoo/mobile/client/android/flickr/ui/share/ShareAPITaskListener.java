/*
 * Completion listener for photo share and post tasks that reports the outcome as an analytics
 * event and shows a toast naming the destination. onAllFinish branches on the task result. Success
 * shows the post-success text, and failure goes through handleError, which only toasts for the
 * FAIL error code. Toasts are posted to the optional Handler when one is given, otherwise shown on
 * the calling thread. The element-finish and cancel callbacks are treated as unreachable and only
 * log.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.HashMap;

public class ShareAPITaskListener implements APITaskListener {
	private static final String LOG_TAG = "ShareAPITaskListener";
	private Handler mHandler = null;
	private final FlickrApplication mContext = FlickrApplication.getInstance();
	public ShareAPITaskListener() {
	}
	/**
	 * Supplying a Handler lets a task finishing on a background thread route its toast to the
	 * handler's thread.
	 */
	public ShareAPITaskListener(Handler handler) {
	    this();
	    mHandler = handler;
	}
	
	@Override
	public void onElementFinish(BaseTask childTask) {
		assert(false);
		Log.e(LOG_TAG, "Should not reach here: onElementFinish()");
	}

	@Override
	public void onCancel() {
        assert(false);
        Log.e(LOG_TAG, "Should not reach here: onCancel()");
	}

	@Override
	public void onAllFinish(BaseTask task) {
		if (task.getResult().isSuccessful()){
		    Log.d(LOG_TAG, "post success");
			// Mock post tasks skip analytics but still get the toast.
			if (!(task instanceof SharingTask.PhotoPostMockTask)) {
			    reportResult(getTaskType(task), "success");
			}
		    final String text = mContext.getResources().
				        getString(R.string.share_item_post_success) + " " + getTaskTypeText(task) ;
		    if (mHandler != null) {
		        mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext.getApplicationContext(), 
                                        text, Toast.LENGTH_LONG).show();
                    }   
		        });
            } else {
                Toast.makeText(mContext.getApplicationContext(), 
                                text, Toast.LENGTH_LONG).show();
            }
		} else {
            if (!(task instanceof SharingTask.PhotoPostMockTask)) {
                reportResult(getTaskType(task), "failed");
            }
			handleError(task);
		}
    }

    /**
     * The event name is built from the type, e.g. "share_result_of_mail", with the outcome in the
     * "result" parameter.
     */
    private void reportResult(String type, String result) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        Util.reportEvent("share_result_of_" + type, params); 
    }
    
    /**
     * Analytics key: "mail" for share tasks, the account's type string for post tasks, and an
     * empty string for any other task.
     */
    private String getTaskType(BaseTask task) {
        String type = "";
        if (task instanceof SharingTask.PhotoShareTask) {
            type = "mail";
        } else if (task instanceof SharingTask.PhotoPostTask) {
            SharingTask.PhotoPostTask sharingTask = (SharingTask.PhotoPostTask) task;
            type = sharingTask.getTaskIdentity().getShareServiceAccount().type;
        } else {
            assert(false);
        }
        return type;
    }
    
    /**
     * Same mapping as getTaskType, but mail uses the localized destination label so the toast text
     * is translated.
     */
    private String getTaskTypeText(BaseTask task) {
        String type = "";
        if (task instanceof SharingTask.PhotoShareTask) {
            type = mContext.getString(R.string.share_item_post_destination_mail);
        } else if (task instanceof SharingTask.PhotoPostTask) {
            SharingTask.PhotoPostTask sharingTask = (SharingTask.PhotoPostTask) task;
            type = sharingTask.getTaskIdentity().getShareServiceAccount().type;
        } else {
            assert(false);
        }
        return type;
    }
    
    private void handleError(BaseTask task) {
        // Only FAIL produces a toast and the internal-error log. Any other code just logs and
        // shows the user nothing.
        if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
            final String text = mContext.getResources().getString(R.string.share_item_post_fail)
                                + " " + getTaskTypeText(task);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext.getApplicationContext(),
                                text, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(mContext.getApplicationContext(),
                        text, Toast.LENGTH_LONG).show();
            }
            // The exception is used only to log the Flickr internal-error case.
            BaseTaskException e = task.getResult().getException();
            if (e.getErrorCode() == TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR) {
                Log.e(LOG_TAG, "flickr internal error:" + e.getMessage());
            }
        } else {
            assert(false);
            Log.e(LOG_TAG, "error code should be always E_FAIL");
        }
    }


}
