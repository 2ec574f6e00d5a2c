/*
 * Inflates the comment_view layout into this frame and keeps references to the comment list, the
 * reply container and the add-reply label. getAddString picks the label text from the comment type
 * of the list's current request. Only FOLDER_COMMENT is supported, and any other type throws
 * UnsupportedOperationException.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.CommentType;

public class CommentView extends FrameLayout {

    private CommentDataListView commentList = null;

    private TextView addReplyView = null;

    private LinearLayout replyContainer = null;

    boolean canReply = false;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing true attaches the inflated tree to this frame, so the findViewById calls below
        // can find its ids.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_view, this,
                true);
        commentList = (CommentDataListView) findViewById(R.id.comment_list);

        replyContainer = (LinearLayout) findViewById(R.id.reply_container);
        addReplyView = (TextView) findViewById(R.id.add_reply_tv);
    }

    private String getAddString() {
        // This relies on the list already having a data context, which it gets in initDataSource.
        // Without one, this line fails before the type check.
        CommentType type = commentList.getDataContext().getRequest().type;
        String addString = "";
        if (type == CommentType.FOLDER_COMMENT) {
            addString = getContext().getString(
                    R.string.photo_detail_add_comment_button_text);
        } else {
            throw new UnsupportedOperationException();

        }
        return addString;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

}
