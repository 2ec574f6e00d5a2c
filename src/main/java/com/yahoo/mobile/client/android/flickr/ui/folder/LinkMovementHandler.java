/*
 * Behaves as a plain LinkMovementMethod. Its only addition is a reference to the FolderHeader it
 * was built for.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.text.method.LinkMovementMethod;

/**
 * Makes the links in the album description of the header clickable.
 */
final class LinkMovementHandler extends LinkMovementMethod {
    private final FolderHeader header;

    LinkMovementHandler(FolderHeader header) {
        this.header = header;
    }
}
