/*
 * Displays a photo's extra information (photo privacy, location privacy, safety level, license and
 * EXIF rows) on a screen with the action bar hidden. onCreate pulls three serialized data items
 * from the launching intent and hands them to a PhotoDetailPresenter. It then binds every view in
 * registerSignOutReceiver and renders once through updateViews. Each show method reads the
 * presenter's detailData or exifData and either hides its whole section or shows it with an icon
 * and text chosen from the stored value. The presenter and the bound view fields are the only
 * shared state, so view binding must finish before any rendering.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.PhotoPrivacy;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.Map;

public class PhotoAdditionalInfoActivity extends FlickrBaseActivity2  {
    
    /**
     * Holds the three data items; every show method reads detailData or exifData from here rather
     * than from the intent.
     */
    PhotoDetailPresenter model;
    
    /**
     * Each section has a container whose visibility is set as a whole, plus an icon and text that
     * are replaced to match the current value.
     */
    LinearLayout photoPrivacyContainer;
    ImageView photoPrivacyIcon;
    TextView photoPrivacyText;
    
    LinearLayout locationPrivacyContainer;
    ImageView locationPrivacyIcon;
    TextView locationPrivacyText;
    
    LinearLayout safetyLevelContainer;
    ImageView safetyLevelIcon;
    TextView safetyLevelText;
    
    /**
     * The license icons are hidden together and then switched on per license code, so several can
     * be visible at once.
     */
    private LinearLayout licenseContainer;
    private ImageView licenseAllRightsIcon;
    private ImageView licenseShareAlikeIcon;
    private ImageView licenseAttributionIcon;
    private ImageView licenseNoDerivesIcon;
    private ImageView licenseNonCommercialIcon;
    private ImageView licenseGovernmentIcon;
    private TextView licenseText;
    
    /**
     * exifContainer wraps the section and is hidden when there are no entries; exifList receives
     * one inflated row per entry.
     */
    private LinearLayout exifContainer;
    private LinearLayout exifList;
    
    /**
     * Created in registerSignOutReceiver and used by showExif to inflate rows; it is null until
     * then.
     */
    LayoutInflater inflater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_additionalinfo);
        getFlickrActionBar().setVisibility(View.GONE);
        
        Intent intent = getIntent();
        // A missing extra comes back as null; the show methods hide any section whose detailData
        // or exifData is null instead of failing.
        DataItem.PhotoCommonDataItem photo = (DataItem.PhotoCommonDataItem)intent.getSerializableExtra("photo_common_data");
        DataItem.PhotoDetailDataItem detail = (DataItem.PhotoDetailDataItem)intent.getSerializableExtra("photo_detail_data");
        DataItem.PhotoExifDataItem exif = (DataItem.PhotoExifDataItem)intent.getSerializableExtra("photo_exif_data");
        
        model = new PhotoDetailPresenter(this, null);
        model.setData(photo, detail, exif);
        model.setUpdateListener(new PhotoInfoUpdateListener(this));
        model.setErrorListener(new PhotoInfoErrorListener(this));
        // Binds every view field and the inflater; it has to run before updateViews, whose show
        // methods dereference those fields.
        registerSignOutReceiver();
        updateViews();
        Analytics.trackPage("addtionalinfo");
    }
    
    /**
     * Looks up views in the photo_additionalinfo layout, so it only works after setContentView in
     * onCreate.
     */
    void registerSignOutReceiver() {
        photoPrivacyContainer = (LinearLayout) findViewById(R.id.photo_additional_photoprivacy_container);
        photoPrivacyIcon = (ImageView) findViewById(R.id.photo_additional_photoprivacy_visible_icon);
        photoPrivacyText = (TextView) findViewById(R.id.photo_additional_photoprivacy_visible);
        
        locationPrivacyContainer = (LinearLayout) findViewById(R.id.photo_additional_locationprivacy_container);
        locationPrivacyIcon = (ImageView)findViewById(R.id.photo_additional_locationprivacy_visible_icon);
        locationPrivacyText = (TextView)findViewById(R.id.photo_additional_locationprivacy_visible);
        
        safetyLevelContainer = (LinearLayout)findViewById(R.id.photo_additional_safetylevel_container);
        safetyLevelIcon = (ImageView)findViewById(R.id.photo_additional_safetylevel_icon);
        safetyLevelText = (TextView)findViewById(R.id.photo_additional_safetylevel_text);
        
        licenseContainer = (LinearLayout)findViewById(R.id.photo_additional_license_container);
        licenseAllRightsIcon = (ImageView)findViewById(R.id.license_all_rights);
        licenseAttributionIcon = (ImageView)findViewById(R.id.license_attribute);
        licenseNoDerivesIcon = (ImageView)findViewById(R.id.license_no_derives);
        licenseNonCommercialIcon = (ImageView)findViewById(R.id.license_non_commercial);
        licenseShareAlikeIcon = (ImageView)findViewById(R.id.license_share_alike);
        licenseGovernmentIcon = (ImageView)findViewById(R.id.license_government_work);
        licenseText = (TextView)findViewById(R.id.license_text);
        
        exifContainer =  (LinearLayout)findViewById(R.id.photo_additional_exif_container);
        exifList = (LinearLayout)findViewById(R.id.photo_additional_exif_list);
        
        inflater = LayoutInflater.from(this);
    }
    
    /**
     * Renders every section from the presenter's current data. Each section sets its visibility on
     * every path, so this can be re-run after the data changes without leftovers.
     */
    void updateViews() {
        showPrivacy();
        showExif();
    }
    
    void showExif() {
        DataItem.PhotoExifDataItem exit = model.exifData;
        // Hides the section when there is no EXIF item or its map is empty; otherwise the list is
        // rebuilt from scratch.
        if (exit == null || exit.exifData.size() == 0) {
            exifContainer.setVisibility(View.GONE);
        } else {
            // Clearing first keeps repeated calls from stacking duplicate rows.
            exifList.removeAllViews();
            for (Map.Entry<String,String> pairs: exit.exifData.entrySet()) {
                // Passing exifList as parent with attachToRoot false lets the row take layout
                // params from the list, while addView below does the actual attaching.
                LinearLayout view = (LinearLayout)inflater.inflate(R.layout.photo_additionalinfo_exit_item, exifList, false);
                TextView tv = (TextView)view.findViewById(R.id.exit_tag_name);
                // Key and value share one text view, separated by a space: key "Model" with value
                // "X100" becomes "Model X100". Rows follow the map's iteration order.
                tv.setText(pairs.getKey() + " " + pairs.getValue());
                exifList.addView(view);
            }
            exifContainer.setVisibility(View.VISIBLE);
        }
    }
    
    void showPrivacy() {
        showPhotoPrivacy();
        showLocationPrivacy();
        showSafetyLevel();
        showLicense();
    }
    
    private void showPhotoPrivacy() {
        // The section is hidden when either the detail item or its privacy value is missing.
        if (model.detailData == null) {
            photoPrivacyContainer.setVisibility(View.GONE);
            return;
        } 
        PhotoPrivacy privacy = model.detailData.privacy;
        if (privacy == null) {
            photoPrivacyContainer.setVisibility(View.GONE);
            return;
        }
        photoPrivacyContainer.setVisibility(View.VISIBLE);
        // FAMILY_FRIENDS, FRIENDS and FAMILY share the friend icon and differ only in text, while
        // PUBLIC gets its own icon. Any other PhotoPrivacy value falls through to the private icon
        // and text.
        if (privacy == PhotoPrivacy.FAMILY_FRIENDS) {
            photoPrivacyIcon.setImageResource(R.drawable.icn_friend);
            photoPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_family_friends);
        } else if (privacy == PhotoPrivacy.PUBLIC) {
            photoPrivacyIcon.setImageResource(R.drawable.icn_public);
            photoPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_all);
        } else if (privacy == PhotoPrivacy.FRIENDS) {
            photoPrivacyIcon.setImageResource(R.drawable.icn_friend);
            photoPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_friends);
        } else if (privacy == PhotoPrivacy.FAMILY) {
            photoPrivacyIcon.setImageResource(R.drawable.icn_friend);
            photoPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_family);
        } else {
            photoPrivacyIcon.setImageResource(R.drawable.icn_private);
            photoPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_you);
        }
    }
    
    private void showLocationPrivacy() {
        if (model.detailData == null) {
            locationPrivacyContainer.setVisibility(View.GONE);
            return;
        } 
        // geo permission is a set of bit flags; the first matching flag decides the text
        short privacy = model.detailData.geoPermission;
        // A value of 0 has no flags set and hides the section.
        if (privacy == 0) {
            locationPrivacyContainer.setVisibility(View.GONE);
            return;
        }
        locationPrivacyContainer.setVisibility(View.VISIBLE);
        // Branch order matters. 0x2 is tested first, so 0x2|0x8 shows the "all" text. The combined
        // 0x8 and 0x10 case must come before either alone, so 0x18 shows family-and-friends rather
        // than just friends. A nonzero value with none of these bits, such as 0x1, reaches the
        // private branch.
        if ((privacy & (short)0x2) != 0) {
            locationPrivacyIcon.setImageResource(R.drawable.icn_public);
            locationPrivacyText.setText(R.string.photo_additionalinfo_location_privacy_all);
        } else if ((privacy & (short)0x4) != 0) {
            locationPrivacyIcon.setImageResource(R.drawable.icn_friend);
            locationPrivacyText.setText(R.string.photo_additionalinfo_location_privacy_contacts);
        } else if ((privacy & (short)0x8) != 0 && (privacy & (short)0x10) != 0) {
            locationPrivacyIcon.setImageResource(R.drawable.icn_friend);
            // The location section reuses the photo-privacy strings for these three cases.
            locationPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_family_friends);
        } else if ((privacy & (short)0x8) != 0) {
            locationPrivacyIcon.setImageResource(R.drawable.icn_friend);
            locationPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_friends);
        } else if ((privacy & (short)0x10) != 0) {
            locationPrivacyIcon.setImageResource(R.drawable.icn_friend);
            locationPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_family);
        } else {
            locationPrivacyIcon.setImageResource(R.drawable.icn_private);
            locationPrivacyText.setText(R.string.photo_additionalinfo_photo_privacy_you);
        }
    }
    
    private void showSafetyLevel() {
        if (model.detailData == null) {
            safetyLevelContainer.setVisibility(View.GONE);
            return;
        } 
        // -1 hides the section. Any other value is compared against SafetyLevel ordinals, so
        // reordering that enum's constants would change which text is shown.
        short safeLevel = model.detailData.safetyLevel;
        if (safeLevel == -1) {
            safetyLevelContainer.setVisibility(View.GONE);
            return;
        }
        safetyLevelContainer.setVisibility(View.VISIBLE);
        if (safeLevel == SafetyLevel.Safe.ordinal()) {
            safetyLevelIcon.setImageResource(R.drawable.icn_public);
            safetyLevelText.setText(R.string.edit_info_safety_level_safe);
        } else if (safeLevel == SafetyLevel.Moderate.ordinal()) {
            safetyLevelIcon.setImageResource(R.drawable.icn_friend);
            safetyLevelText.setText(R.string.edit_info_safety_level_moderate);
        } else if (safeLevel == SafetyLevel.Restricted.ordinal()) {
            safetyLevelIcon.setImageResource(R.drawable.icn_private);
            safetyLevelText.setText(R.string.edit_info_safety_level_restricted);
        } else {
            safetyLevelContainer.setVisibility(View.GONE);
            return;
        }
    }
    
    private void showLicense() {
        if (model.detailData == null) {
            licenseContainer.setVisibility(View.GONE);
            return;
        } 
        // The container is shown before the switch; the default branch hides it again for unknown
        // codes.
        licenseContainer.setVisibility(View.VISIBLE);
        short license = model.detailData.license;
        
        // All icons start hidden so icons from an earlier call don't linger; the switch then turns
        // on just the set for this code.
        licenseAllRightsIcon.setVisibility(View.GONE);
        licenseAttributionIcon.setVisibility(View.GONE);
        licenseNonCommercialIcon.setVisibility(View.GONE);
        licenseShareAlikeIcon.setVisibility(View.GONE);
        licenseNoDerivesIcon.setVisibility(View.GONE);
        licenseGovernmentIcon.setVisibility(View.GONE);
        
        String licenseTextSummary = "";
        // Code 0 shows only the all-rights icon and its own text. Codes 1 to 6 show combinations
        // of the attribution, non-commercial, share-alike and no-derives icons with the
        // some-rights text; 3, for example, shows attribution, non-commercial and no-derives. Code
        // 8 shows the government icon with the same some-rights text.
        switch(license) {
        case 0:
            licenseAllRightsIcon.setVisibility(View.VISIBLE); 
            licenseTextSummary = getString(R.string.license_all_rights);
            break;
        case 1:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseNonCommercialIcon.setVisibility(View.VISIBLE);
            licenseShareAlikeIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 2:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseNonCommercialIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 3:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseNonCommercialIcon.setVisibility(View.VISIBLE);
            licenseNoDerivesIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 4:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 5:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseShareAlikeIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 6:
            licenseAttributionIcon.setVisibility(View.VISIBLE);
            licenseNoDerivesIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        case 8:
            licenseGovernmentIcon.setVisibility(View.VISIBLE);
            licenseTextSummary = getString(R.string.license_some_rights);
            break;
        // Any unlisted code, such as 7 or a negative value, hides the whole section and returns
        // before the text is set, so licenseText keeps whatever it held.
        default:
            licenseContainer.setVisibility(View.GONE);
            return;
        }
        licenseText.setText(licenseTextSummary);
    }
}
