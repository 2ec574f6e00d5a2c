/*
 * Network request that sends one pending profile's bio fields to Flickr in a single
 * setProfileBioInfos call; processQueue queues it on the manager's RequestQueue together with a
 * ProfileRequestCallback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetProfileTask extends FlickrRequest<Void> {
    /**
     * The profile to upload; equals and hashCode are based on it.
     */
    private FlickrProfile profile;

    public SetProfileTask(final ProfileSyncManager profileSyncManager,
                          final FlickrProfile flickrProfile) {
        this.profile = flickrProfile;
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener flickrResponseListener) {
        // Ten fields are read in a fixed order, description first and pinterest last, and passed
        // by position, so this order must match the setProfileBioInfos parameters; a null field is
        // passed as null.
        final String description = this.profile.getDescription();
        final String s = description == null ? null : description;
        final String occupation = this.profile.getOccupation();
        final String s2 = occupation == null ? null : occupation;
        final String currentCity = this.profile.getCurrentCity();
        final String s3 = currentCity == null ? null : currentCity;
        final String homeTown = this.profile.getHomeTown();
        final String s4 = homeTown == null ? null : homeTown;
        final String website = this.profile.getWebsite();
        final String s5 = website == null ? null : website;
        final String tumblr = this.profile.getTumblr();
        final String s6 = tumblr == null ? null : tumblr;
        final String facebook = this.profile.getFacebook();
        final String s7 = facebook == null ? null : facebook;
        final String twitter = this.profile.getTwitter();
        final String s8 = twitter == null ? null : twitter;
        final String instagram = this.profile.getInstagram();
        final String s9 = instagram == null ? null : instagram;
        final String pinterest = this.profile.getPinterest();
        // The long returned by setProfileBioInfos goes straight back to the caller.
        return flickr.setProfileBioInfos(s, s2, s3, s4, s5, s6, s7, s8, s9, pinterest == null ? null : pinterest,
                flickrResponseListener);
    }

    // requests are equal when they carry the same profile instance
    @Override
    public final boolean equals(final Object o) {
        // A task always equals itself.
        if (o == this) {
            return true;
        }
        if (o != null) {
            if (o instanceof SetProfileTask) {
                // Equality compares profile references, not contents, so two tasks built from
                // separate profiles with identical fields are not equal.
                return ((SetProfileTask)o).profile == this.profile;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the same profile object, so tasks that are equal by reference always
        // share a hash code; a null profile would throw NullPointerException here.
        return this.profile.hashCode();
    }

    @Override
    public final String getName() {
        // The same constant name for every instance.
        return "FlickrSetProfile";
    }

    @Override
    public final boolean shouldCache() {
        // Returns true for every profile upload.
        return true;
    }
}
