/*
 * Lets the user invite a contact by email and name, optionally marking them as friend or family.
 * sendInvite trims the input, dispatches an InviteContactTask with an InviteCallback bound to this
 * activity, and locks the form through setLoading. handleInviteResult then maps the returned
 * status to an outcome: a tip message sent to the handler before finishing, or the existing-user
 * dialog. Configuration changes are handled by copying the field values into the saved* fields and
 * rebuilding every view with initViews. A result with request code 1 fills the name and email from
 * the first returned contact.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.InviteContactTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;

public class InviteContactActivity extends FlickrBaseActivity2 {
    /**
     * These widget fields are package-private so listener classes in this package can read them.
     * initViews reassigns them each time the layout is rebuilt.
     */
    EditText emailEdit = null;
    EditText nameEdit = null;
    CheckBox friendCheck = null;
    CheckBox familyCheck = null;
    Button inviteButton = null;
    private Button cancelButton = null;
    private Button moreButton = null;
    AlertDialog existUserDialog = null;
    private TextView tipText = null;

    /**
     * Start as empty and false, so the first initViews call shows a blank form;
     * onConfigurationChanged overwrites them just before each rebuild.
     */
    private String savedEmail = "";
    private String savedName = "";
    private boolean savedFamily = false;
    private boolean savedFriend = false;

    private LinearLayout loadingProgress;

    /**
     * One watcher instance is kept for the activity's whole life and attached to each new pair of
     * edit fields.
     */
    InviteTextWatcher textWatcher = new InviteTextWatcher(this);
    Handler handler = new InviteHandler(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // 2: the invited contact is already a user
        if (id == 2) {
            // The dialog object is built once and reused, while its message is rebuilt from the
            // current name text.
            if (existUserDialog == null) {
                existUserDialog = new AlertDialog.Builder(this).create();
                existUserDialog.setCancelable(true);

                existUserDialog.setTitle(R.string.invite_contact_exist_user_title);

                existUserDialog.setButton(getString(R.string.button_text_ok), new ExistUserDialogListener(this));
            }

            String name = nameEdit.getText().toString().trim();
            // The trimmed name fills both format arguments; for a name field of " Ann " the tip is
            // formatted with "Ann" twice.
            existUserDialog.setMessage(getString(R.string.invite_contact_exist_user_tip, name, name));
            dialog = existUserDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null handler is the signal handleInviteResult checks, so a result arriving after
        // destruction only logs and does not finish or show a dialog.
        handler = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Values are captured before initViews, because setContentView there replaces every widget
        // and the new ones would otherwise come up blank.
        savedEmail = emailEdit.getText().toString();
        savedName = nameEdit.getText().toString();
        savedFamily = familyCheck.isChecked();
        savedFriend = friendCheck.isChecked();

        super.onConfigurationChanged(newConfig);
        Log.v("InviteContactActivity", "Configuration changes");
        initViews();
    }

    private void initViews() {
        // Called from onCreate and after each configuration change; every view field and listener
        // is reattached to the newly inflated widgets.
        setContentView(R.layout.invite_contact_layout);
        emailEdit = (EditText) findViewById(R.id.invite_contact_email);
        emailEdit.setText(savedEmail);
        nameEdit = (EditText) findViewById(R.id.invite_contact_name);
        nameEdit.setText(savedName);
        friendCheck = (CheckBox) findViewById(R.id.invite_contact_mark_as_friend);
        friendCheck.setChecked(savedFriend);
        familyCheck = (CheckBox) findViewById(R.id.invite_contact_mark_as_family);
        familyCheck.setChecked(savedFamily);
        inviteButton = (Button) findViewById(R.id.button_invite);
        loadingProgress = (LinearLayout) findViewById(R.id.loading_progress);
        // The watcher is reset before it is added to the new edit fields.
        textWatcher.reset();
        emailEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);

        inviteButton.setOnClickListener(new InviteClickListener(this));

        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new InviteContactCancelListener(this));

        moreButton = (Button) findViewById(R.id.invite_contact_more);
        moreButton.setOnClickListener(new MoreClickListener(this));
    }

    final void sendInvite(String email, String name, boolean friend, boolean family) {
        Log.d("InviteContactActivity", "invite email: " + email);
        // Trimming happens after the debug log, so the log shows the raw input; " a@b " is sent as
        // "a@b".
        email = email.trim();
        name = name.trim();

        InviteContactTask inviteTask = InviteContactTask.create(new InviteCallback(this), email, name, friend, family);
        TaskDispatcher.getInstance().execute(inviteTask);

        // Disables every input while the task runs; this method never re-enables them.
        setLoading(true);
    }

    /**
     * A null status means success, and a status equal to the self-invite status means the user
     * invited themselves. Any other non-null status opens dialog 2 and leaves the activity open.
     */
    final void handleInviteResult(String status) {
        if (handler == null) {
            Log.d("InviteContactActivity", "activity has been destroyed");
        } else {
            // Each outcome that finishes first sends a message with what 1 and a tip string as
            // obj. The message is queued before finish is called.
            Message msg = new Message();
            msg.what = 1;
            Log.d("InviteContactActivity", " " + status);

            if (status != null) {
                if (status.equals(InviteContactCancelListener.getSelfInviteStatus())) {
                    msg.obj = getString(R.string.invite_contact_youself_tip);
                    handler.sendMessage(msg);
                    finish();
                } else {
                    showDialog(2);
                }
            } else {
                msg.obj = getString(R.string.invite_contact_success_tip);
                handler.sendMessage(msg);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 is used. Only the first name and the first email
        // are used; a name such as "ann@mail" is cut at its first "@" to "ann".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();

            String[] names = b.getStringArray("contact_name");
            String[] emails = b.getStringArray("contact_email");

            if (names != null && names.length > 0) {
                String name = names[0];
                if (name.contains("@")) {
                    name = name.substring(0, name.indexOf("@"));
                }
                nameEdit.setText(name);
            }

            if (emails != null && emails.length > 0) {
                String email = emails[0];
                emailEdit.setText(email);
            }
        }
    }

    /**
     * Shows or hides the progress overlay and sets all seven inputs to the opposite enabled state.
     * true locks the form; false unlocks it and hides the overlay.
     */
    final void setLoading(boolean loading) {
        if (loading) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
        emailEdit.setEnabled(!loading);
        nameEdit.setEnabled(!loading);
        friendCheck.setEnabled(!loading);
        familyCheck.setEnabled(!loading);
        inviteButton.setEnabled(!loading);
        cancelButton.setEnabled(!loading);
        moreButton.setEnabled(!loading);
    }
}
