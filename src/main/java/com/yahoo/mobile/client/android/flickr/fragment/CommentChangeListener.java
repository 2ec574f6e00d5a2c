/*
 * Callback interface that receives the old and new rich-text comment when one replaces the other.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface CommentChangeListener
{

	void onCommentChanged(RichTextComment oldComment, RichTextComment newComment);

}
