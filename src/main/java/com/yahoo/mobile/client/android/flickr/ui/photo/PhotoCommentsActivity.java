/*
 * Lists a photo's comments and lets the user post a new one, with @-mention support. onCreate
 * wires a CommentsAdapter to the list and links the MentionEditText to a ContactFilterView. It
 * reads the photo id and detail from the intent and finishes at once if either is missing. The
 * mention callbacks show or hide the contact filter. The add button trims the editor text and, if
 * anything is left, submits an AddCommentTask through TaskDispatcher while a non-cancelable
 * loading dialog is shown.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.action.AddCommentTask;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditText;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class PhotoCommentsActivity extends FlickrBaseActivity implements View.OnClickListener, MentionEditListener, ContactSelectListener {
    
    /**
     * Used both to hide the keyboard before submitting and as the gate in setFilterVisible.
     */
    InputMethodManager inputMethodManager;
    private String photoId;
    DataItem.PhotoDetailDataItem photoDetail;
    
    private ImageView addButton;
    private ListView commentsList;
    private MentionEditText commentEditor;
    private ContactFilterView contactFilter;
    
    CommentsAdapter commentsAdapter;
    
    AvatarLoader<DataItem.PeopleCommonDataItem> avatarLoader;
    /**
     * Non-null only while a loading dialog is up; showProgress and hideProgress use it to avoid
     * stacking or double-dismissing.
     */
    private LoadingDialog progressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_comments_layout);
        commentsList = (ListView) findViewById(R.id.photo_comments_list);
        commentsAdapter = new CommentsAdapter(this, this);
        commentsList.setAdapter(commentsAdapter);
        commentsList.setOnItemClickListener(commentsAdapter.itemClickListener);
        commentEditor = (MentionEditText) findViewById(R.id.photo_comments_content);
        contactFilter = (ContactFilterView) findViewById(R.id.photo_comments_contact_filter);
        contactFilter.showListOnly();
        contactFilter.setMentionEditor(commentEditor);
        contactFilter.setOnSelecteContactListener(this);
        commentEditor.setOnMentionEditListener(this);
        
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        
        Intent intent = getIntent();
        photoId = intent.getStringExtra("PhotoId");
        photoDetail = (DataItem.PhotoDetailDataItem)intent.getSerializableExtra("PhotoInfoDetail");
        // Both extras are required. The early return skips every later step, so the rest of the
        // class can assume photoId and photoDetail are set.
        if (photoId == null || photoDetail == null) {
            Log.e("PhotoCommentsActivity", "onCreate: photo Id/detail is null, just return");
            finish();
            return;
        }
        commentsAdapter.setPhoto(photoId, photoDetail);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent, so only an explicit true expands
            // the list.
            if (extras.getBoolean("Show_all_comments")) {
                commentsAdapter.showAllComments = true;
            }
        }
     
        ImageView avatarView = (ImageView)findViewById(R.id.photo_comments_author_icon);
        avatarLoader = new AvatarLoader<DataItem.PeopleCommonDataItem>(this);
        // Loads the signed-in account's avatar beside the editor.
        avatarLoader.load(avatarView, AccountUtils.getAccount(this), false, null);
        
        addButton = (ImageView) findViewById(R.id.photo_comments_add);
        // Any contentType other than 1 disables the editor and button and leaves the button
        // without a click listener, so no comment can be submitted.
        if (photoDetail.contentType != 1) {
            commentEditor.setEnabled(false);
            addButton.setEnabled(false);
        } else {
            addButton.setOnClickListener(this);
        }
        
        commentEditor.requestFocus();
        commentEditor.setOnTouchListener(new CommentListTouchListener(this));
        Analytics.trackActivity(this);
        Analytics.trackPage("photocomment");
    }
    
    private void addComment(String comment) {
        CommentAddCallback callback = new CommentAddCallback(this);
        // Sends the adapter's last comment id along with the new text; 0L is used when there is no
        // adapter.
        AddCommentTask task = AddCommentTask.create(callback, photoId, comment,
                commentsAdapter != null ? commentsAdapter.getLastCommentId()
                        : 0L);
        TaskDispatcher.getInstance().submit(task);

        // The task is submitted before the dialog appears; since the dialog can't be cancelled, it
        // stays until hideProgress runs.
        showProgress();
        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "photo");
        Analytics.trackEvent("Comment", params);
    }
    
    final void showProgress() {
        // A second call while a dialog is showing does nothing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            // An IllegalArgumentException from dismiss is ignored. The field is cleared either
            // way, so the next showProgress builds a fresh dialog.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {}
            progressDialog = null;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.photo_comments_add:
            setFilterVisible(false);
            // The text is read before the editor is cleared. The editor and its mention position
            // are reset even when the input turns out empty.
            String text = commentEditor.getFormattedStringToCommit();
            if (text != null) {
                text = text.trim();
            }
            commentEditor.setText("");
            commentEditor.resetAtPosition();
            // Whitespace-only input such as "   " trims to empty and only shows a toast.
            if (text == null || text.length() == 0) {
                Toast.makeText(this, R.string.photo_detail_add_comment_invalid_input, Toast.LENGTH_SHORT).show();
            } else {
                // The keyboard is hidden before the task is submitted.
                inputMethodManager.hideSoftInputFromWindow(commentEditor.getWindowToken(), 0);
                addComment(text);
            }
            break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.trackActivityDestroy(this);
    }

    /**
     * No action is taken here; the filter's visibility changes come from onMentionStarted,
     * onFilterResults, onMentionCancelled and onContactSelected.
     */
    @Override
    public void onMentionTextChanged(String filter) {
    }

    @Override
    public void onMentionCancelled() {
        setFilterVisible(false);
    }
    
    @Override
    public void onFilterResults(int count) {
        // Any result count, including 0, shows the filter.
        setFilterVisible(true);
    }

    @Override
    public void onContactSelected(DataItem.PeopleDataItem contact) {
        setFilterVisible(false);
    }
    
    /**
     * Does nothing while the input method isn't active, so a call doesn't guarantee the filter
     * changes state.
     */
    private void setFilterVisible(boolean visible) {
        Log.d("PhotoCommentsActivity", "showFilterView:" + visible);
        if (inputMethodManager.isActive()) {
            if (visible) {
                contactFilter.setVisibility(View.VISIBLE);
            } else {
                contactFilter.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Hides the filter directly, without the input-method check, and clears the editor's mention
     * position; any exception from that step is printed and swallowed.
     */
    final void resetContactFilter() {
        Log.d("PhotoCommentsActivity", "reset ContactFilter");
        contactFilter.setVisibility(View.GONE);
        try {
            contactFilter.getMentionEditor().resetAtPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes any open filter so it isn't showing when the activity comes
        // back.
        resetContactFilter();
    }
    
    @Override
    public void onBackPressed() {
        // A back press while the filter is shown only asks to hide it; the activity is left only
        // when the filter isn't shown.
        if (contactFilter.isShown()) {
            setFilterVisible(false);
        } else
            super.onBackPressed();
    }

    @Override
    public void onMentionStarted() {
        setFilterVisible(true);
    }
}
