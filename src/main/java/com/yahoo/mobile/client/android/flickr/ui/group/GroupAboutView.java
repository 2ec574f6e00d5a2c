/*
 * Shows a group's About panel: a title line plus labels for privacy, accepted content types,
 * upload limit, media type, safety level and an HTML description. Each constructor stores the
 * context and inflates the layout into this frame, keeping the label views that the show methods
 * fill in later. setDataSource registers an AboutDataListener on the shared GroupDataSource and
 * shows the title at once from the group's common data. The detail labels are filled only when
 * bindData is called with a detail item, and nothing in this file calls it. Several labels are
 * switched to VISIBLE as they are filled, and none are hidden again here.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.GroupPrivacy;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;

public class GroupAboutView extends FrameLayout {

    private TextView descriptionView = null;
    private TextView titleView = null;
    private TextView privacyLabel = null;
    private TextView uploadLimitView = null;
    private TextView mediaTypeView = null;
    private TextView safetyLevelView = null;
    /**
     * Used by the show methods for string and drawable lookups. Each constructor sets it before
     * initViews, which inflates from it.
     */
    private Context context = null;

    /**
     * Package-private; set by setDataSource.
     */
    GroupDataSource dataSource = null;

    public GroupAboutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public GroupAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GroupAboutView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void setDataSource(GroupDataSource dataSource) {
        this.dataSource = dataSource;
        // Each call registers one more listener, so calling this twice leaves two listeners on the
        // source.
        dataSource.addListener(new AboutDataListener(this));
        // showTitle reads the name field, so getGroupData must return a non-null item by the time
        // this runs.
        showTitle(dataSource.getGroupData());
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is true, so the inflated content becomes a child of this frame and the
        // findViewById calls below can reach it.
        inflater.inflate(R.layout.group_about, this, true);
        titleView = (TextView)findViewById(R.id.about_title);
        descriptionView = (TextView) findViewById(R.id.group_description);
        privacyLabel = (TextView) findViewById(R.id.group_privacy_label);
        uploadLimitView = (TextView) findViewById(R.id.group_upload_limitation);
        mediaTypeView = (TextView) findViewById(R.id.group_media_type);
        safetyLevelView = (TextView)findViewById(R.id.group_safety_level);
    }

    /**
     * The show methods read groupDetail's restrictions and throttle, so groupDetail and both of
     * those must be non-null. groupCommon is not read here.
     */
    final void bindData(DataItem.GroupCommonDataItem groupCommon, DataItem.GroupDetailDataItem groupDetail) {
        showPrivacy(groupDetail);
        showContentTypes(groupDetail);
        showUploadLimit(groupDetail);
        showMediaType(groupDetail);
        showSafetyLevel(groupDetail);
        // With a null description the view keeps whatever text it already had.
        if (groupDetail.description != null) {
            descriptionView.setText(FlickrHtmlParser.parse(groupDetail.description, descriptionView, true));
        }
    }

    private void showTitle(DataItem.GroupCommonDataItem groupCommon) {
        // This appends rather than replaces, so the layout's own text stays as a prefix: for
        // example, an existing "About" becomes "About Cats" for a group named Cats. Each call
        // appends the name again.
        titleView.append(" " + groupCommon.name);
    }

    private void showPrivacy(DataItem.GroupDetailDataItem groupDetail) {
        // Starts as the public string; only the invite-only and private branches replace it.
        Drawable privacyIcon = null;
        String privacyString = context.getString(R.string.group_privacy_public);
        if (groupDetail.privacy == GroupPrivacy.INVITE_ONLY) {
            privacyIcon = context.getResources().getDrawable(R.drawable.icn_friend);
            privacyString = context.getString(R.string.group_privacy_invite_only);
        } else if (groupDetail.privacy == GroupPrivacy.PRIVATE) {
            privacyIcon = context.getResources().getDrawable(R.drawable.icn_private);
            privacyString = context.getString(R.string.group_privacy_private);
        } else {
            privacyIcon = context.getResources().getDrawable(R.drawable.icn_public);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size. The 18 is in raw pixels and is not scaled for screen density.
        privacyIcon.setBounds(0, 0, 18, 18);
        privacyLabel.setCompoundDrawables(privacyIcon, null, null, null);
        privacyLabel.setText(privacyString);
    }

    private void showContentTypes(DataItem.GroupDetailDataItem groupDetail) {
        // A type is shown only when its flag is exactly 1. Nothing here hides a type, so one made
        // visible by an earlier bind stays visible.
        if (groupDetail.restrictions.photos == 1) {
            TextView view = (TextView) findViewById(R.id.group_content_type_photos);
            view.setVisibility(View.VISIBLE);
        }
        if (groupDetail.restrictions.videos == 1) {
            TextView view = (TextView) findViewById(R.id.group_content_type_videos);
            view.setVisibility(View.VISIBLE);
        }
        if (groupDetail.restrictions.screenshots == 1) {
            TextView view = (TextView) findViewById(R.id.group_content_type_screens);
            view.setVisibility(View.VISIBLE);
        }
        if (groupDetail.restrictions.images == 1) {
            TextView view = (TextView) findViewById(R.id.group_content_type_images);
            view.setVisibility(View.VISIBLE);
        }
        if (groupDetail.restrictions.art == 1) {
            TextView view = (TextView) findViewById(R.id.group_content_type_arts);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void showMediaType(DataItem.GroupDetailDataItem groupDetail) {
        String mediaTypeStr = null;
        // photos=1 with videos=1 gives the "both" string, and photos=1 alone gives the photos
        // string. Any photos value other than 1 gives the videos string, whatever the videos flag
        // is.
        if (groupDetail.restrictions.photos == 1) {
            if (groupDetail.restrictions.videos == 1) {
                mediaTypeStr = context.getString(R.string.group_media_type_both);
            } else {
                mediaTypeStr = context.getString(R.string.group_media_type_photos);
            }
        } else {
            mediaTypeStr = context.getString(R.string.group_media_type_videos);
        }
        mediaTypeView.setText(mediaTypeStr);
        mediaTypeView.setVisibility(View.VISIBLE);
    }

    private void showUploadLimit(DataItem.GroupDetailDataItem groupDetail) {
        String uploadLimitStr = null;
        // count is the format argument for the period strings: DAY with count 3 formats the day
        // string with 3. DISABLED and the default case take no count.
        switch (groupDetail.throttle.mode) {
            case DAY:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_day, groupDetail.throttle.count);
                break;
            case WEEK:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_week, groupDetail.throttle.count);
                break;
            case MONTH:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_month, groupDetail.throttle.count);
                break;
            case EVER:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_ever, groupDetail.throttle.count);
                break;
            case DISABLED:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_disabled);
                break;
            default:
                uploadLimitStr = context.getString(R.string.group_throttle_mode_none);
                break;
        }
        uploadLimitView.setVisibility(View.VISIBLE);
        uploadLimitView.setText(uploadLimitStr);
    }

    private void showSafetyLevel(DataItem.GroupDetailDataItem groupDetail) {
        String safetyLevelStr = null;
        // Only Safe and Moderate have their own strings; every other level shows the restricted
        // string.
        switch (groupDetail.restrictions.safetyLevel) {
            case Safe:
                safetyLevelStr = context.getString(R.string.edit_info_safety_level_safe);
                break;
            case Moderate:
                safetyLevelStr = context.getString(R.string.edit_info_safety_level_moderate);
                break;
            default:
                safetyLevelStr = context.getString(R.string.edit_info_safety_level_restricted);
                break;
        }
        safetyLevelView.setText(safetyLevelStr);
        safetyLevelView.setVisibility(View.VISIBLE);
    }
}
