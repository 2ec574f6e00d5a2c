/*
 * Serves two screens, and the constructor decides which, because exactly one of the two activity
 * fields is set and the other stays null.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The done button of the tag screen (returns the tags as one comma list) and of the details
 * screen in edit mode (sends the changes of the photo).
 */
final class DoneClickListener implements View.OnClickListener {
    private final AddTagsActivity tagsActivity;
    private final EditInfoActivity editActivity;

    DoneClickListener(AddTagsActivity activity) {
        this.tagsActivity = activity;
        this.editActivity = null;
    }

    DoneClickListener(EditInfoActivity activity) {
        this.tagsActivity = null;
        this.editActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // In edit mode the details activity submits the changes itself, and no result intent is
        // built here.
        if (editActivity != null) {
            editActivity.submitEdit();
            return;
        }
        Intent data = new Intent();
        // The tag parser's string form is the result, and the calling screen reads it under this
        // extra key.
        data.putExtra("intent_para_addtag_operation_list", tagsActivity.tagParser.toString());
        tagsActivity.setResult(Activity.RESULT_OK, data);
        tagsActivity.finish();
    }
}
