/*
 * Packs the manager's selection maps and its list of new albums as parcelables, then adds the flag
 * that records whether the search text was ever edited. It returns them with RESULT_OK and closes
 * the picker. The casts need both objects to be Parcelable at run time, or the click throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

/**
 * Done in the album picker: the chosen albums and the albums created for the upload go back to
 * the details screen, with whether the search was used.
 */
final class SetsDoneClickListener implements View.OnClickListener {
    private final SelectSetsActivity activity;

    SetsDoneClickListener(SelectSetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("intent_para_addtoset_operation_list", (Parcelable) activity.setInfoManager.selectedSets);
        data.putExtra("intent_para_new_added_set_list", (Parcelable) activity.setInfoManager.newSets);
        data.putExtra("search", activity.textEdited);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
