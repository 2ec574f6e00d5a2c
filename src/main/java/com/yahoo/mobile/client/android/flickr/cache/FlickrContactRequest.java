/*
 * Turns one queued contact operation into a Flickr API call. execute picks the add, remove, block,
 * unblock or edit call by the operation's type and returns that call's sequence id. parse reads
 * the resulting person from the response listener, and getName gives a per-type request name. Two
 * requests are equal only when they hold the very same operation object, so hashCode delegates to
 * that object.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FlickrContactRequest extends FlickrRequest<FlickrPerson> {
  public FlickrContactRequest(ContactManager contactManager, ContactOperation contact) {
    m_contact = contact;
  }
  
  @Override
  public final String getName() {
    // Types outside the five handled cases keep this fallback name.
    String name = "FlickrUnknown";
    switch (m_contact.getType()) {
      case FOLLOW:
        name = "FlickrContactAdd";
        break;
      case UNFOLLOW:
        name = "FlickrContactRemove";
        break;
      case BLOCK:
        name = "FlickrContactBlock";
        break;
      case UNBLOCK:
        name = "FlickrContactUnblock";
        break;
      case EDIT_RELATIONSHIP:
        name = "FlickrContactEdit";
        break;
    }
    return name;
  }
  
  @Override
  public final boolean equals(Object other) {
    boolean equal = (other == this);
    if (!equal && other != null && other instanceof FlickrContactRequest) {
      FlickrContactRequest likeRequestOther = (FlickrContactRequest) other;
      // Identity of the operations, not equals, decides equality. Two operations with identical
      // fields still give unequal requests.
      equal = (likeRequestOther.m_contact == m_contact);
    }
    return equal;
  }
  
  @Override
  public final int hashCode() {
    return m_contact.hashCode();
  }
  
  @Override
  public final FlickrPerson parse(FlickrResponseListener responseListener) {
    return responseListener.getPerson();
  }
  
  @Override
  public final long execute(Flickr flickr, FlickrResponseListener responseListener) {
    // Stays 0 when the type matches no case, and then no call is made.
    long sequenceId = 0;
    switch (m_contact.getType()) {
      case FOLLOW:
        // Only FOLLOW passes the silent flag. EDIT_RELATIONSHIP sends friend and family alone.
        sequenceId = flickr.addContact(m_contact.getUserId(), m_contact.isFriend(), m_contact.isFamily(), m_contact.isSilent(), responseListener);
        break;
      case UNFOLLOW:
        sequenceId = flickr.removeContact(m_contact.getUserId(), responseListener);
        break;
      case BLOCK:
        sequenceId = flickr.blockContact(m_contact.getUserId(), responseListener);
        break;
      case UNBLOCK:
        sequenceId = flickr.unblockContact(m_contact.getUserId(), responseListener);
        break;
      case EDIT_RELATIONSHIP:
        sequenceId = flickr.editContact(m_contact.getUserId(), m_contact.isFriend(), m_contact.isFamily(), responseListener);
        break;
    }
    return sequenceId;
  }

  private ContactOperation m_contact;
}
