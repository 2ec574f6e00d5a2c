/*
 * Turns one photo location into a Flickr set-location request, passing the photo id, latitude,
 * longitude, accuracy, context and place id to the client together with the response listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/*package*/final class PhotoSetLocationTask extends FlickrRequest<Void>
{
  private PhotoLocationData location;

  public PhotoSetLocationTask(PendingOperationQueue owner, PhotoLocationData location)
  {
    this.location = location;
  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener)
  {
    return flickr.setPhotoLocation(this.location.photoId,
                                   this.location.latitude,
                                   this.location.longitude,
                                   this.location.accuracy,
                                   this.location.context,
                                   this.location.placeId,
                                   listener);
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || !(o instanceof PhotoSetLocationTask)) return false;
    PhotoSetLocationTask c = (PhotoSetLocationTask)o;
    // Equality is identity of the location object, so tasks built from equal but distinct location
    // objects are not equal.
    return c.location == this.location;
  }

  @Override
  public final int hashCode()
  {
    // The hash is taken from the location, which agrees with equals because the same object always
    // gives the same hash.
    return this.location.hashCode();
  }

  @Override
  public final String getName()
  {
    return "FlickrPhotoSetLocation";
  }
}
