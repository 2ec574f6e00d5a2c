/*
 * Email variant of the share dialog. It supplies the analytics destination, title, button label,
 * layout and service type id 130 to the base activity. A tap on the action button opens service
 * connect when no account of that type is linked. Otherwise it submits a share task carrying the
 * typed comment, and the result comes back through the base class's service callback.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FacebookShareTask;

/**
 * Share dialog for email (service type 130); posts the comment through the same share task as the
 * other services.
 */
public class PhotoDetailEmailShareDialogActivity extends PhotoDetailShareDialogActivity {

    /**
     * Looked up in onCreate after the base class has inflated the layout, so it is set by the time
     * the button or hideKeyboard uses it.
     */
    private EditText commentEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentEditText = (EditText) contentArea.findViewById(R.id.share_comment_edit_text);
    }

    @Override
    public String getDestination() {
        return "email";
    }

    @Override
    protected String registerFinishReceiver() {
        return getResources().getString(R.string.social_service_type_email);
    }

    @Override
    protected String getActionButtonLabel() {
        return getResources().getString(R.string.photo_detail_add_comment_ok);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.photo_detail_share_facebook_dialog_layout;
    }

    @Override
    public int getServiceTypeId() {
        return 130;
    }

    @Override
    public void onActionButtonTapped(View v) {
        // Without a matching account nothing is posted; after connecting, the user has to tap
        // again.
        if (findAccountForService() == null) {
            openServiceConnect();
            return;
        }
        FacebookShareTask task = FacebookShareTask.create(createServiceCallback(), itemId,
                findAccountForService(), photoTitle, commentEditText.getText().toString(),
                photoDescription, null, contentType, ownerId);
        // After submitting, share_start is logged and progress is shown, which disables the button
        // against a second tap. Then the keyboard is dismissed.
        TaskDispatcher.getInstance().submit(task);
        reportShareStart();
        setProgressVisible(true);
        hideKeyboard();
    }

    @Override
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so it relies on onCreate having found that view.
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }
}
