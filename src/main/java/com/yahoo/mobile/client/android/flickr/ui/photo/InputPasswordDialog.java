/*
 * Collects a password and passes it to a registered callback. The OK button starts disabled and is
 * enabled by PasswordLengthWatcher as the text changes. OK hands the text to onOk, clears the
 * field and dismisses the dialog, while Cancel only dismisses. setActionListener must be called
 * before OK is pressed, because onOk is called on mAction without a null check.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;

public class InputPasswordDialog extends Dialog implements View.OnClickListener {
    private final Button mButtonOk;
    private final EditText mEtPassword;

    public void setActionListener(OnInputPasswordAction a) {
        mAction = a;
    }

    private OnInputPasswordAction mAction;

    public interface OnInputPasswordAction {
        // Password input dialog will be closed automaticlly after dispatch the
        // event
        public void onOk(String password);
    }

    public InputPasswordDialog(Context context) {
        super(context);

        setContentView(R.layout.input_password_dialog);
        setTitle(context.getString(R.string.input_password_title));

        mButtonOk = (Button) findViewById(R.id.button_ok);
        mButtonOk.setOnClickListener(this);

        mEtPassword = (EditText) findViewById(R.id.input_password_edit_box);
        // The watcher is given the OK button, and the rules for enabling it live in that class.
        mEtPassword.addTextChangedListener(new PasswordLengthWatcher(mButtonOk));

        Button buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(this);

        // The dialog opens with an empty field and OK disabled.
        resetView();
    }

    private void resetView() {
        mEtPassword.setText("");
        mButtonOk.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            String pw = mEtPassword.getText().toString();
            assert (pw != null);
            mAction.onOk(pw);
            // The field is reset before dismissing, so a reused dialog reopens empty and with OK
            // disabled.
            resetView();
            dismiss();
        } else if (v.getId() == R.id.button_cancel) {
            dismiss();
        }
    }

}
