/*
 * Marks a picture load as being for the shown photo or for its next or previous neighbor.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** Which photo of the slide show a picture is loaded for. */
enum PhotoLoadType {
    Current, Next, Previous
}
