/*
 * Shows one group as a list row. The constructors inflate a fixed layout into this FrameLayout and
 * cache its child views. bindGroup fills those views from a FlickrGroup and starts an asynchronous
 * avatar load through ImageLoader. clear blanks them and cancels that load so the row can be
 * reused. The row also acts as a Checkable, drawing a color overlay as its foreground while
 * checked.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

 public class GroupView extends FrameLayout implements Checkable {
	static {
		GroupView.class.getSimpleName();
	}

    /**
     * The error container and its text view are public so code outside the row can show or hide an
     * error state; they are looked up from the same inflated layout as the other views.
     */
    public View errorContainer;
    public TextView errorTextView;
	private TextView titleView;
	private TextView membersView;
	private TextView photosView;
	private TextView discussionsView;
	private ImageView avatarView;
	private FlickrGroup group;
	
	public GroupView(Context context) {
		super(context);
		initViews(context);
	}

	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
	}

	private void initViews(Context context) {
		// Inflating with this view as root and attachToRoot true makes the layout's views children
		// of this FrameLayout, which is what lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.profile_group_list_item, this,
				true);

		titleView = (TextView) findViewById(R.id.profile_group_list_item_title);
		membersView = (TextView) findViewById(R.id.profile_group_list_item_members);
		photosView = (TextView) findViewById(R.id.profile_group_list_item_photos);
    	discussionsView = (TextView) findViewById(R.id.profile_group_list_item_discussions);

		avatarView = (ImageView) findViewById(R.id.profile_group_list_item_avatar);
        errorContainer = findViewById(R.id.profile_group_list_item_error_container);
        errorTextView = (TextView) findViewById(R.id.profile_group_list_item_error_textview);

		// Built once per row from a color resource and reused by every setChecked call; the
		// constructors create it, so it exists before any check state is set.
		highlightDrawable = new ColorDrawable(getResources().getColor(
				R.color.album_selected_foreground));
	}

	/**
	 * Cancelling the image load matters for reused rows: without it, an icon requested for an
	 * earlier group could arrive after the row shows a different one.
	 */
	public final void clear() {
		titleView.setText("");
		membersView.setText("");
		photosView.setText("");
		discussionsView.setText("");
		ImageLoader.cancelLoad(avatarView);
		group = null;
	}

	public final void bindGroup(FlickrGroup group) {
		// The name goes through Html.fromHtml, so HTML entities and simple markup in it are
		// rendered instead of being shown literally.
		titleView.setText(Html.fromHtml(group.getName()));
		Resources res = getResources();
		membersView.setText(TextUtil.formatCountWithTemplate(group.getMembersCount(),
	            res.getString(R.string.group_member_count_singular),
	            res.getString(R.string.group_member_count_plural)));
		
        photosView.setText(TextUtil.formatCountWithTemplate(group.getPoolCount(),
                res.getString(R.string.group_photo_count_singular),
                res.getString(R.string.group_photo_count_plural)));
                
        discussionsView.setText(TextUtil.formatCountWithTemplate(group.getTopicsCount(),
                res.getString(R.string.group_discussion_count_singular),
                res.getString(R.string.group_discussion_count_plural)));
                
		// Clearing the old bitmap first keeps a reused row from showing the previous group's
		// avatar until the new icon arrives.
		avatarView.setImageBitmap(null);
		ImageLoader.loadGroupIcon(group, avatarView);
	}

	private boolean checked;
	private ColorDrawable highlightDrawable;

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		setForeground(this.checked ? highlightDrawable : null);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so the foreground is updated together with the flag.
		setChecked(!isChecked());
	}
}
