/*
 * Asks the user to confirm deleting one photo or video and, when confirmed, runs the delete as an
 * asynchronous task. setPhotoInfo must be called first to supply the account id, photo id and
 * media type used by the task and the messages; until then both ids are -1. Pressing Delete queues
 * the task, closes this dialog and shows a non-cancelable loading dialog. The task listener closes
 * the loading dialog, records success in mDeleted and shows a toast for the outcome.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;

public class DeleteDialog extends Dialog implements View.OnClickListener {
    public static final String LOG_TAG = "DeleteDialog";

    /**
     * -1 until setPhotoInfo runs; the delete task is built from whatever these hold when Delete is
     * pressed.
     */
    private long mAccountId = -1;
    private long mPhotoId = -1;
    private Context mCtx;
    private TextView mTvConfirm;
    private Button mBtDelete;
    private Button mBtCancel;

    private String photo = "";
    private String video = "";

    /**
     * Created by delete and dismissed and set back to null by either listener callback.
     */
    private FlickrLoadingDialog mProgressDialog;
    /**
     * Media type passed to setPhotoInfo; the success toast picks its text from it.
     */
    private String mMedia = "";

    /** True once the photo was deleted. */
    private boolean mDeleted = false;


    public boolean isDeleted() {
        return mDeleted;
    }

    public DeleteDialog(Context context) {
        super(context);
        mCtx = context;
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.delete_dialog);
        photo = mCtx.getString(R.string.photo_detail_photo_text);
        video = mCtx.getString(R.string.photo_detail_video_text);
        mTvConfirm = (TextView) findViewById(R.id.delete_photo_confirm);
        mBtDelete = (Button) findViewById(R.id.delete_photo_ok);
        // Both buttons report to onClick, which tells them apart by identity.
        mBtDelete.setOnClickListener(this);

        mBtCancel = (Button) findViewById(R.id.delete_photo_cancel);
        mBtCancel.setOnClickListener(this);
    }

    // init the photo information for later use.
    // set the title and confirm text according to the media type.
    public void setPhotoInfo(long accountId, long photoId, String media) {
        // media must not be null, because equals is called on it; any value other than "photo" or
        // "video" leaves the confirm text empty.
        mAccountId = accountId;
        mPhotoId = photoId;
        mMedia = media;
        String contentText = "";

        // set the confirm text
        if (media.equals("photo")) {
            contentText = mCtx.getString(R.string.photo_detail_photo_delete_confirm);
        } else if (media.equals("video")) {
            contentText = mCtx.getString(R.string.photo_detail_video_delete_confirm);
        }

        String title = mCtx.getString(R.string.photo_detail_delete_title);
        setTitle(title);

        mTvConfirm.setText(contentText);
    }

    @Override
    public void onClick(View v) {
        // delete only queues the task and returns, so this dialog closes while the task runs and
        // the result arrives later through the listener.
        if (v == mBtDelete) {
            delete();
            dismiss();
        } else if (v == mBtCancel) {
            dismiss();
        }
    }


    private void delete() {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity
                = DatabaseIdentity.PhotoItemIdentity.create(mAccountId, mPhotoId);

        // The anonymous listener holds a reference to this dialog, whose fields its callbacks
        // update when the task ends.
        BaseTask task = PhotosTask.DeleteTask.create(
                getContext().getApplicationContext(),
                new APITaskListener() {
                    @Override
                    public void onElementFinish(BaseTask elementTask) {

                    }

                    // progress ui
                    @Override
                    public void onCancel() {
                        // Both callbacks dismiss the loading dialog and null the field, so a later
                        // delete can create a new one.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        dismiss();
                    }

                    // operation finished
                    @Override
                    public void onAllFinish(BaseTask task) {
                         if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        dismiss();

                        // Only a successful result sets mDeleted; a failure or a cancel leaves it
                        // false.
                        if (task.getResult().isSuccessful()) {
                            mDeleted = true;
                            String toastContent = "";

                            if (mMedia.equals("photo")) {
                                toastContent = mCtx.getString(R.string.photo_detail_photo_delete_success_tip);
                            } else if (mMedia.equals("video")) {
                                toastContent = mCtx.getString(R.string.photo_detail_video_delete_success_tip);
                            }

                            Toast.makeText(mCtx, toastContent,  Toast.LENGTH_SHORT).show();
                        } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.FAIL) {
                            BaseTaskException e = task.getResult().getException();

                            String toast = "";

                            // Failures split three ways: an internal API error shows the task's
                            // own error text, a network error shows the common network message,
                            // and anything else shows the generic failure message.
                            if (e.getErrorCode() == TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR) {
                                Log.e(LOG_TAG, "flickr internal error:" + e.getMessage());
                                task.getFlickrInternalErrorCode();
                                toast = task.getFlickrInternalErrorString();

                            } else if (TaskConstants.isNetworkError(e.getErrorCode())) {
                                toast = mCtx.getString(R.string.common_network_error);
                            } else {
                                toast = getContext().getString(R.string.common_operation_failed);
                            }

                            Toast.makeText(mCtx, toast,  Toast.LENGTH_SHORT).show();
                        } else if (task.getResult().getErrorCode() == TaskConstants.ErrorCode.CANCEL) {
                            // A cancelled task shows no toast.
                            Log.d(LOG_TAG, "task canceled");
                        }
                    }

                },
                null,
                photoItemIdentity);
        // The loading dialog is created after the task is queued; setCancelable(false) stops the
        // back key from closing it, so only the listener callbacks remove it.
        TaskDispatcher.getInstance().addAsyncTask(task);


        // progress ui
        if (mProgressDialog == null) {
            mProgressDialog = new FlickrLoadingDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
}
