/*
 * An adapter over the replies field. offset() decides whether row 0 is the show-earlier row, which
 * needs both showMore and a currentPage above 1. Tapping that row steps activity.currentPage back
 * by one and calls loadReplies. Reply rows show the author's name, the message with links, the
 * time and the author's icon, and they open the author's profile.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of a group topic, one page of them; with earlier pages left, the first row offers to
 * show them (moreLabel).
 */
class ReplyListAdapter extends BaseAdapter {
    private final GroupTopicDetailActivity activity;
    /**
     * Holds only replies; the extra row is never stored here, and getItem returns moreLabel for
     * it.
     */
    final List<DataItem.ReplyDataItem> replies = new ArrayList<DataItem.ReplyDataItem>();
    boolean showMore;
    String moreLabel;

    ReplyListAdapter(GroupTopicDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 1 when the show-earlier row is present, else 0, and every position is shifted by it.
     * Example: showMore true, page 2 and 20 replies give a count of 21, and position 1 is
     * replies[0].
     */
    private int offset() {
        return showMore && activity.currentPage > 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        return replies.size() + offset();
    }

    @Override
    public Object getItem(int position) {
        int index = position - offset();
        // A negative index can only be the first row, which stands for moreLabel.
        return index >= 0 ? replies.get(index) : moreLabel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types keep recycled views apart: 1 for the show-earlier row and 0 for replies.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (getItemViewType(position) == 1) {
            // A recycled TextView is reused; otherwise a new one is inflated.
            TextView more = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) inflater.inflate(R.layout.group_topic_more_item, parent, false);
            more.setText(moreLabel);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page goes down before loadReplies, so the earlier page is the one
                    // loaded.
                    activity.currentPage--;
                    activity.loadReplies();
                }
            });
            return more;
        }
        // Type 0 views come only from the reply layout, so a convertView has the ids looked up
        // below.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.group_topic_reply_item, parent, false);
        final DataItem.ReplyDataItem reply = replies.get(position - offset());
        TextView name = (TextView) view.findViewById(R.id.group_reply_author_name);
        TextView message = (TextView) view.findViewById(R.id.group_reply_message);
        TextView time = (TextView) view.findViewById(R.id.group_reply_time);
        ImageView icon = (ImageView) view.findViewById(R.id.group_reply_author_icon);
        // A reply without an author gets a blank name and no icon load.
        name.setText(reply.author != null ? reply.author.username : "");
        message.setText(com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser.parse(reply.message, message, true));
        // LinkMovementMethod makes the links parsed into the message tappable.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        time.setText(Analytics.formatTime(reply.dateCreated));
        if (activity.imageLoader != null && reply.author != null) {
            activity.imageLoader.load(icon, reply.author, false, null);
        }
        // One listener, shared by the name and the icon, opens the author's profile with the
        // source tag group_topic.
        View.OnClickListener openAuthor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileNavigator.openProfile(activity, reply.author, "group_topic");
            }
        };
        name.setOnClickListener(openAuthor);
        icon.setOnClickListener(openAuthor);
        return view;
    }
}
