/*
 * A holder of one constant that cannot be instantiated; its value points at the mention tag form.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * The form a {@link MentionEditText} writes its mentions in when none is asked for.
 */
final class FormatType {
    /** The mention tag @[u:nsid|name]. */
    static final int DEFAULT = MentionConstants.TYPE_3;

    private FormatType() {
    }
}
