/*
 * Custom-font text view for photo-card comments. It reads the maximum number of comments and of
 * comment lines from integer resources when constructed, and measures as its superclass does.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.CustomFontTextView;

public class CommentsView extends CustomFontTextView {

    private int maxComments;
    private int maxCommentLines;

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maxComments = getResources().getInteger(R.integer.photo_card_max_comments);
        maxCommentLines = getResources().getInteger(R.integer.photo_card_max_comment_lines);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int maxDesiredHeight = Integer.MAX_VALUE;

        // if the view width is set to WRAP_CONTENT, this width is actually the
        // maximum available width
        final int suggestedWidth = resolveSize(maxDesiredHeight, widthMeasureSpec);

        final int minimumCommentWidth = getPaddingLeft() + getPaddingRight();

        // The measured size comes wholly from the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
