/*
 * List adapter that renders the fragment's comment list, reading the list and most collaborators
 * from the fragment on every call. Each row stores its child views in a holder on first inflation.
 * Before rebinding, it resets the avatar so a recycled row does not show the previous author's
 * image. Rich-text comments build their own spans on a white background, and other comments are
 * formatted from HTML on a transparent one. Binding also sets the menu, reply and link handlers,
 * and passes each position to the fragment for prefetching.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.PendingComment;
import com.yahoo.mobile.client.android.flickr.cache.PendingPhotoComment;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

final class CommentsAdapter extends BaseAdapter {

    final BaseCommentsFragment fragment;

	CommentsAdapter(BaseCommentsFragment fragment) {
        super();

        this.fragment = fragment;
	}

	/**
	 * The byte argument is unused; this simply delegates to the one-argument constructor.
	 */
	CommentsAdapter(BaseCommentsFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		// Count and items read the fragment's list directly, so changes to that list appear only
		// once the adapter is notified.
		return fragment.comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row looks up its child views; recycled rows reuse the holder
        // stored as the view's tag.
        if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.comments_list_item, parent, false);

            ImageView authorIcon = (ImageView) convertView.findViewById(R.id.comments_list_item_author_icon);
            ImageView menuIcon = (ImageView) convertView.findViewById(R.id.comments_list_item_menu_icon);
            TextView authorName = (TextView) convertView.findViewById(R.id.comments_list_item_author_name);
            TextView contentText = (TextView) convertView.findViewById(R.id.comments_list_item_content);
            TextView dateCreated = (TextView) convertView.findViewById(R.id.comments_list_item_date);
            TextView reply = (TextView) convertView.findViewById(R.id.comments_list_item_reply);
            View separator = convertView.findViewById(R.id.comments_list_item_separator);

            CommentViewHolder holder = new CommentViewHolder(authorIcon, menuIcon, authorName, contentText, dateCreated, reply, separator);
            convertView.setTag(holder);

            // Set once per inflated row so links in the content respond to touch; recycled rows
            // keep this setting.
            contentText.setLinksClickable(true);
            contentText.setMovementMethod(TouchLinkMovementMethod.getInstance());
		}

        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
		FlickrComment comment = fragment.comments.get(position);
		FlickrPerson flickrPerson = comment.getAuthor();

        // Reset
        ImageLoader.cancelLoad(holder.authorIcon);
        // Cancelling the pending load and clearing the bitmap stop a recycled row from showing
        // another author's avatar while the new one loads.
        holder.authorIcon.setImageBitmap(null);

        if (flickrPerson != null) {
            holder.authorName.setText(TextUtil.getPersonDisplayName(holder.authorName.getContext(), holder.authorName.getTextSize(), flickrPerson));
            AuthorClickListener listener = new AuthorClickListener(this, flickrPerson);

            // The options menu appears only on the signed-in user's own plain comments, never on
            // rich-text rows. Its listener is cleared when the menu is hidden, so a recycled row
            // cannot open a menu for an earlier comment.
            if (flickrPerson.getNsid().equals(fragment.dataHub.getUserId()) && !(comment instanceof RichTextComment)) {
                holder.menuIcon.setVisibility(View.VISIBLE);
                holder.menuIcon.setOnClickListener(new CommentOptionsClickListener(this, holder, comment));
            } else {
                holder.menuIcon.setVisibility(View.INVISIBLE);
                holder.menuIcon.setOnClickListener(null);
            }

            // The name and the avatar share one listener that opens the author.
            holder.authorName.setOnClickListener(listener);
            holder.authorIcon.setOnClickListener(listener);

            int avatarSize = DisplayUtil.getAvatarSize(fragment.getActivity());
            ImageLoader.loadPersonIcon(flickrPerson, holder.authorIcon, avatarSize);
        } else {
            // Without an author, the name is blank, the menu is hidden and no avatar is requested.
            holder.authorName.setText("");
            holder.menuIcon.setVisibility(View.INVISIBLE);
        }

        // Also true when the current user or the author is unknown
        boolean matchesCurrentUser = fragment.getOwner() != null && flickrPerson != null
                ? fragment.getOwner().getNsid().equals(flickrPerson.getNsid()) : true;
        // Passed as the text click listener to both formatting paths below. It is null only when a
        // known owner differs from a known author.
        BaseCommentsFragment textClickListener = null;
        if (matchesCurrentUser) {
            textClickListener = fragment;
        }

        if (comment instanceof RichTextComment) {
            final RichTextComment richComment = (RichTextComment) comment;
            // Both branches set the background because rows are recycled between rich-text and
            // plain comments: white for rich text, transparent for the rest.
            convertView.setBackgroundColor(0xffffffff);
            CharSequence spannedText = richComment.buildSpannedText(holder.content, fragment.personClickListener,
                    new WeakReference<UriClickListener>(fragment), textClickListener);
            holder.content.setText(spannedText);
        } else {
            convertView.setBackgroundColor(0x00000000);

            String content;
            // PendingPhotoComment is checked before PendingComment; the text shown comes from
            // getPendingAuthorName or getSecret rather than getContent.
            if (comment instanceof PendingPhotoComment) {
                content = ((PendingPhotoComment) comment).getPendingAuthorName();
            } else if (comment instanceof PendingComment) {
                content = ((PendingComment) comment).getSecret();
            } else {
                content = comment.getContent();
            }

            // Link clicks reach the fragment through a weak reference, and text clicks go to the
            // listener chosen above. The fragment also supplies a drawable callback tied to this
            // text view.
            SpannableStringBuilder spanned = HtmlTextFormatter.formatHtml(holder.content, content,
                    new WeakReference<UriClickListener>(fragment), textClickListener,
                    fragment.createDrawableCallback(holder.content));
            holder.content.setText(spanned);
        }

        // The creation value is multiplied by 1000, so a time in seconds becomes milliseconds for
        // the formatter; for example, 90 becomes 90000.
        holder.date.setText(TimeFormatter.format(holder.date.getContext(), comment.getDateCreated() * 1000L));

        // When posting is blocked the reply action and separator are hidden; otherwise reply
        // inserts a mention of the author, which may be null here.
        if (fragment.isPostingBlocked()) {
            holder.separator.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
            // A new listener on each bind ties the reply action to this row's author rather than
            // the one shown before recycling.
            holder.reply.setOnClickListener(new AuthorActionListener(this, flickrPerson));
        }

        // Called for every bound position, so the fragment can decide from the position whether
        // more comments should be loaded.
        fragment.prefetchComments(position);

		return convertView;
	}

}
