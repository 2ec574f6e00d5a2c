/*
 * Base of the per-service share dialogs. onCreate reads the photo's id, owner and media type, plus
 * its title and description, from the intent. It then inflates the subclass's layout and wires the
 * action button to onActionButtonTapped. Subclasses find their account with findAccountForService,
 * submit a task with the listener from createServiceCallback, then call reportShareStart and
 * setProgressVisible(true). That listener moves to the UI thread, hides the progress, logs the
 * result and shows a toast, and it finishes the activity only on success.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.util.HashMap;
import java.util.List;

/**
 * Dialog screen that posts a photo to one share service (Facebook, Twitter, Tumblr) with a
 * comment. The photo comes as the "photo" extra, its title and description as extras too.
 * Without a linked account of the service the service connect screen opens first.
 */
public abstract class PhotoDetailShareDialogActivity extends Activity {
    /**
     * Request code for the service connect screen; onActivityResult reacts only to this code.
     */
    protected static final int REQUEST_CODE_CONNECT_SERVICE = 205;

    /**
     * Photo fields taken from the intent; they stay null or 0 when there is no photo extra, and
     * they are passed to the share task as they are.
     */
    protected String itemId;
    protected String ownerId;
    protected String photoTitle;
    protected String photoDescription;
    /**
     * Ordinal of the photo's media type, or 0 when it has none, so it depends on the enum's
     * declaration order.
     */
    protected int contentType;
    /**
     * Root of the layout from getLayoutResId; subclasses look up their own views in it.
     */
    protected ViewGroup contentArea;
    protected TextView actionButton;
    protected View progressView;

    /** Name of the share target, for analytics. */
    public abstract String getDestination();

    /** Display name of the service. */
    protected abstract String registerFinishReceiver();

    protected abstract String getActionButtonLabel();

    protected abstract int getLayoutResId();

    /**
     * Compared with ShareServiceAccount.typeId to find the linked account, and sent to the connect
     * screen.
     */
    public abstract int getServiceTypeId();

    /**
     * Called on every click of the action button; setProgressVisible(true) is what keeps a second
     * tap from posting twice.
     */
    public abstract void onActionButtonTapped(View v);

    protected abstract void hideKeyboard();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The photo extra is optional; without it itemId and ownerId stay null and contentType
        // stays 0.
        DataItem.PhotoCommonDataItem photo = (DataItem.PhotoCommonDataItem) intent.getParcelableExtra("photo");
        if (photo != null) {
            itemId = photo.id;
            ownerId = photo.owner != null ? photo.owner.id : null;
            contentType = photo.mediaType != null ? photo.mediaType.ordinal() : 0;
        }
        photoTitle = intent.getStringExtra("photodetailsharedialogactivity.title");
        photoDescription = intent.getStringExtra("photo_des");

        // setContentView must come before the findViewById calls below; subclasses can look up
        // their views only after super.onCreate returns.
        setContentView(getLayoutResId());
        // Child 0 of the window's content frame is the root that setContentView just inflated.
        contentArea = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The screen title is the service's display name returned by registerFinishReceiver.
        setTitle(registerFinishReceiver());
        actionButton = (TextView) findViewById(R.id.share_dialog_action_button);
        actionButton.setText(getActionButtonLabel());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonTapped(v);
            }
        });
        progressView = findViewById(R.id.share_dialog_progress);
        // The dialog starts with the progress hidden and the button enabled.
        setProgressVisible(false);
    }

    /** The linked account of this dialog's service, or null. */
    protected SharingTask.ShareServiceAccount findAccountForService() {
        // Returns the first account whose typeId matches; a null or empty list, or no match, gives
        // null.
        List<SharingTask.ShareServiceAccount> accounts = FlickrApplication.getInstance().getShareServiceAccounts();
        if (accounts != null) {
            for (SharingTask.ShareServiceAccount account : accounts) {
                if (account.typeId == getServiceTypeId()) {
                    return account;
                }
            }
        }
        return null;
    }

    protected void openServiceConnect() {
        Intent intent = new Intent(this, ServiceConnectActivity.class);
        // The connect screen gets the service type under the service_type_id extra.
        intent.putExtra("service_type_id", getServiceTypeId());
        startActivityForResult(intent, REQUEST_CODE_CONNECT_SERVICE);
    }

    /** Ends the dialog once the post is done, with a toast of the outcome. */
    protected APITaskListener createServiceCallback() {
        return new APITaskListener() {
            @Override
            public void onAllFinish(final BaseTask task) {
                // Views and toasts are touched only inside runOnUiThread, because onAllFinish may
                // be called off the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                        // A missing result counts as failure, the same as an unsuccessful one.
                        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
                        reportShareResult(ok);
                        // On success the toast shows the success text plus the service's display
                        // name. On failure it shows the network error, and the dialog stays open
                        // with the button enabled again.
                        Toast.makeText(getApplicationContext(), ok
                                ? getString(R.string.share_item_post_success) + " " + registerFinishReceiver()
                                : getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
                        if (ok) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

            // A cancelled task only hides the progress, which re-enables the button; nothing is
            // logged and no toast is shown.
            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                    }
                });
            }
        };
    }

    /**
     * Logs share_start with the destination; the matching share_result is logged from the service
     * callback.
     */
    protected void reportShareStart() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("destination", getDestination());
        Analytics.logEvent("share_start", params);
    }

    private void reportShareResult(boolean ok) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("destination", getDestination());
        params.put("result", ok ? "success" : "failed");
        Analytics.logEvent("share_result", params);
    }

    /**
     * The null check allows a layout without a progress view. The button is toggled in every case,
     * so actionButton must already be set.
     */
    protected void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        actionButton.setEnabled(!visible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ServiceConnectActivity reports a finished connection with RESULT_CANCELED and the type;
        // the accounts are then fetched again by the share settings, so a retry finds it.
        if (requestCode == REQUEST_CODE_CONNECT_SERVICE && resultCode == RESULT_CANCELED && data != null) {
            // Any other request code or result, or a cancel without data, shows nothing.
            Toast.makeText(this, R.string.share_service_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
