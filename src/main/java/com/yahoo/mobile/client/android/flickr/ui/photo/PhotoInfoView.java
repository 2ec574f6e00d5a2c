/*
 * Builds the info section of a photo detail screen from a PhotoDetailPresenter: title and
 * description, view count, date taken, camera, tags, location, an EXIF bar, sets, groups and a
 * people-tag count. The constructor inflates the layout and caches the child views. setPhotoData
 * must run before updateAllViews or any refresh method, because each show method reads photoData's
 * common, detail, exif, alsoIn or peopleTags data and hides a section whose data is absent. The
 * refresh methods redraw subsets of the page as parts of the data arrive. editPhoto opens the edit
 * screen with request code 101, and onActivityResult merges the returned data back into the
 * presenter, redraws the page and passes the new data up as the host activity's result.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoPrivacy;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.task.image.FolderIconLoader;
import com.yahoo.mobile.client.android.flickr.task.loader.GroupIconLoader;
import com.yahoo.mobile.client.android.flickr.ui.upload.EditExistingPhotoInfoActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.ui.widget.TruncatedTextView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.html.HtmlSpanStyler;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Photo detail page - photo info
 * 
 */
public class PhotoInfoView extends LinearLayout {

    /**
     * Host context. initViews, editPhoto and onActivityResult cast it to Activity, so this view
     * must be created with an Activity.
     */
    Context context;

    /**
     * Used to inflate the main layout and also each tag, set and group row built later.
     */
    LayoutInflater inflater;

    // title and description
    LinearLayout descriptionContainer;
    TextView titleView;
    TruncatedTextView descriptionView;
    /**
     * Number of lines the description shows before it is cut off and ends with the
     * continue-reading text.
     */
    private final int descriptionMaxLines = 2;
    /**
     * Default suffix only. initViews replaces it with the localized string resource before it
     * passes the text to setTruncation.
     */
    private String continueReadingText = "continue reading";

    // views for location
    LinearLayout locationContainer;
    TextView locationView;

    // views for taken date and view count
    TextView takenDayView;
    TextView viewCountView;
    // views for camera
    LinearLayout cameraContainer;
    TextView cameraView;
    // views for exif
    ActivityFeedLoader photoInfoLoader = null;
    LinearLayout exifContainer;
    TextView exposureView;
    View exposureDivider;
    TextView focalLengthView;
    View focalLengthDivider;
    TextView isoView;
    View isoDivider;
    TextView apertureView;
    View apertureDivider;
    ImageView flashIcon;

    // sets
    LinearLayout setContainer;
    LinearLayout setList;
    FolderIconLoader setImageLoader = null;

    // groups
    LinearLayout groupContainer;
    LinearLayout groupList;
    GroupIconLoader groupImageLoader = null;

    // tags
    LinearLayout tagContainer;
    LinearLayout tagWrapper;
    /**
     * Pixel width one tag row may fill: the display width minus the left padding dimension.
     * showTags restores this full budget for each new row.
     */
    int availableTagWidth;
    /**
     * Pixel gap placed to the left of each tag. showTags also adds it to each tag's measured width
     * when it packs rows, so a tag costs its width plus this gap.
     */
    int tagItemSpacing;

    // people
    LinearLayout peopleTagContainer;
    TextView peopleCountView;

    /**
     * Source of everything shown. It must be set before any show or refresh method runs, since
     * those methods read it directly; editPhoto is the only method that returns early when it is
     * null.
     */
    PhotoDetailPresenter photoData;
    private boolean hasEdited = true;

    /**
     * Constructor for code; it delegates with no attributes.
     */
    public PhotoInfoView(Context c) {
        this(c, null);
    }

    public PhotoInfoView(Context c, AttributeSet attrs) {
        super(c, attrs);

        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates photo_detail_info_map2 straight into this LinearLayout (attachToRoot true), so
        // the findViewById calls in initViews resolve against that layout.
        inflater.inflate(R.layout.photo_detail_info_map2, this, true);

        // initViews must come after inflation because it looks up the inflated children.
        initViews();
    }

    /**
     * Redraws the parts that depend on commonData and detailData: description, view count, date,
     * camera, tags and location.
     */
    public void refreshAll() {
        showDescription();
        showDetailInfo();
        showLocation();
    }

    /**
     * Call when the exif data arrives; it shows or hides only the EXIF bar.
     */
    public void refreshExif() {
        showExifData();
    }

    /**
     * Call when the alsoIn data arrives; both lists are rebuilt from it.
     */
    public void refreshSetsAndGroups() {
        showSets();
        showGroups();
    }

    /**
     * Call when the people tags arrive; it only updates the count row.
     */
    public void refreshPeopleTags() {
        showPeopleCount();
    }

    /**
     * Only stores the reference. Call updateAllViews or a refresh method afterwards to draw the
     * data.
     */
    public void setPhotoData(PhotoDetailPresenter data) {
        photoData = data;
    }

    /**
     * Runs once from the constructor. It caches child views, sets the description truncation,
     * creates the icon loaders and attaches the click listeners that do not depend on photo data.
     */
    private void initViews() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both the description truncation width and the tag row width come from the full display
        // width, not from this view's measured width.
        int maxWidth = dm.widthPixels;

        // Must come before setTruncation below, which receives this text.
        continueReadingText = getResources().getString(R.string.continue_reading);

        // init views for title and description
        descriptionContainer = (LinearLayout) this
                .findViewById(R.id.photo_info_description_container);
        titleView = (TextView) this.findViewById(R.id.photo_info_title);
        descriptionView = (TruncatedTextView) this.findViewById(R.id.photo_info_description);

        int paddingsTotal = descriptionView.getPaddingLeft() + descriptionView.getPaddingRight();
        // The truncation width is the display width minus the description's horizontal padding.
        // For example, a 1080 px display with 24 px of padding on each side gives 1032 px.
        int maxTruncTextWidth = maxWidth - paddingsTotal;
        descriptionView.setTruncation(descriptionMaxLines, continueReadingText, maxTruncTextWidth,
                -1.0F);

        // init views for location
        locationContainer = (LinearLayout) this.findViewById(R.id.photo_detail_locationcontainer);
        locationView = (TextView) this.findViewById(R.id.photo_detail_location_info);
        // LocationClickListener receives this view and handles taps on the location row.
        locationContainer.setOnClickListener(new LocationClickListener(this));

        // init views for taken date and view count
        takenDayView = (TextView) this.findViewById(R.id.photo_info_taken_day);
        viewCountView = (TextView) this.findViewById(R.id.photo_info_view_count);
        // init views for camera
        cameraContainer = (LinearLayout) this.findViewById(R.id.photo_info_camera_container);
        cameraView = (TextView) this.findViewById(R.id.photo_info_camera);
        photoInfoLoader = new ActivityFeedLoader(context);
        // init views for exif
        exifContainer = (LinearLayout) this.findViewById(R.id.photo_info_exif_bar);
        exposureView = (TextView) this.findViewById(R.id.photo_info_exif_exposure);
        exposureDivider = this.findViewById(R.id.photo_info_exif_divider_exposure);
        focalLengthView = (TextView) this.findViewById(R.id.photo_info_exif_focallength);
        focalLengthDivider = this.findViewById(R.id.photo_info_exif_divider_focallength);
        isoView = (TextView) this.findViewById(R.id.photo_info_exif_isospeed);
        isoDivider = this.findViewById(R.id.photo_info_exif_isospeed);
        apertureView = (TextView) this.findViewById(R.id.photo_info_exif_aperture);
        apertureDivider = this.findViewById(R.id.photo_info_exif_divider_aperture);
        flashIcon = (ImageView) this.findViewById(R.id.photo_info_exif_flash);

        // sets;
        setContainer = (LinearLayout) this.findViewById(R.id.photo_info_set_container);
        setList = (LinearLayout) this.findViewById(R.id.photo_info_set_list);
        // Each icon loader is created once here and reused for every row that showSets and
        // showGroups build.
        setImageLoader = new FolderIconLoader<>(context);

        // groups
        groupContainer = (LinearLayout) this.findViewById(R.id.photo_info_group_container);
        groupList = (LinearLayout) this.findViewById(R.id.photo_info_group_list);
        groupImageLoader = new GroupIconLoader<>(context);

        // tags
        tagContainer = (LinearLayout) this.findViewById(R.id.photo_info_tag_container);
        tagWrapper = (LinearLayout) this.findViewById(R.id.photo_info_tag_wrapper);
        availableTagWidth = (int) (dm.widthPixels - this.getResources().getDimension(
                R.dimen.photo_info_padding_left));
        tagItemSpacing = (int) getResources().getDimension(R.dimen.photo_info_tag_interval);

        // people
        peopleTagContainer = (LinearLayout) this.findViewById(R.id.people_tag_container);
        peopleCountView = (TextView) this.findViewById(R.id.people_count);
        // The people row starts hidden and stays hidden until showPeopleCount finds data that
        // qualifies.
        peopleTagContainer.setVisibility(GONE);

        // The additional-info row gets its listener here because it does not depend on photo data.
        findViewById(R.id.photo_info_additional).setOnClickListener(
                new AdditionalInfoClickListener(this));
    }

    /**
     * Full redraw. The action button reads "edit" with an EditClickListener when the signed-in
     * user owns the photo, and "flag" with a FlagClickListener otherwise; then each show method
     * runs. commonData.ownerId is read first, so commonData must be set.
     */
    public void updateAllViews() {
        if (!AccountUtils.isCurrentUser(photoData.commonData.ownerId)) {
            ((TextView) this.findViewById(R.id.photo_info_flagoredit_this_photo))
                    .setText(getResources().getString(R.string.flag_this_photo));
            this.findViewById(R.id.photo_info_flagoredit_this_photo).setOnClickListener(
                    new FlagClickListener(this));
        } else {
            ((TextView) this.findViewById(R.id.photo_info_flagoredit_this_photo))
                    .setText(getResources().getString(R.string.edit_this_photo));
            this.findViewById(R.id.photo_info_flagoredit_this_photo).setOnClickListener(
                    new EditClickListener(this));
        }

        showDescription();
        showLocation();

        showDetailInfo();

        showExifData();
        showSets();
        showGroups();
        showPeopleCount();
    }

    /**
     * Hides the whole block when detail data, the description or the title is null, or when both
     * are empty. Otherwise the title and the description are each shown only if non-empty. For
     * example, an empty title with the description "Sunset" hides titleView but shows the
     * description.
     */
    private void showDescription() {
        DataItem.PhotoDetailDataItem detailItem = photoData.detailData;
        if ((detailItem == null)
                || (detailItem.description == null)
                || (photoData.commonData.title == null)
                || ((detailItem.description.length() == 0) && (photoData.commonData.title.length() == 0))) {
            descriptionContainer.setVisibility(GONE);
        } else {
            if (photoData.commonData.title.length() == 0) {
                titleView.setVisibility(GONE);
            } else {
                // The title is wrapped in a spannable so HtmlSpanStyler.linkify can add link
                // spans. LinkMovementMethod then makes those spans respond to taps.
                SpannableStringBuilder sp = new SpannableStringBuilder(photoData.commonData.title);
                HtmlSpanStyler.linkify(sp);
                titleView.setText(sp);
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
                titleView.setVisibility(VISIBLE);
            }

            if (detailItem.description.length() == 0) {
                descriptionView.setVisibility(GONE);
            } else {
                // TruncatedTextView limits this to descriptionMaxLines, using the continue-reading
                // suffix and width set in initViews.
                descriptionView.setContent(detailItem.description);
                descriptionView.setVisibility(VISIBLE);
            }

            descriptionContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * When detail data is missing, returns without touching any view, so the earlier contents stay
     * on screen. Otherwise it fills the view count, date taken and camera, then calls showTags.
     */
    private void showDetailInfo() {
        DataItem.PhotoDetailDataItem detailItem = photoData.detailData;
        if (detailItem == null) {
            Logger.debug("PhotoInfoView", "showDetailData  not get detail data yet");
            return;
        }

        // show view count
        String viewString = null;
        // The value read from detailItem.width is shown as the view count. -1 hides the count, 1
        // uses the singular string, and any other value, including 0, is formatted into the plural
        // string.
        int view_count = detailItem.width;
        if (view_count == -1) {
            viewCountView.setVisibility(GONE);
        } else {
            if (view_count == 1) {
                viewString = getResources().getString(R.string.photo_info_one_view);
            } else {
                viewString = String.format(
                        getResources().getString(R.string.photo_info_views),
                        view_count);
            }
            viewCountView.setVisibility(VISIBLE);
            viewCountView.setText(viewString);
        }

        // show taken day info
        String taken = detailItem.dateTaken;
        Logger.debug("PhotoInfoView", "showDetailData takenTime:" + taken);
        Date takenDate = null;
        if (taken != null) {
            // dateTaken is parsed in the fixed pattern yyyy-MM-dd HH:mm:ss. A null or unparseable
            // value leaves takenDate null, and the date text is then cleared below.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                takenDate = dateFormat.parse(taken);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (takenDate != null) {
            DateFormat sdf = DateFormat.getDateInstance(
                    DateFormat.LONG, Locale.getDefault());
            // Output is localized: the long date form, then the localized "at" string, then the
            // short time form, joined with spaces.
            String takenDateStr = sdf.format(takenDate);
            sdf = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            String takenTimeStr = sdf.format(takenDate);
            takenDayView.setText(takenDateStr + " " + getResources().getString(R.string.at) + " " + takenTimeStr);
        } else {
            takenDayView.setText(null);
        }

        // show camera model, no model no show
        String camera = detailItem.timezone;
        if ((camera == null) || (camera.length() == 0)) {
            cameraContainer.setVisibility(GONE);
        } else {
            cameraView.setText(camera);
            cameraContainer.setVisibility(VISIBLE);
        }

        // Tags are drawn only through this call, so they refresh together with the rest of the
        // detail info.
        showTags();
    }

    /**
     * Splits the tag string on double quotes and drops empty pieces and pieces in machine-tag
     * form. The remaining tags are laid out as rows of tag views that wrap within
     * availableTagWidth. With no detail data, or no tags left after filtering, the section is
     * hidden.
     */
    private void showTags() {
        DataItem.PhotoDetailDataItem detailItem = photoData.detailData;
        if (detailItem == null) {
            tagContainer.setVisibility(GONE);
            Logger.debug("PhotoInfoView", "showTag  not get detail data yet");
            return;
        }

        // show tags
        String tags = detailItem.tags;
        String[] converted_tags = null;
        if (tags != null) {
            converted_tags = tags.split("\"");
        }

        List<String> usefulTags = new ArrayList<String>();
        if (converted_tags != null) {
            for (int i = 0; i < converted_tags.length; i++) {
                String tag = converted_tags[i];
                if (tag.length() == 0) {
                    continue;
                } else {
                    // machine tags (namespace:predicate=value) are not shown
                    Pattern p = Pattern.compile(".+:.+=.+");
                    Matcher m = p.matcher(tag);
                    // matches() needs the whole tag to fit: at least one character before the
                    // colon, between the colon and the equals sign, and after it. For example,
                    // ns:key=val is dropped, while key=val and beach are kept.
                    if (m.matches()) {
                    } else {
                        usefulTags.add(tag);
                    }
                }
            }
        }

        // When no tags are usable the section is hidden, but the rows already in tagWrapper stay
        // in it.
        if (usefulTags.size() == 0) {
            tagContainer.setVisibility(GONE);
        } else {
            tagContainer.setVisibility(VISIBLE);
            // Old rows are removed first, so repeated calls do not stack duplicate tags.
            tagWrapper.removeAllViews();

            List<View> itemViews = new ArrayList<View>();
            List<Integer> itemViewWidthes = new ArrayList<Integer>();

            LayoutParams itemViewLP = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.0f);
            // Each tag is measured with UNSPECIFIED specs to get its natural width before any row
            // exists. That width plus tagItemSpacing is the space it takes in a row.
            int itemViewWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int itemViewHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int i = 0;
            for (; i < usefulTags.size(); i++) {
                // inflate item view
                TextView item = (TextView) inflater.inflate(
                        R.layout.photo_info_tag_item, null);
                item.setText(usefulTags.get(i));
                item.measure(itemViewWidthSpec, itemViewHeightSpec);

                itemViews.add(item);
                itemViewWidthes.add(item.getMeasuredWidth() + tagItemSpacing);
            }

            LayoutParams lineLayoutParams = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.0f);
            LinearLayout line = new LinearLayout(context);
            // Top and bottom row margins come from a dimension resource. The same params object is
            // used for every row added to tagWrapper.
            int marginTB = (int) getResources().getDimension(R.dimen.photo_info_tag_top_bottom_margin);
            lineLayoutParams.setMargins(0, marginTB, 0, marginTB);
            line.setOrientation(LinearLayout.HORIZONTAL);
            int remainingWidth = availableTagWidth;
            for (i = 0; i < usefulTags.size(); i++) {
                int startWidth = itemViewWidthes.get(i);
                View itemView = itemViews.get(i);
                // Greedy packing: a tag starts a new row when its width is at least the remaining
                // width, unless the current row is still empty. An oversized tag on an empty row
                // is placed anyway, so the loop always moves on. Example with 1000 px available
                // and tags costing 400, 400 and 300: the first two leave 200; the third needs 300,
                // which is at least 200, so the row is closed and the third tag goes first on a
                // new row.
                if ((startWidth >= remainingWidth) && (remainingWidth != availableTagWidth)) {
                    // add line
                    tagWrapper.addView(line, lineLayoutParams);

                    // new line
                    line = new LinearLayout(context);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    remainingWidth = availableTagWidth; // reset
                    // Cancels the loop's i++ so the same tag is tried again. Because
                    // remainingWidth was just reset to the full width, the retry always takes the
                    // else branch.
                    i--; // start the item again
                } else {
                    itemViewLP.setMargins(tagItemSpacing, 0, 0, 0);
                    line.addView(itemView, itemViewLP);
                    // Each tag view gets its own TagClickListener bound to this view.
                    itemView.setOnClickListener(new TagClickListener(this));
                    remainingWidth -= startWidth;
                }
            }

            // add the last line
            tagWrapper.addView(line, lineLayoutParams);
        }
    }

    /**
     * Prefers the venue-level place name. When Analytics.isSamePlace reports it as the same as the
     * neighborhood name, it falls back to the locality name. A null or empty result, including the
     * case of missing detail data, hides the location row.
     */
    private void showLocation() {
        DataItem.PhotoDetailDataItem detailItem = photoData.detailData;

        // show location
        String locationName = null;
        if (detailItem != null) {
            locationName = detailItem.getPlaceName("photodetail_venue");
            if (Analytics.isSamePlace(locationName, detailItem.neighborhoodName)) {
                locationName = detailItem.getPlaceName("photodetail_locality");
            }
        }

        if ((locationName == null) || (locationName.length() <= 0)) {
            locationContainer.setVisibility(GONE);
        } else {
            locationView.setText(locationName);
            locationContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The bar is shown only when all five keys are present in the map: Exposure, Focal Length, ISO
     * Speed, Aperture and Flash. Missing exif data or any missing key hides it.
     */
    private void showExifData() {
        DataItem.PhotoExifDataItem exifItem = photoData.exifData;
        if (exifItem == null) {
            Logger.debug("PhotoInfoView", "showExifData  not get yet");
            exifContainer.setVisibility(GONE);
            return;
        }

        String exposure = exifItem.exifData.get("Exposure");
        String focalLength = exifItem.exifData.get("Focal Length");
        String isoSpeed = exifItem.exifData.get("ISO Speed");
        String aperture = exifItem.exifData.get("Aperture");
        String flash = exifItem.exifData.get("Flash");

        if ((exposure == null) || (focalLength == null) || (isoSpeed == null) || (aperture == null)
                || (flash == null)) {
            exifContainer.setVisibility(GONE);
            return;
        }

        // show exif if we've got it
        exifContainer.setVisibility(VISIBLE);
        exposureView.setText(exposure);
        focalLengthView.setText(focalLength);
        isoView.setText(isoSpeed);
        // Aperture gets an f/ prefix, so 2.8 is shown as f/2.8.
        apertureView.setText("f/" + aperture);

        // Only the exact value Fired selects the flash-on image; any other value selects the off
        // image.
        if ("Fired".equals(flash)) {
            flashIcon.setImageResource(R.drawable.photo_info_focus_on);
        } else {
            flashIcon.setImageResource(R.drawable.photo_info_focus_off);
        }
    }

    /**
     * Needs both people tags and detail data, and hides the row if either is missing.
     */
    public void showPeopleCount() {
        List peopleTags = photoData.peopleTags;
        if (peopleTags == null) {
            peopleTagContainer.setVisibility(GONE);
            return;
        }

        DataItem.PhotoDetailDataItem detailItem = photoData.detailData;
        if (detailItem == null) {
            peopleTagContainer.setVisibility(GONE);
            return;
        }

        // && binds tighter than ||, so the count shows when contentRating is exactly 1 even with
        // zero tags, or when it is below 1 and there is at least one tag. Any rating above 1 hides
        // the row. For example, rating 0 with 3 tags shows 3, and rating 1 with no tags shows 0.
        if (detailItem.contentRating == 1 || detailItem.contentRating < 1
                && peopleTags.size() > 0) {
            peopleCountView.setText(String.valueOf(peopleTags.size()));
            peopleTagContainer.setVisibility(VISIBLE);
            peopleTagContainer.setOnClickListener(new PeopleClickListener(this));
        } else {
            peopleTagContainer.setVisibility(GONE);
        }
    }

    /**
     * If alsoIn data has not arrived, returns with visibility unchanged. A null or empty set list
     * hides the section. Otherwise one row per set is rebuilt, showing the icon, title, photo
     * count, view count and comment count.
     */
    private void showSets() {
        DataItem.PhotoAlsoInDataItem alsoinData = photoData.alsoInData;
        if (alsoinData == null) {
            Logger.debug("PhotoInfoView", "showSets  set list not get yet");
            return;
        }

        List<DataItem.FolderDataItem> sets = alsoinData.sets;
        if ((sets == null) || (sets.size() == 0)) {
            setContainer.setVisibility(GONE);
            return;
        }

        // show those sets
        setContainer.setVisibility(VISIBLE);
        setList.removeAllViews();
        for (int i = 0; i < sets.size(); i++) {
            // inflate item view
            DataItem.FolderDataItem detailItem = sets.get(i);
            // Inflated with setList as parent but attachToRoot false, so the row gets that
            // parent's layout params and is added explicitly further down.
            ViewGroup setItem = (ViewGroup) inflater.inflate(
                    R.layout.photo_info_alsoin_item, setList, false);

            // load image
            ImageView imageView = (ImageView) setItem.findViewById(R.id.folder_icon);
            setImageLoader.loadIcon(imageView, detailItem, false,
                    PhotoSize.SmallSquare);

            // load texts
            ((TextView) setItem.findViewById(R.id.folder_name)).setText(detailItem.title);

            // The count adds photos and videos. Exactly 1 uses the singular string; other totals
            // use the locale's digit grouping, so 1234 becomes 1,234 in an English locale.
            int totalFolderPhotoCount = detailItem.photoCount + detailItem.videoCount;
            String folderPhotoCountStr = null;
            if (totalFolderPhotoCount == 1) {
                folderPhotoCountStr = context.getResources().getString(
                        R.string.member_profile_photo_count);
            } else {
                folderPhotoCountStr = String.format(
                        getResources().getString(R.string.member_profile_photo_counts),
                        NumberFormat.getIntegerInstance().format(totalFolderPhotoCount));
            }
            ((TextView) setItem.findViewById(R.id.folder_photo_count))
                    .setText(String.valueOf(folderPhotoCountStr));
            ((TextView) setItem.findViewById(R.id.folder_view_count))
                    .setText(String.valueOf(detailItem.viewCount));
            ((TextView) setItem.findViewById(R.id.folder_comment_count))
                    .setText(String.valueOf(detailItem.commentCount));

            // click listener
            setItem.setOnClickListener(new SetClickListener(this, detailItem));

            // add
            setList.addView(setItem);
            // Dividers go only between rows, so n sets get n-1 dotted dividers, each 1 px tall and
            // stretched to full width.
            if (i != sets.size() - 1) {
                // add divider
                ImageView dividerView = new ImageView(context);
                dividerView.setImageResource(R.drawable.line_dotted);
                dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
                setList.addView(dividerView, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * Follows the same flow as showSets, using the group list from alsoIn data. Each row shows the
     * group name, photo count and member count.
     */
    private void showGroups() {
        DataItem.PhotoAlsoInDataItem alsoinData = photoData.alsoInData;
        if (alsoinData == null) {
            Logger.debug("PhotoInfoView", "showGroups  set list not get yet");
            return;
        }

        List<DataItem.GroupCommonDataItem> groups = alsoinData.groups;
        if ((groups == null) || (groups.size() == 0)) {
            groupContainer.setVisibility(GONE);
            return;
        }

        // show those groups
        groupContainer.setVisibility(VISIBLE);
        groupList.removeAllViews();

        for (int i = 0; i < groups.size(); i++) {
            DataItem.GroupCommonDataItem detailItem = groups.get(i);
            ViewGroup groupItem = (ViewGroup) inflater.inflate(
                    R.layout.photo_info_group_item, groupList, false);

            // load image
            ImageView imageView = (ImageView) groupItem.findViewById(R.id.group_icon);
            groupImageLoader.loadIcon(imageView, detailItem, false,
                    PhotoSize.SmallSquare);

            // load texts
            ((TextView) groupItem.findViewById(R.id.group_name)).setText(detailItem.name);

            // The group photo count is photoCount alone, with singular wording only for exactly 1.
            int totalGroupPhotoCount = detailItem.photoCount;
            String groupPhotoCountStr = null;
            if (totalGroupPhotoCount == 1) {
                groupPhotoCountStr = context.getResources().getString(
                        R.string.member_profile_photo_count);
            } else {
                groupPhotoCountStr = String.format(
                        getResources().getString(R.string.member_profile_photo_counts),
                        NumberFormat.getIntegerInstance().format(totalGroupPhotoCount));
            }
            ((TextView) groupItem.findViewById(R.id.group_photo_count))
                    .setText(String.valueOf(groupPhotoCountStr));

            // The member count follows the same singular/plural rule with its own strings.
            int totalGroupMemberCount = detailItem.memberCount;
            String memberCountStr = null;
            if (totalGroupMemberCount == 1) {
                memberCountStr = context.getResources().getString(R.string.group_member_single);
            } else {
                memberCountStr = String.format(
                        context.getResources().getString(R.string.group_member_plural),
                        NumberFormat.getIntegerInstance().format(totalGroupMemberCount));
            }
            ((TextView) groupItem.findViewById(R.id.group_member_count)).setText(memberCountStr);

            // click listener
            groupItem.setOnClickListener(new GroupClickListener(this, detailItem));

            groupList.addView(groupItem);
            // add dotted line
            if (i != groups.size() - 1) {
                // As with sets, a divider follows every row except the last.
                ImageView dividerView = new ImageView(context);
                dividerView.setImageResource(R.drawable.line_dotted);
                dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
                groupList.addView(dividerView, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * Does nothing until photoData, its detail data and its alsoIn data are all present. It then
     * builds a queue with one upload operation from the current title, description, tags, privacy,
     * safety level, location permission, set membership and people tags. It starts
     * EditExistingPhotoInfoActivity for result with request code 101, which onActivityResult
     * checks.
     */
    public void editPhoto() {
        DataItem.PhotoCommonDataItem photo = null;
        DataItem.PhotoDetailDataItem detail = null;
        DataItem.PhotoAlsoInDataItem alsoin = null;
        if (photoData == null) {
            return;
        }

        photo = photoData.commonData;
        detail = photoData.detailData;
        if (detail == null) {
            Logger.debug("PhotoInfoView", "edit  have not get detail data yet, just return");
            return;
        }

        alsoin = photoData.alsoInData;
        if (null == alsoin) {
            Logger.debug("PhotoInfoView", "edit  have not get alsoin data yet, just return");
            return;
        }

        Intent intent = new Intent();
        MultipleUploadDataStructure.UploadOperationQueue operationQueue = new MultipleUploadDataStructure.UploadOperationQueue();
        MultipleUploadDataStructure.UploadOperation operation = new MultipleUploadDataStructure.UploadOperation();
        operation.description = detail.description;
        operation.title = photo.title;
        operation.tags = detail.tags;

        // All three privacy flags are derived from the single visibility value through
        // PhotoPrivacy.
        operation.isFamily = PhotoPrivacy.isFamily(detail.visibility);
        operation.isFriend = PhotoPrivacy.isFriend(detail.visibility);
        operation.isPublic = PhotoPrivacy.isPublic(detail.visibility);

        operation.safetyLevel = SafetyLevel.fromValue(detail.safetyLevel);

        // Location counts as present only when both coordinates exist. It is then kept private
        // unless geoPermission equals 1.
        if (detail.latitude != null && detail.longitude != null) {
            operation.setHasLocationData(true);
            operation.keepLocationPrivate = detail.geoPermission != 1;
        }

        operation.photoSid = photoData.getPhotoId();
        operation.flags = detail.geoPermission;
        // the albums the photo is in start out selected
        if (alsoin.sets != null) {
            // Every set the photo is already in is pre-selected, keyed by its data-source id.
            for (DataItem.FolderDataItem set : alsoin.sets) {
                operation.selectedSets.mExistingSetMap.put(set.dataSource.id,
                        new MultipleUploadDataStructure.ExistingSet(set.title, set.dataSource.id));
            }
        }
        operation.peopleTags = photoData.peopleTags;

        operationQueue.operations.add(operation);
        intent.putExtra("upload parameter", operationQueue);
        intent.putExtra("intent_edit_detail", true);
        intent.putExtra("intent_media_type", photo.mediaType);
        // The common and detail items are cast to Parcelable here, so their types must implement
        // it or the cast throws.
        intent.putExtra("photo", (Parcelable) photo);
        intent.putExtra("photo_des", (Parcelable) detail);
        intent.setClass(context, EditExistingPhotoInfoActivity.class);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    /**
     * Hand over some activity results
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 101, the edit started by editPhoto, is handled. On RESULT_OK the returned
        // data is merged in; on result code 2000 that code is passed on as the host's result and
        // the host finishes.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {

                // tell whether the edit succeeded
                if (data.getBooleanExtra("intent_edit_detail_result", false)) {
                    Toast.makeText(context, R.string.edit_info_edit_success,
                            android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.edit_info_edit_failed,
                            android.widget.Toast.LENGTH_SHORT).show();
                }

                // read the edited data
                DataItem.PhotoCommonDataItem item = (DataItem.PhotoCommonDataItem) data
                        .getSerializableExtra("photo_common_data");
                DataItem.PhotoDetailDataItem detailItem = (DataItem.PhotoDetailDataItem) data
                        .getSerializableExtra("photo_detail_data");
                DataItem.PhotoAlsoInDataItem alsoin = (DataItem.PhotoAlsoInDataItem) data
                        .getSerializableExtra("photo_alsoin_data");
                DataItem.PhotoCanShareDataItem canShare = (DataItem.PhotoCanShareDataItem) data
                        .getSerializableExtra("photo_canshare_data");
                DataItem.PeopleTagInfo peopleTagInfo = (DataItem.PeopleTagInfo) data
                        .getSerializableExtra("photo_people_data");
                // hasEdited is set when any of the five returned items is non-null. updateData
                // receives all five, including any nulls.
                if ((item != null) || (detailItem != null) || (alsoin != null)
                        || (canShare != null) || (peopleTagInfo != null)) {
                    hasEdited = true;
                }

                // The presenter is updated before updateAllViews, so the redraw reads the edited
                // values.
                photoData.updateData(item, detailItem, alsoin, canShare, peopleTagInfo);
                updateAllViews();

                // The host activity's result carries the updated common, detail and can-share data
                // under result code 200.
                Intent outData = new Intent();
                outData.putExtra("intent_has_edit", true);
                outData.putExtra("photo_common_data", (Serializable) photoData.commonData);
                outData.putExtra("photo_detail_data", (Serializable) photoData.detailData);
                outData.putExtra("photo_canshare_data", (Serializable) photoData.canShareData);
                ((Activity) context).setResult(200, outData);
            } else if (resultCode == 2000) {
                ((Activity) context).setResult(2000);
                ((Activity) context).finish();
            }
        }
    }
}
