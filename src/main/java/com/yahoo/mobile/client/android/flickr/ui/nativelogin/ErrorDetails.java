/*
 * Mutable holder with one field; nothing shown here sets it.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

/** More about a sign-in error than its code: the server's message, if any. */
class ErrorDetails {
    String message;
}
