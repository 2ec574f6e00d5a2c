/*
 * Shows the header above a photo: the owner's avatar, the text "by <name>", the photo title, and a
 * play/pause button. bind changes only what differs from the last call: the author text and avatar
 * reload when the person's id differs or either person is null, the title changes when
 * Analytics.isEqual reports a difference, and the play icon is always set. The avatar and the
 * author text share one PhotoHeaderClickListener, while the play button's listener comes from the
 * caller.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

public class PhotoDetailHeaderBar extends LinearLayout {

    private ImageView iconView;

    private ImageView playerButton;

    private TextView authorView;

    private TextView titleView;

    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener = new PhotoHeaderClickListener(this);

    /**
     * The last person passed to bind, and null before the first bind or after a bind with null.
     */
    DataItem.PeopleCommonDataItem people;
    
    private String title;
    
    public PhotoDetailHeaderBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * defStyle is not passed to the superclass; only attrs is.
     */
    @TargetApi(11)
    public PhotoDetailHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews();
    }

    public PhotoDetailHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.photo_detail_header_bar, this, true);

        iconView = (ImageView) findViewById(R.id.photo_detail_header_bar_icon);
        playerButton = (ImageView) findViewById(R.id.photo_detail_header_bar_player_button);
        titleView = (TextView) findViewById(R.id.photo_detail_header_bar_title);
        authorView = (TextView) findViewById(R.id.photo_detail_header_bar_author);

        iconView.setOnClickListener(clickListener);
        authorView.setOnClickListener(clickListener);

    }

    public void setPlayClickListener(OnClickListener listener) {
        playerButton.setOnClickListener(listener);
    }

    /**
     * Created on the first bind that reaches the avatar load, and reused after that.
     */
    AvatarLoader<DataItem.PeopleCommonDataItem> iconLoader = null;

    public void bind(DataItem.PeopleCommonDataItem people, String title, boolean isPlaying) {
        // If both the stored and new person are null, the block still runs, clearing the author
        // text and loading a null avatar. The same non-null id twice skips the reload.
        if (this.people == null || people == null || !people.getId().equals(this.people.getId())) {
            this.people = people;
            if(people != null){
                authorView.setText(getContext().getString(R.string.member_profile_by_author) + " " + people.name);
            } else {
                authorView.setText("");
            }
            if (iconLoader == null) {
                iconLoader  = new AvatarLoader<DataItem.PeopleCommonDataItem>(getContext());
            }
            // this.people has just been set to the new argument, so a null person passes null to
            // the loader.
            iconLoader.load(iconView, this.people, false, null);
        }

        if (!Analytics.isEqual(title, this.title)) {
            this.title = title;
            titleView.setText(this.title);
        }

        setPlayState(isPlaying);

    }

    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playerButton.setImageDrawable(getResources().getDrawable(R.drawable.icn_photo_detail_pause));
        } else {
            playerButton.setImageDrawable(getResources().getDrawable(R.drawable.icn_photo_detail_play));
        }
    }

    /**
     * GONE also removes the button from layout, so the title and author views can take its space.
     */
    public void setPlayButtonVisibleState(boolean isVisible) {
        if (isVisible) {
            playerButton.setVisibility(View.VISIBLE);
        } else {
            playerButton.setVisibility(View.GONE);
        }
    }

}
