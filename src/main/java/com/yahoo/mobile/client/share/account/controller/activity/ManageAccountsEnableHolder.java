/*
 * Row holder for one account in the manage-accounts list. It binds the account and handles clicks
 * on the row, the enable switch and the remove button. Remove clicks and row taps go to the screen
 * through ManageAccountsCallback. Switch changes go through onAccountActionWithResult with this
 * holder as the ToggleCompletion, and its complete method sets the switch back to the account's
 * signed-in state. Turning on a signed-out account that does not refresh by itself first opens a
 * confirm dialog, and the switch is set back off until the user accepts.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * One account of the manage-accounts list: its name, email and avatar, and a switch that enables
 * or disables it in the app. A tap opens the account; in edit mode the remove button removes it.
 */
final class ManageAccountsEnableHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, ToggleCompletion {

    final Activity activity;
    final SwitchCompat enableToggle;
    /** Whether the account refreshes its credentials by itself (is enabled). */
    boolean autoRefresh;

    private final ManageAccountsAdapter adapter;
    private final TextView nameView;
    private final TextView emailView;
    private final ImageView avatarView;
    private final View removeButton;
    /**
     * Set by bind and null before the first bind, which complete checks for.
     */
    private AccountInfo account;

    ManageAccountsEnableHolder(ManageAccountsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.activity = adapter.activity;
        nameView = (TextView) view.findViewById(R.id.account_name);
        emailView = (TextView) view.findViewById(R.id.account_email);
        avatarView = (ImageView) view.findViewById(R.id.account_profile_image);
        enableToggle = (SwitchCompat) view.findViewById(R.id.account_enable_switch);
        removeButton = view.findViewById(R.id.account_remove_button);
        // One listener serves the row, the switch and the remove button; onClick tells them apart
        // by view identity.
        view.setOnClickListener(this);
        enableToggle.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    final void bind(AccountInfo account, boolean editing) {
        this.account = account;
        // The flag is taken at bind time, and onClick reads this copy rather than the account's
        // current value.
        this.autoRefresh = account.isAutoRefresh();
        String name = AccountUtils.getDisplayName(account);
        nameView.setText(name);
        String email = account.getUsername();
        emailView.setText(email);
        // The email is hidden when it equals the display name, so the same text is not shown
        // twice.
        emailView.setVisibility(ValueUtils.areEqual(name, email) ? View.GONE : View.VISIBLE);
        // The switch shows the signed-in state, not the autoRefresh flag.
        enableToggle.setChecked(account.isSignedIn());
        enableToggle.setVisibility(editing ? View.GONE : View.VISIBLE);
        // Edit mode swaps the switch for the remove button.
        removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        String url = account.getImgUri();
        // For an empty url no image is loaded and the image view is left as it is.
        if (!ValueUtils.isEmpty(url)) {
            ((AccountManager2) AccountManager2.getInstance(activity)).getFileStore().display(url, avatarView);
        }
    }

    @Override
    public final void onClick(View v) {
        // The adapter's activity is the screen, and it serves as the ManageAccountsCallback.
        ManageAccountsCallback callback = adapter.activity;
        if (v == removeButton) {
            callback.onAccountAction(getAdapterPosition(), account);
        } else if (v == enableToggle) {
            // The switch has already toggled when the click arrives, so isChecked gives the new
            // value the user chose.
            if (enableToggle.isChecked() && !account.isSignedIn() && !autoRefresh) {
                // Turning a signed-out account on is confirmed first.
                enableToggle.setChecked(false);
                Dialog dialog = new Dialog(activity);
                DialogUtils.setupTwoButtonDialog(dialog,
                        activity.getString(R.string.account_switch_to) + " " + account.getUsername(),
                        activity.getString(R.string.cancel), new DismissDialogClickListener(dialog),
                        activity.getString(R.string.account_ok), new ManageAccountsEnableClickListener(this, dialog));
                // Cancel only dismisses the dialog; the OK listener gets this holder and the
                // dialog so it can go on with enabling.
                dialog.show();
            } else {
                onToggleChanged(enableToggle.isChecked());
            }
        } else if (!adapter.editing) {
            // A tap elsewhere on the row selects the account, but it is ignored while editing.
            callback.onAccountSelected(account);
        }
    }

    /**
     * Asks the screen to enable or disable the account; the row shows the account's state again
     * if that is not carried out.
     */
    final void onToggleChanged(boolean checked) {
        // The screen gets the adapter position, the account and this holder; complete then brings
        // the switch back in line with the account.
        adapter.activity.onAccountActionWithResult(getAdapterPosition(), account, this);
    }

    /** Refreshes the account's credentials in the background. */
    final void refreshAccount() {
        // Acts on the account from the last bind, so it must be called after bind.
        account.refreshCookies();
    }

    @Override
    public final void complete() {
        // Guards against a completion that arrives before any bind.
        if (account != null) {
            enableToggle.setChecked(account.isSignedIn());
        }
    }
}
