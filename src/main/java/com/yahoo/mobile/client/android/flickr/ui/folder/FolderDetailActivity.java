/*
 * Displays one photo album: its title, icon and photo list, a sliding drawer with album details,
 * and a bottom bar of info, share, play and comment buttons. onCreate reads the folder from the
 * "intent_para_folder" extra, binds the photo list to its data source and submits two background
 * tasks, one for folder info and one for share permission, each with a callback holding this
 * activity. The comment buttons go through openComments, which starts a comment screen with
 * request code 2; onActivityResult then copies the returned comment count into folderInfo and the
 * count view.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AlbumCanShareTask;
import com.yahoo.mobile.client.android.flickr.task.api.FolderInfoTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.image.FolderIconLoader;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.ShareStateHelper;
import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.Serializable;

public class FolderDetailActivity extends FlickrBaseActivity {

    /**
     * Album shown here; read from the intent in onCreate and passed on to the comment screens and
     * both background tasks.
     */
    protected DataItem.FolderDataItem folderInfo;
    DataItem.PhotoCanShareDataItem canShareInfo;

    FlickrSlidingDrawer slidingDrawer;
    PhotoDataListView photoList;

    private ImageView iconView;
    private EllipsizingTextView titleView;
    ImageButton shareButton;

    private ImageButton playButton;
    private ImageButton commentButton;
    TextView commentsCountView;

    TextView nameView;
    TextView descriptionView;
    TextView createTimeView;
    TextView viewCountView;

    private ImageButton infoButton;

    /**
     * When the intent has extras, onCreate overwrites this with the "Show_all_comments" flag and
     * sets it back to false after acting on it.
     */
    private boolean showAllComments = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_detail_combined_views_layout);

        slidingDrawer = (FlickrSlidingDrawer) findViewById(R.id.sliding_drawer);        
        // the album's information stays behind the photos until the info button opens it
        slidingDrawer.closeDrawer();
        iconView = (ImageView) findViewById(R.id.folder_detail_icon);
        titleView = (EllipsizingTextView) findViewById(R.id.folder_detail_title);
        titleView.setMaxLines(2);
        photoList = (PhotoDataListView) findViewById(R.id.folder_detail_view);
        commentsCountView = (TextView) findViewById(R.id.folder_detail_bottom_bar_comments_count);

        nameView = (TextView)findViewById(R.id.folder_info_name);
        descriptionView = (TextView)findViewById(R.id.folder_info_description);
        createTimeView = (TextView)findViewById(R.id.folder_info_create_time);
        viewCountView = (TextView)findViewById(R.id.folder_info_view_count);

        infoButton = (ImageButton) findViewById(R.id.folder_detail_bottom_bar_info);
        infoButton.setOnClickListener(new InfoClickListener(this));


        shareButton = (ImageButton) findViewById(R.id.folder_detail_bottom_bar_share);
        // Sharing starts disabled; share permission is requested afterwards by loadCanShareInfo.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(new ShareClickListener(this));


        folderInfo = (DataItem.FolderDataItem) getIntent().getSerializableExtra("intent_para_folder");

        titleView.setText(folderInfo.title);

            photoList.init(folderInfo.dataSource, false);
        // The drawer is handed the photo list's justified view and progress indicator, which exist
        // only after init has bound the list to this album's data source.
        slidingDrawer.setListView(photoList.getJustfiedView());
        slidingDrawer.setProgress(photoList.getProgress());

        FolderIconLoader folderIconLoader = new FolderIconLoader<>(this);
        folderIconLoader.load(iconView, folderInfo, false, PhotoSize.SmallSquare);

        playButton = (ImageButton)findViewById(R.id.folder_detail_bottom_bar_play);
        playButton.setOnClickListener(new PlayClickListener(this));

        commentButton = (ImageButton)findViewById(R.id.folder_detail_bottom_bar_comment_icon);
        commentButton.setOnClickListener(new CommentClickListener(this));
        commentsCountView.setOnClickListener(new CommentsCountClickListener(this));

        // Submits a FolderInfoTask for the album's data source and owner, with a
        // FolderInfoCallback holding this activity.
        registerFinishReceiver();
        loadCanShareInfo();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            showAllComments = b.getBoolean("Show_all_comments", false);
            // A true flag opens the full comment list on top of this screen immediately after
            // setup.
            if (showAllComments == true) {
                showAllComments = false;
                openComments(true);
            }
        }
        AnalyticsParams data = new AnalyticsParams();
        data.put("type", "set");
        Analytics.trackEvent("View", data);    
        Analytics.trackPage("photoset");      

    }
    
    /**
     * showAll picks ReadAllFolderCommentsActivity and forwards the flag that sets the adapter's
     * showAllComments; otherwise FolderCommentsActivity opens with its default. Both get the
     * folder under "folder_info", which the comment screen requires, and request code 2, which
     * onActivityResult checks for.
     */
    final void openComments(boolean showAll) {
        Intent intent = new Intent();
        if (showAll == true) {
            intent.setClass(this, ReadAllFolderCommentsActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("Show_all_comments", true);
            intent.putExtras(b);
        } else {
            intent.setClass(this, FolderCommentsActivity.class);
        }
        intent.putExtra("folder_info", (Serializable) folderInfo);
        startActivityForResult(intent, 2);
    }
    
    private void registerFinishReceiver() {
        FolderInfoTask task = FolderInfoTask.create(new FolderInfoCallback(this), folderInfo.dataSource, folderInfo.owner);
        TaskDispatcher.getInstance().submit(task);
    }

    private void loadCanShareInfo() {
            Logger.d("FolderDetailActivity", "loadCanShareInfo  the cache canshare info is:" + canShareInfo);
            // The task is keyed by the data source id and the owner's id.
            AlbumCanShareTask task = AlbumCanShareTask.create(new CanShareCallback(this), folderInfo.dataSource.id, folderInfo.owner.getId());
            TaskDispatcher.getInstance().submit(task);
        // ShareStateHelper.update runs right after the task is submitted, not from its callback.
        ShareStateHelper.update(this);
    }    

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; back leaves only when the drawer is already closed.
        if (slidingDrawer.isOpen()) {
            slidingDrawer.close();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        photoList.onResume();
        // Every resume checks the sign-in state and finishes the screen when no user is signed in.
        if (!app.isSignedIn()) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop and destroy are forwarded to the photo list so its own lifecycle follows this
        // activity's.
        photoList.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        photoList.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The -1 default marks a missing extra, and only counts of 0 or more are applied;
                // a returned 5 sets commentCount to 5 and the view shows "5".
                int newCommentCount = data.getIntExtra("activity_result_intent_para_comment_count", -1);
                if (newCommentCount >= 0) {
                    folderInfo.commentCount = newCommentCount;
                    commentsCountView.setText(String.valueOf(folderInfo.commentCount));
                }
            }
        }
        // super is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
