/*
 * The action passed to handleControlAction; AutoHideTask passes HIDE.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** What happens to the header and bottom bars of the photo screen. */
enum ControlAction {
    REVERSE, SHOW, HIDE, SHOW_AND_DISAPPEAR
}
