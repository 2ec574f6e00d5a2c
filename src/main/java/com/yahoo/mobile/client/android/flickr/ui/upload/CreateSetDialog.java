/*
 * Dialog that asks for a new set name and reports the outcome through an OnCreateSetAction
 * listener. A watcher on the edit box is tied to the Save button, and each showing resets the
 * dialog to an empty, unfocused box with Save disabled. Save and Cancel both hide the soft
 * keyboard, and Back goes through the Cancel path. setActionListener must be called before the
 * user can press a button, because both paths call the listener directly.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * CreateSetDialog
 * 
 * Dialog for creating new set
 */
public class CreateSetDialog extends Dialog implements View.OnClickListener {
    /*
     * Logger
     */
    private static final String LOG_TAG = "CreateSetDialog";
    
    /*
     * Save button
     */
    private final Button mButtonSave;
    
    /*
     * Set name edit box
     */
    private final EditText mEtSetName;
    
    /*
     * Listener for the creating set
     */
    public interface OnCreateSetAction {
        public void onOk(String name);
        public void onCancel();
    }
    
    /*
     * Set action listener
     */
    private OnCreateSetAction mAction;
    public void setActionListener(OnCreateSetAction action){
        mAction = action;
    }
    
    /**
     * Create dialog
     * @param   context The context
     */
    public CreateSetDialog(Context context) {
        super(context, R.style.create_set_dialog);

        setContentView(R.layout.create_set_dialog);
        mButtonSave = (Button) findViewById(R.id.button_save);
        mButtonSave.setOnClickListener(this);
        
        mEtSetName = (EditText) findViewById(R.id.set_name_edit_box);

        // The watcher gets both Save and the edit box, so Save's state can follow the text as it
        // changes.
        mEtSetName.addTextChangedListener(new SetNameLengthWatcher(mButtonSave, mEtSetName));
        
        Button mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);
        
        // Resetting on show clears text left from an earlier cancelled showing, since Cancel
        // dismisses without resetting.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                resetView();
            }
        });
    }
    
    /*
     * Reset view
     */
    private void resetView() {
        mEtSetName.clearFocus();
        mEtSetName.setText("");
        mButtonSave.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // The keyboard is hidden on every click, whichever button was pressed.
        imm.hideSoftInputFromWindow(mEtSetName.getWindowToken(), 0);
        
        if (v.getId() == R.id.button_save) {
            String setName = mEtSetName.getText().toString();
            setName = setName.trim();
            // A name of only spaces trims to length 0, so the box is cleared and the dialog stays
            // open without calling the listener.
            if (setName.length() == 0) {
                Log.d(LOG_TAG, "onClick "
                        + " the name only has white space, set it to empty");
                mEtSetName.setText("");
            } else {
                // The trimmed name is passed on, so "  Trip " becomes "Trip".
                mAction.onOk(setName);
                resetView();
                dismiss();
            }
        } else if (v.getId() == R.id.button_cancel) {
            mAction.onCancel();
            dismiss();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is handled as a Cancel press and consumed by returning true, so the listener gets
        // onCancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Button buttonCancel = (Button) findViewById(R.id.button_cancel);
            onClick(buttonCancel);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
}
