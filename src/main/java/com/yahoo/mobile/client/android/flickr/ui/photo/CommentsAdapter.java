/*
 * Backs the comment list of PhotoCommentsActivity. setPhoto() records the photo and calls
 * reload(), which fetches page 1 with up to PAGE_SIZE comments and swaps the FlickrComment objects
 * into the list on the UI thread. Everything the list shows goes through shown(), so getCount,
 * getItem, getView and taps all agree on one window. That window is either all comments or only
 * the last LATEST_COUNT.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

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
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The comments of one photo, oldest first; unless all comments are asked for, only the latest
 * ones. A tap on a comment opens its author's profile.
 */
class CommentsAdapter extends BaseAdapter {
    /** How many of the latest comments show when not all are asked for. */
    private static final int LATEST_COUNT = 20;

    /** All of the photo's comments come in one page of this size. */
    private static final int PAGE_SIZE = 500;

    private final PhotoCommentsActivity activity;
    private final Context context;
    private final List<FlickrComment> comments = new ArrayList<FlickrComment>();
    private String photoId;
    private DataItem.PhotoDetailDataItem photoDetail;

    /**
     * This is read on every call through shown(). After it changes, the adapter has to be notified
     * before the list redraws.
     */
    boolean showAllComments = false;

    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is mapped through shown(). For example, when the last 20 of 25 comments
            // are shown, position 0 is the sixth comment.
            FlickrComment comment = (FlickrComment) getItem(position);
            // Opening a profile needs an Activity context; with any other context the tap is
            // ignored.
            if (comment != null && comment.getAuthor() != null && context instanceof Activity) {
                ProfileActivity.start((Activity) context, comment.getAuthor().getNsid(), TelemetryScreen.COMMENTS);
            }
        }
    };

    CommentsAdapter(PhotoCommentsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    void setPhoto(String photoId, DataItem.PhotoDetailDataItem photoDetail) {
        this.photoId = photoId;
        this.photoDetail = photoDetail;
        reload();
    }

    /** Loads the photo's comments again, e.g. after one was added. */
    void reload() {
        if (photoId == null) {
            return;
        }
        // A response is applied only if photoId still equals this id, so a late answer for an
        // earlier photo is dropped.
        final String requestedId = photoId;
        FlickrFactory.getFlickr().getPhotoComments(photoId, null, null, 1, PAGE_SIZE, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                FlickrComment[] loaded = getCommentList();
                // A null list becomes an empty one, so the shown comments are cleared rather than
                // kept.
                final List<FlickrComment> list = loaded == null ? new ArrayList<FlickrComment>()
                        : new ArrayList<FlickrComment>(Arrays.asList(loaded));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!requestedId.equals(photoId)) {
                            return;
                        }
                        comments.clear();
                        comments.addAll(list);
                        notifyDataSetChanged();
                    }
                });
                return super.onSuccess();
            }
        });
    }

    /** @return the numeric part of the newest comment's id, 0 when there is none */
    long getLastCommentId() {
        if (comments.isEmpty()) {
            return 0;
        }
        String id = comments.get(comments.size() - 1).getId();
        // The greedy pattern removes everything up to and including the last non-digit, which
        // leaves the trailing digits. So "123-456" gives "456", an all-digit id stays whole, and
        // an id ending in a non-digit gives "", hence 0.
        String digits = id == null ? "" : id.replaceAll(".*\\D", "");
        try {
            // Digits beyond the range of a long make parseLong throw; that is caught and also
            // gives 0.
            return digits.length() > 0 ? Long.parseLong(digits) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<FlickrComment> shown() {
        // For example, with 25 comments and showAllComments false, the window covers indices 5 to
        // 24. With 20 or fewer comments, all of them are shown.
        if (showAllComments || comments.size() <= LATEST_COUNT) {
            return comments;
        }
        // subList is a view backed by comments. Every caller here takes it again on each call
        // rather than keeping it.
        return comments.subList(comments.size() - LATEST_COUNT, comments.size());
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        List<FlickrComment> list = shown();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the shown window, not comment ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_comments_list_item, parent, false);
        }
        FlickrComment comment = shown().get(position);
        // The real name is preferred. An empty or null real name falls back to the user name, and
        // a comment with no author shows an empty string. Dates are in seconds and are multiplied
        // by 1000 as a long.
        String author = null;
        if (comment.getAuthor() != null) {
            author = comment.getAuthor().getRealName();
            if (author == null || author.length() == 0) {
                author = comment.getAuthor().getUserName();
            }
        }
        ((TextView) view.findViewById(R.id.photo_comment_item_author_name)).setText(author != null ? author : "");
        ((TextView) view.findViewById(R.id.photo_comments_item_comment)).setText(comment.getContent());
        ((TextView) view.findViewById(R.id.photo_comments_item_time))
                .setText(TimeFormatter.format(context, comment.getDateCreated() * 1000L));
        return view;
    }
}
