/*
 * Loads a paged list through the Flickr content provider. queryPages writes the page number and
 * page size into the base URI, queries with a task listener, hands the cursor to the subclass's
 * dataLoaded, and then gives mValues and the page number to the callback. When the background task
 * finishes, the listener requeries and rereads the cursor on success and then closes it. If more
 * pages remain, it calls queryPages again for the next or previous page with the count reduced by
 * one. A cancel closes the cursor and ends the chain, and cleanup's null mValues blocks any
 * further requery or page.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.provider.FlickrProvider;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public abstract class AbsDataLoadHandler<T> {
    private static final String LOG_TAG = "DataLoaderHandler";
    /**
     * Rows are sorted by sequence ascending even when pages are walked in decreasing order.
     */
    private static final String ORDER_BY_ASC = "sequence ASC";
    public static final int MSG_ID_REQUERY = 1;
    public static final int MS_DELAY_REQUERY = 1000;
    private DataLoadedCallback mCallback;
    /**
     * -1 means unknown; the value changes only through setMaxItems, never by the loader itself.
     */
    private int total = -1;
    public ArrayList<T> mValues = new ArrayList<T>();
    private boolean forward = true;//default
    /**
     * True from a query until its task finishes or is cancelled; a further page is chained only
     * once it is false again.
     */
    private boolean loading = false;

    private Uri mUri = null;
    private Context mCtx = null;
    private String[] mProjection = null;
    private int mPageNo = 0;
    private int mNumPerPage = 0;
    /**
     * Pages still to load, including the current one; each chained query passes one less, and the
     * chain stops when this reaches 1.
     */
    private int mPageCount = 0;
    private Cursor mCursor = null;
    private Uri mBaseUri = null;
    /**
     * Decides whether chained queries step the page number up or down.
     */
    private boolean mIncreaseOrder = true;
    
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			}
			super.handleMessage(msg);
		}
	};

    public AbsDataLoadHandler(Context ctx, Uri uri) {
        mCtx = ctx;

        mBaseUri = uri;

        mValues = new ArrayList<T>();
    }

    public void setProjection(String[] projection) {
        mProjection = projection;
    }
    
    /**
     * Receives the open cursor just before the callback is handed mValues, so any list change made
     * here is what the callback sees.
     */
    public abstract void dataLoaded(Cursor cursor);

    /**
     * Setting mValues to null stops any later onAllFinish from requerying or chaining more pages,
     * although loadFinished is still called.
     */
    public void cleanup() {
        if (mValues != null) {
            mValues.clear();
            mValues = null;
        }

        if (listListener != null) {
            listListener = null;
        }
    }

    public int getMaxItems() {
    	return total;
    }
    
    public void setMaxItems(int value) {
    	Log.d(LOG_TAG, "count change:" + value + "; old:" + total);
    	total = value;
    }
    
    public void queryPages(DataLoadedCallback callback, int startPageNo, int numPerPage, int count, boolean increaseOrder) {
        mPageNo = startPageNo;
        mNumPerPage = numPerPage;
        mCallback = callback;
        mPageCount = count;
        mIncreaseOrder = increaseOrder;
        
        // The base URI must contain the literal text page_no=1&per_page_num=1, otherwise replace
        // changes nothing and every page queries the base URI; startPageNo 3 with numPerPage 20
        // gives page_no=3&per_page_num=20.
        String uristr = mBaseUri.toString().replace("page_no=1&per_page_num=1", "page_no="+mPageNo + "&per_page_num="+ numPerPage);
        Log.d(LOG_TAG, uristr);
        mUri = Uri.parse(uristr);

    	long start = System.currentTimeMillis();
    	Log.d(LOG_TAG, "ui thread=" + Thread.currentThread().getId() + "; query start time=" + start);
    	loading = true;
        // Runs on the calling thread and returns the provider's cursor immediately; listListener
        // is notified later when the provider's task ends.
        mCursor = FlickrProvider.getContentProvider().query(mUri, mProjection, null, null, ORDER_BY_ASC, listListener);
        Log.d(LOG_TAG, "queryPages: mPageNo=" + mPageNo + "; mPageCount=" + mPageCount);
        // read left items in cursor
        readToList();
        long end = System.currentTimeMillis();
        Log.d(LOG_TAG, "query cost time=" + (end - start));
    }

    public void readToList() {
        // Returns quietly when the cursor is missing or closed, so calls made after a cancel or a
        // finish do nothing.
        if (mCursor == null || mCursor.isClosed()) {
            return;
        }
        
    	dataLoaded(mCursor);
        // mCallback is set by queryPages, the same call that opens the cursor, so this line is
        // reached only after a query.
        mCallback.dataLoaded(mValues, mPageNo);
    }

    public boolean isLoading() {
    	return loading;
    }
    
    private APITaskListener listListener = new APITaskListener() {

        @Override
        public void onElementFinish(BaseTask childTask) {
        }

        @Override
        public void onCancel() {
            if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
                mCursor = null;
            }
            Log.d(LOG_TAG, "load list cancel");

            // Clearing loading here without chaining another query means a cancel ends the page
            // sequence.
            loading = false;
            mCallback.loadFinished();
        }
        
        @Override
        public void onAllFinish(BaseTask task) {
            Log.d(LOG_TAG, "onALlFinished");
            // loading is cleared before the chain check below, which is what lets the next
            // queryPages run from inside this callback.
            loading = false;
            mCallback.loadFinished();
            if (task.getResult().isSuccessful()) {
                if (mCursor != null && !mCursor.isClosed() && mValues != null) {
                    // Reruns the cursor's query so the list is rebuilt from current rows before
                    // the cursor is closed.
                    mCursor.requery();
                    readToList();
                }
                Log.d(LOG_TAG, "load list success");

            } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                BaseTaskException exception = task.getResult().getException();
                if (exception.getErrorCode() == TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR) {
                    Log.e(LOG_TAG, "flickr internal error:" + exception.getMessage());
                } else if (TaskConstants.isNetworkError(exception.getErrorCode())) {
                    Log.d(LOG_TAG, "network error");
                } else {
                    Log.d(LOG_TAG, "other error");
                }
            } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                Log.d(LOG_TAG, "task canceled");
            }
            
            // The cursor is closed whatever the outcome, so each page opens a fresh one in
            // queryPages.
            if(mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
                mCursor = null;
                Log.d(LOG_TAG, "close mCursor");
            }
            // load the remaining pages one after another
            if(mPageCount > 1 && mValues != null) {
            	if(loading == false) {
            		// Chaining continues after failed pages too. With mPageNo 2, mPageCount 3 and
            		// increasing order, the next call loads page 3 with count 2, then page 4 with
            		// count 1, and the chain stops there.
            		int delta = mIncreaseOrder ? 1 : -1;
            	    Log.d(LOG_TAG, "readToList: mPageNo= " + mPageNo + ";mPageCount="
                            + mPageCount);
	            	queryPages(mCallback, mPageNo + delta, mNumPerPage, mPageCount - 1, mIncreaseOrder);
            	}
            	
            }
        }
    };
}
