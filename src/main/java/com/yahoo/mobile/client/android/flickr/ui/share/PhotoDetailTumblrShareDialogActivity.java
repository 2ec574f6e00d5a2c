/*
 * Tumblr version of the photo share dialog: it gives the base share activity the Tumblr layout,
 * labels, service id and destination, and turns an action-button tap into a share. With no linked
 * account for the service the tap opens the connect flow. Otherwise the comment and the extra tags
 * field go into a FacebookShareTask on the shared TaskDispatcher, and the dialog shows progress
 * and hides the keyboard.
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

public class PhotoDetailTumblrShareDialogActivity extends PhotoDetailShareDialogActivity {

    private EditText tagsEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The tags field is looked up inside contentArea after super.onCreate, the same container
        // that holds the comment field.
        tagsEditText = (EditText)contentArea.findViewById(R.id.share_comment_edit_tags);
    }

    @Override
    protected String registerFinishReceiver() {
        return getResources().getString(R.string.social_service_type_tumblr);
    }
    @Override
    protected String getActionButtonLabel() {
        return getResources().getString(R.string.photo_detail_add_comment_ok);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.photo_detail_share_tumblr_dialog_layout;
    }

    @Override
    public int getServiceTypeId() {
        return 12;
    }

    @Override
    public String getDestination() {
        return "tumblr";
    }

    @Override
    public void onActionButtonTapped(View v) {
        String commentText = ((EditText)contentArea.findViewById(R.id.share_comment_edit_text)).getText().toString();

        if (this.findAccountForService() == null) {
            // We don't have a tumblr account, launch the web auth.
            openServiceConnect();
        }
        else {


            // The sixth argument is null and the tags text goes in the seventh; the Twitter dialog
            // passes null for both.
            FacebookShareTask task = FacebookShareTask.create(this.createServiceCallback(),
                                                 itemId,
                                                 findAccountForService(),
                                                 this.photoTitle,
                                                 commentText,
                                                 null,
                                                 tagsEditText.getText().toString(),
                                                 contentType, ownerId);

            TaskDispatcher.getInstance().submit(task);

            // record status
            this.reportShareStart();

            // Show progress while we're processing...
            setProgressVisible(true);

            hideKeyboard();
        }
    }

    @Override
    protected void hideKeyboard() {
        // The comment field is looked up again here; its window token is what the input method
        // manager needs to close the soft keyboard.
        EditText commentEditText = ((EditText)contentArea.findViewById(R.id.share_comment_edit_text));
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

}
