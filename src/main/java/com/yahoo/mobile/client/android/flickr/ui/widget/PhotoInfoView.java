package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;

public class PhotoInfoView extends LinearLayout {

    /** What the view shows under the photo: its author, or its description. */
    public enum ShowOption {
        ShowAuthor,
        ShowDescription
    }

    public ImageView thumbnail = null;
    ShowOption showOption = ShowOption.ShowAuthor;
    ActivityFeedLoader photoData = null;

    public PhotoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot = true inflates photo_info directly into this LinearLayout, so the lookups
        // below find its children.
        inflater.inflate(R.layout.photo_info, this, true);

        thumbnail = (ImageView) findViewById(R.id.photo_info_thumbnail);
        // The layout must provide an EllipsizingTextView with this id, or the cast throws. The
        // description is limited to three lines.
        EllipsizingTextView description = (EllipsizingTextView) findViewById(R.id.account_own_photo_description);
        description.setMaxLines(3);
    }

    public void setShowOption(ShowOption showOption) {
        // Only the option is stored. Nothing here redraws or relayouts the view.
        this.showOption = showOption;
    }
}
