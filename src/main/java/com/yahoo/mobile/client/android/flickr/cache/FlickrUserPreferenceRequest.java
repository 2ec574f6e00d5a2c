package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * A {@link FlickrRequest} for uploading cached {@link ShareRequest} user preference updates.
 */
final class FlickrUserPreferenceRequest extends FlickrRequest<Void> {

  // the cached user preferences
  private ShareRequest preference;

  /**
   * Constructs a request for uploading the user preference
   * 
   * @param preference the user preference.
   */
  public FlickrUserPreferenceRequest(PreferenceUpdateQueue queue, ShareRequest preference) {
    // The queue argument is not kept; only the preference is stored.
    this.preference = preference;
  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener) {
    // Sends the key, the share and batch type values and the priority; a null preference or null
    // type fails here.
    return flickr.updatePreference(this.preference.getKey(), this.preference.getShareType().getValue(), this.preference
        .getBatchType().getLabel(), this.preference.getPriority(), listener);
  }

  @Override
  public final String getName() {
    return "FlickrUserPreference";

  }

  /**
   * Equality is by identity of the held preference, so two requests for equal but distinct
   * preference objects differ.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o == null || !(o instanceof FlickrUserPreferenceRequest)) {
      return false;
    } else {
      return ((FlickrUserPreferenceRequest)o).preference == this.preference;
    }
  }

  /**
   * Throws when the preference is null.
   */
  @Override
  public final int hashCode() {
    return this.preference.hashCode();
  }

}
