/*
 * Base for this package's dialog fragments: onAttach stores the activity's application context in
 * appContext for use by subclasses for strings and inflation, so appContext is null until
 * attachment. Each resume records the current screen orientation, and onSaveInstanceState writes
 * it under "orientation".
 */
package com.yahoo.widget.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    
    public Context appContext = null;
    private int savedOrientation;
    
    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
    }

    @Override
    @CallSuper
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("orientation")) {
            savedInstanceState.getInt("orientation");
        }
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // Taken on every resume, so the saved value matches the configuration most recently shown.
        savedOrientation =  getResources().getConfiguration().orientation;
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("orientation", savedOrientation) ;
    }
}
