/*
 * A picker dialog whose item choices go to an AppRateItemsListener, bound in the constructor to
 * this fragment. onAttach only delegates.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.app.Activity;

import com.yahoo.widget.dialogs.GenericItemsPickerDialogFragment;

public class AppRateDialogFragment extends GenericItemsPickerDialogFragment {
    public AppRateDialogFragment() {
        setItemsListener(new AppRateItemsListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
