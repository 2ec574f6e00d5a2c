/*
 * Edits an existing comment, either on a photo or in a group discussion topic. A start method puts
 * the ids and the current text into extras and launches for result with request code 700. onCreate
 * reads them back, fills the text field and attaches finish and cancel listeners to the header.
 * saveComment trims the field and, only if it differs from the original, shows the loading dots
 * and sends the edit to the photo comment queue or to the group comment manager.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Date;

/**
 * Lets the user edit an existing photo comment or group discussion comment.
 */

public class EditCommentActivity extends FlickrBaseFragmentActivity {
    // Data source
    FlickrDataHub services;

    // EditText holding comment
    EditText commentField;

    /**
     * True when the intent carried EXTRA_PHOTO_ID; decides which service saveComment calls.
     */
    boolean isPhotoComment;

    String photoId;

    /**
     * Guest-pass owner and code for the photo, forwarded unchanged with a photo edit.
     */
    String gpOwner;

    String gpCode;

    String groupId;

    String topicId;

    String commentId;

    /**
     * Original text from the extras; saveComment compares the edited text with it.
     */
    String comment;

    // UI elements
    private FlickrHeaderView header;

    FlickrDotsView loadingDots;// Display spinning dots instead of a progress

    /**
     * Photo variant; the group extras stay unset, so onCreate sets isPhotoComment to true.
     */
    public static void startPhotoComment(Activity from, String photoId, String gpOwner, String gpCode,
            String commentId, String comment) {
        Intent i = new Intent(from, EditCommentActivity.class);
        i.putExtra("EXTRA_PHOTO_ID", photoId);
        i.putExtra("EXTRA_GP_OWNER", gpOwner);
        i.putExtra("EXTRA_GP_CODE", gpCode);
        i.putExtra("EXTRA_COMMENT_ID", commentId);
        i.putExtra("EXTRA_COMMENT", comment);
        from.startActivityForResult(i, 700);
    }

    /**
     * Group variant; with no photo id, onCreate sets isPhotoComment to false.
     */
    public static void startGroupComment(Activity from, String groupId, String topicId, String commentId,
            String comment) {
        Intent i = new Intent(from, EditCommentActivity.class);
        i.putExtra("EXTRA_GROUP_ID", groupId);
        i.putExtra("EXTRA_TOPIC_ID", topicId);
        i.putExtra("EXTRA_COMMENT_ID", commentId);
        i.putExtra("EXTRA_COMMENT", comment);
        from.startActivityForResult(i, 700);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_comment);

        // Retrieve objects from XML file
        services = FlickrConfig.getLoaderForUser(this);
        header = (FlickrHeaderView) findViewById(R.id.edit_comment_header);
        commentField = (EditText) findViewById(R.id.edit_comment_content);
        loadingDots = (FlickrDotsView) findViewById(R.id.edit_comment_loading_dots);
        // Pull in the comment to edit from the extras
        Intent incoming = getIntent();
        Bundle bundle = null;
        // Without an intent or extras every id stays null and isPhotoComment is false.
        if (incoming != null) {
            bundle = incoming.getExtras();
        }
        if (bundle != null) {
            photoId = bundle.getString("EXTRA_PHOTO_ID");
            gpOwner = bundle.getString("EXTRA_GP_OWNER");
            gpCode = bundle.getString("EXTRA_GP_CODE");
            commentId = bundle.getString("EXTRA_COMMENT_ID");
            comment = bundle.getString("EXTRA_COMMENT");

            groupId = bundle.getString("EXTRA_GROUP_ID");
            topicId = bundle.getString("EXTRA_TOPIC_ID");
        }

        isPhotoComment = photoId != null;

        header.setFinishListener(new EditCommentFinishListener(this));
        header.setCancelListener(new EditCommentCancelListener(this));
        commentField.setText(comment);
    }

    // Sends the edited text when it differs from the original comment
    static void saveComment(EditCommentActivity activity) {
        // Trimmed first, so an edit that only adds surrounding spaces counts as unchanged and
        // nothing is sent.
        String text = activity.commentField.getText().toString().trim();
        if (!ValueUtils.areEqual(activity.comment, text)) {
            activity.loadingDots.startLoading();
            if (activity.isPhotoComment) {
                activity.services.commentQueue.editComment(activity.photoId, activity.gpOwner, activity.gpCode,
                        activity.commentId, text, text, new Date());
                // The return keeps a photo edit from also reaching the group comment manager.
                return;
            }
            // The same trimmed text is passed for both text arguments.
            activity.services.commentManager.editComment(activity.groupId, activity.topicId, activity.commentId,
                    text, text, new Date());
        }
    }

}
