/*
 * Returns the picker's choice to the calling screen. The id list is copied into an ArrayList as
 * the extra requires, and textEdited is sent along as the search flag.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Done in the group picker: the chosen group ids go back to the details screen, with whether the
 * search was used.
 */
final class GroupsDoneClickListener implements View.OnClickListener {
    private final SelectGroupsActivity activity;

    GroupsDoneClickListener(SelectGroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putStringArrayListExtra("intent_para_select_groups_operation_list",
                new ArrayList<String>(activity.operationList));
        // True once any text change has happened, even if the field was emptied again.
        data.putExtra("search", activity.textEdited);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
