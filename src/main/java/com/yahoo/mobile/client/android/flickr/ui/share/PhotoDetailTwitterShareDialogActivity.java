/*
 * Twitter version of the photo share dialog. On creation it relabels the action button, attaches a
 * CharCountWatcher to the comment field, starts the character counter at 140 and submits a
 * TwitterConfigTask for the item with a TwitterConfigCallback that holds this activity. A tap on
 * the action button starts the connect flow when no account is linked. Otherwise it submits a
 * FacebookShareTask with the comment and no tags, then records the start, shows progress and hides
 * the keyboard.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FacebookShareTask;
import com.yahoo.mobile.client.android.flickr.task.api.TwitterConfigTask;

public class PhotoDetailTwitterShareDialogActivity extends PhotoDetailShareDialogActivity {

    @Override
    public String getDestination() {
        return "twitter";
    }

    TextView urlText;
    TextView charCountText;
    View actionButtonArea;

    private EditText commentEditText;

    /**
     * Built by the field initializer before onCreate runs, but only attached to the comment field
     * in onCreate.
     */
    private TextWatcher textWatcher = new CharCountWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionButtonArea = findViewById(R.id.action_button_area);
        // Sets the Twitter post text on the button after super.onCreate, even though
        // getActionButtonLabel below returns a different string.
        actionButton.setText(getResources().getText(R.string.share_item_twitter_post));

        commentEditText = (EditText)contentArea.findViewById(R.id.share_comment_edit_text);
        commentEditText.addTextChangedListener(textWatcher);

        urlText = (TextView) contentArea.findViewById(R.id.share_comment_url_text);
        charCountText = (TextView) contentArea.findViewById(R.id.share_comment_char_count);
        // Before anything is typed, the counter shows the full 140.
        charCountText.setText(Integer.toString(140)); //TWITTER_MAX_LENGTH


        // The config request is sent once per creation, for the same itemId that the share task
        // uses later.
        TwitterConfigTask task = TwitterConfigTask.create(new TwitterConfigCallback(this), itemId);
        TaskDispatcher.getInstance().submit(task);

    }

    @Override
    protected String registerFinishReceiver() {
        return getResources().getString(R.string.social_service_type_twitter);
    }

    @Override
    protected String getActionButtonLabel() {
        return getResources().getString(R.string.photo_detail_add_comment_ok);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.photo_detail_share_twitter_dialog_layout;
    }

    @Override
    public int getServiceTypeId() {
        return 9;
    }

    @Override
    public void onActionButtonTapped(View v) {
        String commentText = commentEditText.getText().toString();

        if (this.findAccountForService() == null) {
            // We don't have a twitter account, launch the web auth.
            openServiceConnect();
        }
        else {

            // The sixth and seventh arguments are both null, so unlike the Tumblr dialog no tags
            // are sent.
            FacebookShareTask task = FacebookShareTask.create(this.createServiceCallback(),
                                                 itemId,
                                                 findAccountForService(),
                                                 this.photoTitle,
                                                 commentText,
                                                 null,
                                                 null,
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
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the stored comment field's window token to dismiss the soft keyboard.
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

}
