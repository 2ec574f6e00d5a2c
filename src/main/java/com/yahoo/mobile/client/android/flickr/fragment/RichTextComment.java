/*
 * Base class for comments whose text is built as rich spans rather than read from stored content.
 * The adapter shows these comments on white and never gives them an options menu.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

public abstract class RichTextComment extends FlickrComment {

	public RichTextComment(BaseCommentsFragment baseCommentsFragment, FlickrPerson author, long dateCreated, boolean bool)
	{
		// Only the date and author reach the base comment, and the other fields are null. The
		// fragment and flag arguments are not kept.
		super(null, null, null, null, dateCreated, author);
	}

	public abstract CharSequence buildSpannedText(TextView view, RichTextListener listener, WeakReference<UriClickListener> linkClickListener, TextClickListener textClickListener);
}
