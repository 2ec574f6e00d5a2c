/*
 * Three choices: no panel, the comments, or the sharing panel.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** What the photo screen opens once it has scrolled back to the photo. */
enum PanelState {
    NORMAL, SHOW_COMMENTS, SHOW_SHARING
}
