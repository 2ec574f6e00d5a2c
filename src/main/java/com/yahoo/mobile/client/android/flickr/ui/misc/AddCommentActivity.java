/*
 * Shows a screen with no title bar where the user types a comment and taps Post or Cancel. The
 * "comment_type" extra picks the target: 1, which is also the default, means a photo identified by
 * "photo_id", and any other value means a set described by a serialized DataSourceFactory under
 * "folder_id". Post trims the text and rejects it if empty. Otherwise it stores the text in
 * pendingComment, dispatches an add-comment task with an AddCommentCallback bound to this
 * activity, and shows the loading overlay. The callback and CommentHandler receive this activity;
 * hiding the overlay or closing the screen is not done in this file.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.api.AddPhotoCommentTask;
import com.yahoo.mobile.client.android.flickr.task.api.AddSetCommentTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.widget.ScrollForEditText;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.util.Map;

public class AddCommentActivity extends Activity  implements OnClickListener{

    private Button postButton = null;
    private Button cancelButton = null;
    private EditText contentEdit = null;;
    // 1 means a photo comment, anything else a set comment
    private int commentType;
    /**
     * Set only when commentType is 1; stays null for set comments.
     */
    private String photoId;
    /**
     * Set only when commentType is not 1; stays null for photo comments.
     */
    private DataSourceFactory folder;
    /**
     * Holds the trimmed text of the last comment sent. It is package-private, so other classes in
     * this package can reach it.
     */
    String pendingComment;
    
    LinearLayout loadingProgress;
    
    Handler handler = new CommentHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        commentType = intent.getIntExtra("comment_type", 1);
        
        if (commentType == 1) {
            photoId = intent.getStringExtra("photo_id");
        } else {
           
            folder = (DataSourceFactory)intent.getSerializableExtra("folder_id");
        }
        
        setContentView(R.layout.add_comment_layout);
        // Runs after setContentView so the scroll view, bottom view and edit field ids it receives
        // exist in the inflated layout.
        ScrollForEditText.install(this, R.id.add_comment_scroll_view, R.id.add_comment_bottom_view, R.id.add_comment_content);

        commentType = getIntent().getIntExtra("comment_type", 1);
        
        postButton = (Button)findViewById(R.id.add_comment_post);
        cancelButton = (Button)findViewById(R.id.add_comment_cancel);
        contentEdit = (EditText)findViewById(R.id.add_comment_content);
        
        postButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        loadingProgress = (LinearLayout) findViewById(R.id.loading_progress);
    }

    @Override
    public void onClick(View v) {
        // The analytics event below is logged on every Post tap, including taps where the text is
        // empty and no task is sent.
        if (v.getId() == R.id.add_comment_post) {
            if (commentType == 1) {
                postPhotoComment();
            } else {
                postSetComment();
            }
            Analytics.logEvent("add_comment", (Map) null);
        } else if(v.getId() == R.id.add_comment_cancel) {
            finish();
        }
    }

    private void postPhotoComment() {
        String text = contentEdit.getText().toString();
        // Starts empty so the length check below treats a missing text the same as blank input.
        String trimed = "";
        if(text != null ){
            trimed = text.trim();
        }
        // Trimming turns whitespace-only input such as "   " into "", which takes the else branch
        // and shows the invalid-input toast.
        if(trimed.length() > 0){
            pendingComment = trimed;
            AddPhotoCommentTask addPhotoCommentTask = AddPhotoCommentTask.create(new AddCommentCallback(this), photoId, trimed);
            TaskDispatcher.getInstance().execute(addPhotoCommentTask);
            // The overlay is only shown here; nothing in this class hides it again.
            loadingProgress.setVisibility(View.VISIBLE);
            
            AnalyticsParams params = new AnalyticsParams();
            params.put("type", "photo");
            Analytics.logEventWithParams("Comment", params);
        } else {
            Toast.makeText(this, R.string.photo_detail_add_comment_invalid_input, Toast.LENGTH_SHORT).show();
            // Clearing the field removes any leftover whitespace so the user starts from an empty
            // box.
            contentEdit.setText("");
        }
    }
    
    private void postSetComment() {
        String text = contentEdit.getText().toString();
        String trimed = "";
        if(text != null) {
            trimed = text.trim();
        }
        if(trimed.length() > 0) {
            pendingComment = trimed;
            // Same flow as the photo path, but the task targets the folder read from the intent.
            AddSetCommentTask addSetCommentTask = AddSetCommentTask.create(new AddCommentCallback(this), folder,trimed);
            TaskDispatcher.getInstance().execute(addSetCommentTask);
            loadingProgress.setVisibility(View.VISIBLE);
            
            AnalyticsParams params = new AnalyticsParams();
            params.put("type", "set");
            Analytics.logEventWithParams("Comment", params);
        } else {
            Toast.makeText(this, R.string.photo_detail_add_comment_invalid_input, Toast.LENGTH_SHORT).show();
            contentEdit.setText("");
        }
        
        // Runs after both branches, whether or not a task was dispatched.
        Logger.error("AddCommentActivity", "not support yet");
    }
}
