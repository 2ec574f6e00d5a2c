/*
 * Fragment showing one account's avatar, keyed by the account name stored in its arguments by
 * newInstance. onAttach binds the host as ManageAccountsListener and gets AccountManager2;
 * onCreateView finds the views and calls resetAvatar then updateAvatar, which callers may repeat
 * to refresh. A tap either opens an avatar change session through the listener or shows that
 * account's page.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.controller.activity.AccountBaseFragment;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Avatar page of an account on the manage accounts screen. A signed-out account's avatar is
 * faint; a tap on a signed-in account's avatar lets the user change it, where editing the profile
 * is allowed.
 */
public class ManageAccountsAvatarFragment extends AccountBaseFragment implements View.OnClickListener {

    private ManageAccountsListener listener;
    private AccountManager2 accountManager;
    private ImageView avatarView;
    private View changeIndicator;
    private String accountName;

    /**
     * Use this factory rather than the constructor: onCreateView reads the name from the
     * "account_name" argument and fails if no arguments were set.
     */
    public static ManageAccountsAvatarFragment newInstance(String accountName) {
        Bundle args = new Bundle();
        args.putString("account_name", accountName);
        ManageAccountsAvatarFragment fragment = new ManageAccountsAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts must implement ManageAccountsListener; a failed cast is rethrown with a message
        // naming the activity.
        try {
            listener = (ManageAccountsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ManageAccountsListener");
        }
        // Uses the context field inherited from AccountBaseFragment.
        accountManager = (AccountManager2) AccountManager2.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_accounts_avatar_fragment, container, false);
        accountName = getArguments().getString("account_name");
        avatarView = (ImageView) view.findViewById(R.id.account_img_avatar);
        avatarView.setOnClickListener(this);
        changeIndicator = view.findViewById(R.id.account_change_avatar_indicator);
        // The default avatar goes in first, so an account without an image URI keeps showing it.
        resetAvatar();
        updateAvatar();
        return view;
    }

    /** Shows the default avatar until the account's picture is loaded. */
    public final void resetAvatar() {
        // Before onCreateView has run, avatarView is null and both methods do nothing.
        if (avatarView != null) {
            avatarView.setImageBitmap(AccountUtils.getDefaultAvatar(context));
        }
    }

    /** Shows the account's picture and its signed-in state. */
    public final void updateAvatar() {
        if (avatarView == null) {
            return;
        }
        // The account is looked up on each call, so its current image and sign-in state are shown.
        AccountInfo account = accountManager.getAccount(accountName);
        String imageUri = account.getImgUri();
        if (imageUri != null) {
            accountManager.getFileStore().display(imageUri, avatarView);
        }
        boolean signedIn = account.isSignedIn();
        // Signed-out accounts are drawn at 30% opacity, signed-in ones at full opacity.
        avatarView.setAlpha(signedIn ? 1.0f : 0.3f);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        changeIndicator.setVisibility(signedIn && listener.isEditProfileEnabled() ? View.VISIBLE : View.INVISIBLE);
        // The display name serves as the avatar's accessibility description.
        avatarView.setContentDescription(AccountUtils.getDisplayName(account));
    }

    @Override
    public void onClick(View v) {
        AccountInfo account = accountManager.getAccount(accountName);
        // All three conditions must hold to change the avatar; for example, a signed-in account
        // that isn't the one shown only switches the page to it.
        if (account.isSignedIn() && listener.isEditProfileEnabled() && listener.isActiveAccount(accountName)) {
            listener.setAccountSession((AccountSession) account);
        } else {
            listener.showAccount(accountName);
        }
    }
}
