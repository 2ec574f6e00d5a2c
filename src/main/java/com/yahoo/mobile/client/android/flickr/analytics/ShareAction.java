/*
 * Edit and share actions, each with a lowercase string value. The value field has no getter and is
 * read directly from within this package.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public enum ShareAction
{
    UPLOAD_EDIT("upload_edit"),
    UPLOAD_NO_EDIT("upload_no_edit"),
    NDE_EDIT("nde_edit"),
    NDE_NO_EDIT("nde_no_edit"),
    NDE_REVERT("nde_revert"),
    AVATAR_EDIT("avatar_edit"),
    AVATAR_NO_EDIT("avatar_no_edit")
    ;

    final String value;
    
    private ShareAction(final String value) {
        this.value = value;
    }
}
