/*
 * Backs a comment list for FlickrPhotoDetailActivity2. load() records the photo id and calls
 * reload(), which asks the Flickr API for page 1 with up to PAGE_SIZE comments. The response
 * callback turns each FlickrComment into a CommentDataItem. It then replaces the whole list on the
 * UI thread with runOnUiThread and notifies the list. addComment appends a local entry until the
 * next reload, and clearComments empties the list.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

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
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under the photo of the detail screen, oldest first. A tap on a comment opens its
 * author's profile.
 */
class CommentAdapter extends BaseAdapter {
    /**
     * Only one request for page 1 with this size is made, so at most the first 500 comments are
     * ever shown.
     */
    private static final int PAGE_SIZE = 500;

    private final FlickrPhotoDetailActivity2 activity;
    private final List<DataItem.CommentDataItem> comments = new ArrayList<DataItem.CommentDataItem>();
    /**
     * The photo whose comments are wanted. A response is applied only while this still equals the
     * id its request was made for.
     */
    private String photoId;

    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a header, so the adapter's positions start after it
            Object item = parent.getItemAtPosition(position);
            // Anything that is not a comment, including null, is ignored, and so is a comment
            // without an author.
            if (item instanceof DataItem.CommentDataItem) {
                DataItem.CommentDataItem comment = (DataItem.CommentDataItem) item;
                if (comment.author != null) {
                    ProfileActivity.start(activity, comment.author.getId(), TelemetryScreen.COMMENTS);
                }
            }
        }
    };

    CommentAdapter(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    /** Loads the comments of the photo. */
    void load(String photoId) {
        this.photoId = photoId;
        reload();
    }

    void reload() {
        // Before load() has been called there is nothing to fetch.
        if (photoId == null) {
            return;
        }
        // Captured so that a late response can be recognised. If load() switched from photo A to
        // photo B in the meantime, A's comments are dropped.
        final String requestedId = photoId;
        FlickrFactory.getFlickr().getPhotoComments(photoId, null, null, 1, PAGE_SIZE, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                final List<DataItem.CommentDataItem> loaded = new ArrayList<DataItem.CommentDataItem>();
                FlickrComment[] list = getCommentList();
                // A null list from the response leaves loaded empty, so applying it clears the
                // shown comments.
                if (list != null) {
                    for (FlickrComment c : list) {
                        FlickrPerson p = c.getAuthor();
                        // A comment with no author gets a null author, which getView shows as an
                        // empty name.
                        DataItem.PeopleCommonDataItem author = p == null ? null
                                : new DataItem.PeopleCommonDataItem(p.getNsid(), p.getUserName(),
                                        p.getRealName(), p.getIconUrlMedium());
                        loaded.add(new DataItem.CommentDataItem(c.getId(), c.getContent(), author,
                                c.getDateCreated()));
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!requestedId.equals(photoId)) {
                            return;
                        }
                        // clear and addAll run together inside one UI-thread task, so the list the
                        // adapter reads is replaced in a single step.
                        comments.clear();
                        comments.addAll(loaded);
                        notifyDataSetChanged();
                    }
                });
                return super.onSuccess();
            }
        });
    }

    void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }

    /** Shows a comment the user just wrote, before the comments are loaded again. */
    void addComment(String text) {
        // The entry has a null id and the current account as its author. The time is whole
        // seconds, like the server's dates: for example, 5,250 ms becomes 5.
        comments.add(new DataItem.CommentDataItem(null, text, AccountUtils.getAccount(),
                System.currentTimeMillis() / 1000L));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused, and only a missing one is inflated.
            view = LayoutInflater.from(activity).inflate(R.layout.photo_comments_list_item, parent, false);
        }
        // A comment with no author shows an empty name. dateCreated is in seconds and is turned
        // into milliseconds with a long multiply, so 5 becomes 5000.
        DataItem.CommentDataItem comment = comments.get(position);
        ((TextView) view.findViewById(R.id.photo_comment_item_author_name))
                .setText(comment.author != null ? comment.author.name : "");
        ((TextView) view.findViewById(R.id.photo_comments_item_comment)).setText(comment.message);
        ((TextView) view.findViewById(R.id.photo_comments_item_time))
                .setText(TimeFormatter.format(activity, comment.dateCreated * 1000L));
        return view;
    }
}
