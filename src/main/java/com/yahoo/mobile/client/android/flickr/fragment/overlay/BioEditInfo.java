/*
 * Lists the profile fields shown in the about section. Each field has a fixed English label, a
 * string resource id for the displayed label, and a flag saying whether the user may edit it.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.R;

public enum BioEditInfo {

    /**
     * STORAGE and DATE_JOINED are read-only; every other constant is editable.
     */
    STORAGE("Storage", R.string.about_profile_storage, false),
    DATE_JOINED("Date Joined", R.string.about_profile_date_joined, false),
    DESCRIPTION("Description", R.string.about_profile_description, true),
    OCCUPATION("Occupation", R.string.about_profile_occupation, true),
    CURRENT_CITY("Current city", R.string.about_profile_current_city, true),
    HOMETOWN("Hometown", R.string.about_profile_hometown, true),
    EMAIL("Email", R.string.about_profile_email, true),
    WEBSITE("Website", R.string.about_profile_website, true),
    TUMBLR("Tumblr", R.string.about_profile_tumblr, true),
    FACEBOOK("Facebook", R.string.about_profile_facebook, true),
    TWITTER("Twitter", R.string.about_profile_twitter, true),
    INSTAGRAM("Instagram", R.string.about_profile_instagram, true),
    PINTEREST("Pinterest", R.string.about_profile_pinterest, true);

    private final String label;
    private int labelResId;
    private final boolean editable;

    public final boolean isEditable() {
        return editable;
    }

    private BioEditInfo(String label, int labelResId, boolean editable) {
        this.label = label;
        this.labelResId = labelResId;
        this.editable = editable;
    }

    public final int getLabelResId() {
        return labelResId;
    }

    /**
     * Returns the hard-coded English text; the localized text comes from getLabelResId.
     */
    public final String getLabel() {
        return label;
    }

}
