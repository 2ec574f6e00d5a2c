package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Lets the user approve or decline posting a photo to a group; all three ids are required or it
 * finishes with RESULT_CANCELED.
 */
public class GroupInviteApprovalActivity extends FlickrBaseActivity {

    String groupId;
    String groupName;
    private String photoId;

    FlickrDataHub dataManager;
    private ResultListener<FlickrPhoto> photoListener;
    FlickrPhoto photo;

    FlagListener approveCallback;
    FlagListener declineCallback;
    AlertDialog approvalDialog;

    SquarePhotoView thumbnailView;

    /**
     * True between onResume and onPause; lets async callbacks know whether showing UI is allowed.
     */
    boolean isResumed; // Flag indicating whether the Activity has been paused


    /**
     * Generate an intent for launching this activity
     * 
     * @param context Use this context to generate the intent
     * @param groupId ID of the group that this photo will be posted to
     * @param groupName Name of the group that this photo will be posted to
     * @param photoId ID of the photo to be evaluated for posting
     */
    public static Intent createIntent(Context context, String groupId, String groupName, String photoId) {
        Intent intent = new Intent(context, GroupInviteApprovalActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_PHOTO_ID", photoId);
        intent.putExtra("EXTRA_GROUP_NAME", groupName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite_approval);
        initViews();

        dataManager = FlickrConfig.getLoaderForUser(this);

        // Fetch the photo
        photoId = getIntent().getStringExtra("EXTRA_PHOTO_ID");
        groupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
        groupName = getIntent().getStringExtra("EXTRA_GROUP_NAME");
        // A missing data hub is treated like missing extras, so every later use can assume a
        // loaded photo request.
        if (dataManager == null || TextUtil.isBlank(photoId) || TextUtil.isBlank(groupId) || TextUtil.isBlank(groupName)) {
            setResult(RESULT_CANCELED);
            this.finish();
        } else {
            photoListener =
                    dataManager.photoInfoCache.getOrLoad(photoId, false, new GroupInvitePhotoCallback(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Show the dialog again if one was created
        isResumed = true;
        // The dialog is dismissed in onPause and shown again here, so it survives the activity
        // going to the background.
        if (approvalDialog != null) {
            approvalDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (approvalDialog != null) {
            approvalDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the thumbnail view
        if (thumbnailView != null) {
            thumbnailView.clear();
        }

        // Guards against the early-finish path in onCreate, where no request or listeners were
        // registered.
        if (dataManager != null) {
            // Unsubscribe from photo info callbacks
            dataManager.photoInfoCache.unregister(photoId, photoListener);

            // Unsubscribe from voting response callbacks
            if (photo != null) {
                if (approveCallback != null) {
                    dataManager.photoRequestManager.cancel(photoId, groupId,
                            dataManager.getUserId(), true, approveCallback);
                }
                if (declineCallback != null) {
                    dataManager.photoRequestManager.cancel(photoId, groupId,
                            dataManager.getUserId(), false, declineCallback);
                }
            }
        }
    }

    /** Build and show the dialog asking to approve or decline the invite */
    static void showApprovalDialog(GroupInviteApprovalActivity activity, String ownerName, String ownerId,
                                   FlickrPhoto photo) {
        // Needs owner id and name and a photo, and skips a finishing activity to avoid showing a
        // dialog on a closing window.
        if (!TextUtil.isBlank(ownerId) && !TextUtil.isBlank(ownerName)
                && photo != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.activity_group_invite_approval_dialog, null, false);
            builder.setView(view);
            // Stored on the activity so onPause and onResume can hide and reshow it.
            activity.approvalDialog = builder.create();
            activity.approvalDialog.setCanceledOnTouchOutside(true);
            activity.approvalDialog.setOnDismissListener(new GroupInviteDismissListener(activity));
            TextView textView = (TextView) view.findViewById(R.id.activity_group_invite_approval_text);
            textView.setText(Html.fromHtml(activity.getString(photo.isVideo() ? R.string.notification_group_invite_video
                    : R.string.notification_group_invite_photo, TextUtils.htmlEncode(ownerName))));
            textView.setOnClickListener(new GroupInviteGroupClickListener(activity, ownerId));
            // Kept on the activity so onDestroy can release the thumbnail.
            activity.thumbnailView = (SquarePhotoView) view.findViewById(R.id.activity_group_invite_approval_thumbnail);
            activity.thumbnailView.setPhoto(photo);
            activity.thumbnailView.setOnClickListener(new GroupInvitePhotoClickListener(activity, photo));
            view.findViewById(R.id.activity_group_invite_approval_action_decline)
                    .setOnClickListener(new GroupInviteDeclineClickListener(activity, ownerId, photo));
            view.findViewById(R.id.activity_group_invite_approval_action_approve)
                    .setOnClickListener(new GroupInviteAcceptClickListener(activity, ownerId, photo));
            activity.approvalDialog.show();
        }
    }

    /**
     * The screen shows only a loading indicator until the invite dialog opens over it.
     */
    private void initViews() {
        findViewById(R.id.activity_group_invite_approval_loading).setVisibility(View.VISIBLE);
    }

    /**
     * While false, a dismissal of the dialog does not finish the screen.
     */
    static void setLoading(GroupInviteApprovalActivity activity, boolean resumed) {
        activity.isResumed = resumed;
    }

    static void setApprovalDialog(GroupInviteApprovalActivity activity, AlertDialog dialog) {
        activity.approvalDialog = dialog;
    }
}
