/*
 * Plain holder for one picked contact's id, display name and email.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

/** A picked phone contact. */
class ContactEntry {
    long contactId;
    String name;
    String email;
}
