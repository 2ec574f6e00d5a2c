/*
 * Applies a fetched profile privacy result to AppPreferences. It does so only while the user
 * recorded in ProfilePrivacyRequest still owns controller.prefs.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfilePrivacy;

final class ProfilePrivacyApplier implements Runnable {

  private ProfilePrivacyRequest request;
  private FlickrProfilePrivacy profilePrivacy;

  ProfilePrivacyApplier(ProfilePrivacyRequest request, FlickrProfilePrivacy profilePrivacy) {

    this.request = request;
    this.profilePrivacy = profilePrivacy;
  }

  @Override
  public final void run() {

    // Make sure the same user is still signed in.
    if (request.controller.prefs == null || profilePrivacy == null
        || !request.controller.prefs.getUserId().equals(request.userId)) {

      // Null prefs, a null result or a different signed-in user discards the result entirely.
      return;
    }

    // Retrieve the new permissions.
    CommentPermission locationPermission = CommentPermission.fromValue(profilePrivacy
        .getLocationPrivacy());
    CommentPermission emailPermission =
        CommentPermission.fromValue(profilePrivacy.getEmailPrivacy());

    // Each permission is written only when CommentPermission.fromValue returns non-null. An
    // unmapped value leaves that stored setting as it was, and the other permission is still
    // written.
    if (locationPermission != null) {

      AppPreferences.setProfileLocationPrivacy(locationPermission);
    }
    if (emailPermission != null) {

      AppPreferences.setProfileEmailPrivacy(emailPermission);
    }

  }
}
