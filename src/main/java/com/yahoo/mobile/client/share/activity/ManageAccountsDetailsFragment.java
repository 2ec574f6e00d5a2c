package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.controller.activity.AccountBaseFragment;
import com.yahoo.mobile.client.share.account.model.AccountSettings;
import com.yahoo.mobile.client.share.account.model.AccountSettingsBuilder;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;
import com.yahoo.mobile.client.share.activity.ui.EditTextLayout;
import com.yahoo.mobile.client.share.activity.ui.EditTextLayoutListener;
import com.yahoo.mobile.client.share.util.StringUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Account details fragment in the Manage Accounts experience. Displays account information including the name,
 * the account key, the nickname, and the linked accounts.
 */
public class ManageAccountsDetailsFragment extends AccountBaseFragment implements DetailsFragmentListener,
        EditTextLayoutListener {

    private AccountManager2 accountManager;

    /** User's name */
    private TextView nameView;

    /** User's email */
    private TextView emailView;

    /** Name text with spaces replaced by non-breaking spaces. */
    private String formattedName;

    /** Account name */
    private String accountName;

    /** First name */
    private String firstName;

    /** nickname */
    String nickname;

    /** Email */
    private String email;

    /** Account Layout for modifying the nickname */
    EditTextLayout nicknameLayout;

    /** The linked accounts adapter */
    LinkedAccountsAdapter linkedAccountsAdapter;

    /** The account */
    AccountInfo account;

    /** the remove dialog */
    Dialog removeDialog;

    /** Whether editing the profile is enabled. */
    private boolean editProfileEnabled;

    /** progress dialog for refresh */
    ProgressDialog progressDialog;

    protected DetailsActionable actionable;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // read resources
        Resources resources = context.getResources();
        editProfileEnabled = resources.getBoolean(R.bool.ACCOUNT_ENABLE_EDIT_PROFILE);

        try {
            actionable = (DetailsActionable) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement DetailsActionable");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_accounts_details_fragment, container, false);

        Bundle args = getArguments();

        nameView = (TextView) rootView.findViewById(R.id.account_txt_name);
        emailView = (TextView) rootView.findViewById(R.id.account_txt_email);

        // formattedName is built from the app name and has its spaces made non-breaking below, but
        // nothing shown ever displays it.
        formattedName = AccountUtils.getAppName(getActivity()).toString();
        accountName = args.getString("account_name");
        firstName = args.getString("first");
        email = args.getString("email");
        nickname = args.getString("nickname");
        nameView.setText(firstName);
        emailView.setText(email);

        rootView.findViewById(R.id.account_terms_and_privacy);

        nicknameLayout = (EditTextLayout) rootView.findViewById(R.id.account_layout_nickname);
        nicknameLayout.setListener(this);
        nicknameLayout.setHint(context.getString(R.string.account_nickname));
        nicknameLayout.setLabel(context.getString(R.string.account_nickname));

        // When the first name is the email, the email line is made invisible so the same text is
        // not shown twice. The layout space is kept. Both the "email" and "first" arguments must
        // be present, or this line throws.
        if (email.equals(firstName)) {
            emailView.setVisibility(View.INVISIBLE);
        }

        // replace space characters with non-breaking spaces
        formattedName = formattedName.replace(" ", "\u00A0"); // &nbsp

        accountManager = (AccountManager2) AccountManager2.getInstance(getActivity());
        // The fragment expects the account named in its arguments to exist; account is
        // dereferenced without a null check.
        account = accountManager.getAccount(accountName);

        // Linked Accounts
        RecyclerView accountList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        accountList.setLayoutManager(new LinearLayoutManager(getActivity()));
        linkedAccountsAdapter = new LinkedAccountsAdapter(account, this);
        accountList.setAdapter(linkedAccountsAdapter);

        progressDialog = new ProgressDialog(getActivity(), R.style.Theme_Account_Dialog);

        // account is logged in: show its linked accounts
        if (account.isLoggedIn()) {
            // add the listener before updating the linked accounts
            // so that any callbacks will be notified
            List<LinkedAccount> linkedAccounts = ((AccountSession) account).getPermissions();
            // An empty or null list only means nothing is cached yet. The spinner stays up until
            // the listener delivers data.
            if (Util.isEmpty(linkedAccounts)) {
                // if there aren't any linked accounts,
                // we show a progress spinner
                linkedAccountsAdapter.showProgress();
            }

            // The listener is added before the update, so that no callback fired during the update
            // is lost.
            LinkedAccountsListener listener = new LinkedAccountsListener(this);
            ((AccountSession) account).refresh(listener);
            // try to update
            updateLinkedAccounts(account.getAccountId(), linkedAccounts);
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!account.isLoggedIn()) {
            // A logged-out account is given an empty list of linked accounts, which clears any
            // that were shown earlier.
            updateLinkedAccounts(account.getAccountId(), new ArrayList<LinkedAccount>());
        }

        boolean enabled = editProfileEnabled && account.isLoggedIn();

        // The nickname field is hidden only when it is neither editable nor holding a nickname. A
        // stored nickname is still shown read-only when logged out.
        if (!enabled && StringUtils.isNullOrEmpty(nickname)) {
            // not editable and no nickname, hide view
            nicknameLayout.setVisibility(View.GONE);
        } else {
            // set nickname, even if logged out
            nicknameLayout.setText(nickname);
            nicknameLayout.setVisibility(View.VISIBLE);
        }

        nicknameLayout.setEnabled(enabled);
    }

    @Override
    public final void onResume() {
        super.onResume();

        String activeAccountName = accountManager.getActiveAccountName();

        // The content description has the form "email,status". The status is "active" for the
        // active account, or else "logged in" or "logged out".
        StringBuilder emailBuilder = new StringBuilder(email);
        emailBuilder.append(",");

        if (!StringUtils.isNullOrEmpty(activeAccountName) && activeAccountName.equals(accountName)) {
            emailBuilder.append(context.getString(R.string.account_content_desc_active));
        } else {
            if (account.isLoggedIn()) {
                emailBuilder.append(context.getString(R.string.account_content_desc_logged_in));
            } else {
                emailBuilder.append(context.getString(R.string.account_content_desc_logged_out));
            }
        }

        emailView.setContentDescription(context.getString(R.string.account_manage_accounts_email_id_content_desc,
                emailBuilder.toString()));

        dismissRemoveDialog();
        dismissProgress();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Passing false ends editing without saving, so a change still in progress is dropped when
        // the fragment stops.
        onEditEnded(nicknameLayout, false);

        dismissRemoveDialog();
        removeDialog = null;
        dismissProgress();
        // Nulling the dialog here makes showProgress a no-op until the view is created again.
        progressDialog = null;
    }

    /** dismiss the remove account dialog. */
    private void dismissRemoveDialog() {
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
    }

    /** dismiss the dialog */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** show the loading progress dialog. */
    void showProgress() {
        if (progressDialog != null) {
            progressDialog.setTitle("");
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Unlink the given linked account from this account.
     *
     * @param linkedAccount the linked account to unlink
     */
    void unlinkAccount(LinkedAccount linkedAccount) {
        UnlinkListener listener = new UnlinkListener(this);
        ((AccountSession) account).fetchWithCallback(linkedAccount, listener);
    }

    /**
     * Update the linked accounts UI.
     *
     * @param accountName the account name that these linked accounts are for.
     * @param accounts    The linked account info returned by the server.
     */
    final void updateLinkedAccounts(String accountName, List<LinkedAccount> accounts) {
        // Updates for a different account id, or arriving after isDetached() is true, are ignored, so a
        // late callback cannot overwrite this page.
        if (!isDetached() && this.account.getAccountId().equals(accountName)) {
            linkedAccountsAdapter.setLinkedAccounts(accounts);
        }
    }

    @Override
    public final void onAccountKeyClicked() {
        actionable.onAccountKeyTapped(accountName);
    }

    @Override
    public final void onRemoveAccountClicked() {
        // The name is captured now, so the dialog removes the account it was opened for.
        final String remove = accountName;

        dismissRemoveDialog();
        // Any open dialog is dismissed first, because removeDialog is shared with the unlink
        // confirmation.
        removeDialog = new Dialog(getActivity());

        // configure automatically dismissed dialog
        DialogUtils.setupTwoButtonDialog(removeDialog,
                context.getString(R.string.account_remove_dialog_title),
                context.getString(R.string.account_remove_dialog, remove),
                context.getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dismiss dialog
                        dismissRemoveDialog();
                    }
                },

                context.getString(R.string.account_continue), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dismiss dialog
                        dismissRemoveDialog();

                        actionable.onRemoveAccount(remove);
                    }
                });

        // show dialog
        showRemoveDialog();
    }

    @Override
    public final void onSwitchAccountClicked() {
        // switch to this account if tapped
        actionable.onSwitchAccount(accountName);
    }

    @Override
    public final void onEditStarted() {
        actionable.onAccountsHidden();
    }

    @Override
    public final void onUnlinkClicked(final LinkedAccount linkedAccount) {
        String mailboxEmail = linkedAccount.getEmail();

        dismissRemoveDialog();
        removeDialog = new Dialog(getActivity());

        DialogUtils.setupTwoButtonDialog(removeDialog,
                context.getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_message,
                        mailboxEmail, accountName),
                context.getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissRemoveDialog();
                    }
                },
                context.getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // dismiss this dialog
                        dismissRemoveDialog();

                        // unlink while showing progress
                        showProgress();
                        // The progress dialog is shown before the unlink starts. UnlinkListener is
                        // expected to dismiss it.
                        unlinkAccount(linkedAccount);
                    }
                });

        showRemoveDialog();
    }

    /** show the remove dialog. */
    private void showRemoveDialog() {
        if ((removeDialog != null) && !removeDialog.isShowing()) {
            removeDialog.setCanceledOnTouchOutside(false);
            removeDialog.show();
        }
    }

    @Override
    public final void onEditEnded(View v, boolean hasFocus) {
        if (v == nicknameLayout) {
            String newNickname = nicknameLayout.getText();

            // A save happens only when hasFocus is true and the text changed. A missing nickname
            // counts as empty. onDestroyView passes false, which prevents a save
            // there.
            if (hasFocus && (nickname == null ? !StringUtils.isNullOrEmpty(newNickname)
                    : !nickname.equals(newNickname))) {
                AccountSettings settings = new AccountSettingsBuilder().setNickname(newNickname).build();
                actionable.updateAccountSettings((AccountSession) account, settings,
                        new NicknameChangeListener(this, newNickname));
            }

            nicknameLayout.clearFocus();
        }

        // This runs for every view, so the pager's swipe is always turned back on.
        actionable.onAccountsShown();
    }
}
