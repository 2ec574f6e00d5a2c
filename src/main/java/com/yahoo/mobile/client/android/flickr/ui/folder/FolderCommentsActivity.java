/*
 * Shows a folder's comments and lets the signed-in user post a new one with @-mention support.
 * onCreate wires a CommentsAdapter list, a MentionEditText and a ContactFilterView, and the
 * mention callbacks swap which of the list and the filter is visible. Tapping add validates the
 * text and hands it to addComment, which submits an AddCommentTask and shows a progress dialog
 * that only hideProgress closes. The folder comes from the "folder_info" extra, and without it the
 * activity finishes at once.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.task.jobs.AddCommentTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditText;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class FolderCommentsActivity extends FlickrBaseActivity implements OnClickListener,
		MentionEditListener, ContactSelectListener {
	DataItem.FolderDataItem folderInfo;

    private ListView commentsList;
    private MentionEditText commentInput;

    CommentsAdapter commentAdapter;
    AvatarLoader<DataItem.PeopleCommonDataItem> authorIconLoader;

    private LoadingDialog progressDialog;
    private ImageView addButton;
            
	private InputMethodManager inputMethodManager;
	private ContactFilterView contactFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_comments_layout);

        commentsList = (ListView) findViewById(R.id.photo_comments_list);
        // The adapter is built before the folder check, so it exists even when the activity
        // finishes early for lack of folder info.
        commentAdapter = new CommentsAdapter(this, this);
        commentsList.setVisibility(View.VISIBLE);
        commentsList.setAdapter(commentAdapter);
        commentsList.setOnItemClickListener(commentAdapter.itemClickListener);

		commentInput = (MentionEditText) findViewById(R.id.photo_comments_content);
		
		contactFilter = (ContactFilterView) findViewById(R.id.photo_comments_contact_filter);
		
		// The filter shows only its list and writes the chosen contact into commentInput; the
		// choice is reported back through onContactSelected.
		contactFilter.showListOnly();
		contactFilter.setMentionEditor(commentInput);
		contactFilter.setOnSelecteContactListener(this);
		
		commentInput.setOnMentionEditListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The caller must pass the folder under "folder_info", as
		// FolderDetailActivity.openComments does; a missing extra ends the activity here.
		folderInfo = (DataItem.FolderDataItem) (getIntent().getSerializableExtra("folder_info"));
        if (folderInfo == null) {
            Log.e("FolderCommentsActivity", "onCreate: folder info is null, just return");
            finish();
            return;
        }
        commentAdapter.setFolderInfo(folderInfo);

		Bundle b = getIntent().getExtras();
		// Only a true "Show_all_comments" flag changes the adapter; a false or absent flag leaves
		// the adapter's own default.
		if (b != null) {
			boolean showAllComments = b.getBoolean("Show_all_comments");
			if (showAllComments) {
				commentAdapter.showAllComments = true;
			}
		}
		
        ImageView authorIconView = (ImageView) findViewById(R.id.photo_comments_author_icon);
        authorIconLoader = new AvatarLoader<DataItem.PeopleCommonDataItem>(this);
        authorIconLoader.load(authorIconView, AccountUtils.getAccount(this), false, null);
		
		addButton = (ImageView) findViewById(R.id.photo_comments_add);
		// commenting is not allowed on this set
		if(folderInfo.commentPermission == 0) {
			// With permission 0 the add button gets no click listener, so onClick can never post.
			commentInput.setEnabled(false);
			addButton.setEnabled(false);
		} else {
			addButton.setOnClickListener(this);
		}	

        commentInput.requestFocus();
        Analytics.trackInput(this, commentInput);
        Analytics.trackPage("photosetcomment");
	}
	
	private void addComment(String comment) {
		// The adapter's last comment id goes to the task along with the text; 0 is sent when there
		// is no adapter.
		long id = (commentAdapter!=null)?(commentAdapter.getLastCommentId()):0;
		AddCommentTask task = AddCommentTask.create(new CommentAddCallback(this), folderInfo.getId(), comment, id);
		TaskDispatcher.getInstance().submit(task);
		showProgress();
		
    	// analytics
    	AnalyticsParams params = new AnalyticsParams();
    	params.put("type", "set");
    	Analytics.trackEvent("Comment", params);
	}
	
	/**
	 * Creates at most one dialog, since repeated calls do nothing while progressDialog is
	 * non-null; setCancelable(false) keeps back from dismissing it.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Clearing the field lets the next showProgress build a fresh dialog; with no dialog open this
	 * does nothing.
	 */
	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_comments_add:
			// The formatted string may be null, so both the trim and the emptiness check guard
			// against it.
			String content = commentInput.getFormattedStringToCommit();
			if(content != null)
				content = content.trim();
			// Filter and input are reset before validation, so rejected text is cleared too: "   "
			// trims to "", the box empties and only the toast follows.
			setFilterVisible(false);
			commentInput.setText("");
			commentInput.resetAtPosition();
			if (content == null || content.length()==0) {
				Toast.makeText(this, R.string.photo_detail_add_comment_invalid_input, Toast.LENGTH_SHORT).show();
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			addComment(content);
			break;
		default:
			break;
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.endSession(this);
    }

    @Override
	public void onMentionTextChanged(String keyword) {
	}

	@Override
	public void onMentionCancelled() {
		setFilterVisible(false);
	}

	@Override
	public void onMentionStarted() {
		setFilterVisible(true);
	}

	public void onMentionPositionChanged(int position) {
		setFilterVisible(true);
	}

	@Override
	public void onContactSelected(DataItem.PeopleDataItem item) {
		setFilterVisible(false);
	}

	@Override
	public void onFilterResults(int count) {
	}
	
	/**
	 * Sets the two views opposite each other, so exactly one of the comments list and the contact
	 * filter is shown.
	 */
	private void setFilterVisible(boolean visible) {
		if(visible) {
			commentsList.setVisibility(View.GONE); 
			contactFilter.setVisibility(View.VISIBLE); 
		} else {
			commentsList.setVisibility(View.VISIBLE); 
			contactFilter.setVisibility(View.GONE); 
		}
	}
	
	/**
	 * Called from onStop; only when the input method manager reports active does it hide the
	 * filter and clear the editor's mention position, printing and otherwise ignoring any
	 * exception from that reset.
	 */
	private void resetContactFilter() {
		if (inputMethodManager.isActive()) {
			Log.d("FolderCommentsActivity", "reset ContactFilter");
			contactFilter.setVisibility(View.GONE);
            try {
                contactFilter.getMentionEditor().resetAtPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	@Override
    protected void onStop() {
		super.onStop();
		resetContactFilter();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open contact filter; only when the filter is hidden does back leave
		// the activity.
		if (contactFilter.isShown()) {
			setFilterVisible(false);
		}
		else {
			super.onBackPressed();
		}
	}

}
