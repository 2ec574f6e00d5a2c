/*
 * Keeps a full copy of one album's comments, refills it from FolderCommentsTask results and lists
 * a window of it. reload submits a task with this adapter as its listener; onAllFinish copies the
 * result on the UI thread and notifies the list. Every list call goes through shown(), so the
 * count, the items and the row views always agree on the same window, which showAllComments
 * switches. Nothing loads until setFolderInfo supplies the album.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FolderCommentsTask;
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one album, oldest first; unless all comments are asked for, only the latest
 * ones. A tap on a comment opens its author's profile.
 */
final class CommentsAdapter extends BaseAdapter implements APITaskListener {
    /** How many of the latest comments show when not all are asked for. */
    private static final int LATEST_COUNT = 20;

    private final FolderCommentsActivity activity;
    private final Context context;
    /**
     * This list is changed only on the UI thread, inside the runnable posted by onAllFinish, so
     * list calls never see it half-filled.
     */
    private final List<DataItem.CommentDataItem> comments = new ArrayList<DataItem.CommentDataItem>();
    private DataItem.FolderDataItem folderInfo;

    /**
     * The field is package-visible so the activity can switch it. Nothing here calls
     * notifyDataSetChanged when it changes, so whoever changes it must.
     */
    boolean showAllComments = false;

    /**
     * The position maps through shown(), so a tap inside the window of the 20 latest comments
     * opens the author of that window's row, not the author at the same index in the full list.
     */
    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataItem.CommentDataItem comment = (DataItem.CommentDataItem) getItem(position);
            // Opening a profile needs an Activity context. With another context, or a comment
            // without an author, the tap does nothing.
            if (comment != null && comment.author != null && context instanceof Activity) {
                ProfileActivity.start((Activity) context, comment.author.getId(), TelemetryScreen.COMMENTS);
            }
        }
    };

    CommentsAdapter(FolderCommentsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Setting the album always starts a load, so the first fetch happens here.
     */
    void setFolderInfo(DataItem.FolderDataItem folderInfo) {
        this.folderInfo = folderInfo;
        reload();
    }

    /** Loads the album's comments again, e.g. after one was added. */
    void reload() {
        // There is nothing to load before an album is set.
        if (folderInfo == null) {
            return;
        }
        FolderCommentsTask task = FolderCommentsTask.create(this, folderInfo.dataSource);
        TaskDispatcher.getInstance().submit(task);
    }

    /** @return the numeric part of the newest comment's id, 0 when there is none */
    long getLastCommentId() {
        if (comments.isEmpty()) {
            return 0;
        }
        String id = comments.get(comments.size() - 1).getId();
        // The greedy match removes everything up to and including the last non-digit, keeping only
        // trailing digits. For example, "abc-123" gives "123", while "12a" gives "" and so returns
        // 0.
        String digits = id == null ? "" : id.replaceAll(".*\\D", "");
        try {
            // A run of digits too long for a long throws NumberFormatException, which also yields
            // 0.
            return digits.length() > 0 ? Long.parseLong(digits) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<DataItem.CommentDataItem> shown() {
        // For example, 25 comments without showAllComments show indexes 5 to 24, the 20 newest,
        // still oldest first. With 20 or fewer comments, all of them show.
        if (showAllComments || comments.size() <= LATEST_COUNT) {
            return comments;
        }
        // subList is a view of comments, so it is rebuilt on each call instead of being kept
        // across a refill.
        return comments.subList(comments.size() - LATEST_COUNT, comments.size());
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        List<DataItem.CommentDataItem> list = shown();
        // Positions out of range return null instead of throwing, which the click listener's null
        // check relies on.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_comments_list_item, parent, false);
        }
        // The time text below scales dateCreated from seconds to milliseconds for TimeFormatter;
        // for example, 1000 becomes 1000000.
        DataItem.CommentDataItem comment = shown().get(position);
        ((TextView) view.findViewById(R.id.photo_comment_item_author_name))
                .setText(comment.author != null ? comment.author.name : "");
        ((TextView) view.findViewById(R.id.photo_comments_item_comment)).setText(comment.message);
        ((TextView) view.findViewById(R.id.photo_comments_item_time))
                .setText(TimeFormatter.format(context, comment.dateCreated * 1000L));
        return view;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // A failed load leaves the current comments as they are.
        if (task.getResult() == null || !task.getResult().isSuccessful()) {
            return;
        }
        // The result is read off the UI thread and applied in the posted runnable; a null list
        // clears the comments.
        final List<DataItem.CommentDataItem> loaded = ((FolderCommentsTask) task).getComments();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing before adding replaces the whole list, so a reload never duplicates
                // rows.
                comments.clear();
                if (loaded != null) {
                    comments.addAll(loaded);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
