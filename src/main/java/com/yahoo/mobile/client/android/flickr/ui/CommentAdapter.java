/*
 * List adapter for comments that reads the owning view's data context, minimum row height, reply
 * flag and reply listener each time a row is built. Rows are built in code as a vertical stack of
 * the author's name, the message rendered from HTML and, when replies are allowed, a reply link.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * The comments of a {@link CommentDataListView}: author and text per row (at least the list's
 * minimum row height), with a reply action when the list allows replies.
 */
class CommentAdapter extends ResultsAdapter {

    private final CommentDataListView view;
    private final Context context;

    CommentAdapter(CommentDataListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no data context the list reports no rows, so getItem is not asked for a row while
        // dataContext is null.
        return view.dataContext == null ? 0 : view.dataContext.getCount();
    }

    @Override
    public DataItem.CommentDataItem getItem(int position) {
        return view.dataContext.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position and not the comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataItem.CommentDataItem comment = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setMinimumHeight(view.minHeight);
        // Eight dp in pixels; e.g. density 2.0 gives 16 px of padding on every side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView author = new TextView(context);
        author.setTypeface(Typeface.DEFAULT_BOLD);
        if (comment.author != null) {
            // The name shown is the real name, falling back to the username when the real name is
            // null or empty; with no author the line stays blank.
            author.setText(comment.author.realname != null && comment.author.realname.length() > 0
                    ? comment.author.realname : comment.author.username);
        }
        row.addView(author);
        TextView message = new TextView(context);
        // A null message is shown as empty text; otherwise HTML markup in the message is rendered.
        message.setText(android.text.Html.fromHtml(comment.message == null ? "" : comment.message));
        row.addView(message);
        if (view.canReply) {
            TextView reply = new TextView(context);
            reply.setText(R.string.photo_detail_add_comment_button_text);
            reply.setOnClickListener(view.replyClickListener);
            row.addView(reply);
        }
        // AbsListView layout params are needed because the row goes straight into a list view.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    public AbsListView.OnScrollListener getOnScrollListener() {
        return null;
    }
}
