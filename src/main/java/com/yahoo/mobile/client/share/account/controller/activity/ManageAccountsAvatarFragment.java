/*
 * Shows one account's avatar in the manage-accounts screen and reflects its sign-in state.
 * Signed-out accounts are dimmed to half alpha and lose the change indicator, and the content
 * description names the state. newInstance stores the account name, and onStart uses it to fetch
 * the account each time the fragment starts. While a new avatar loads, the AvatarCallback methods
 * drive a spinner over a 0.3-alpha avatar, and onSuccess or onFailure hide it again. Clicks on a
 * signed-in avatar are forwarded to the host activity, which must implement SsoSessionCallback.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AvatarCallback;
import com.yahoo.mobile.client.share.account.controller.activity.ui.SpinnerDrawable;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public class ManageAccountsAvatarFragment extends AccountBaseFragment
        implements View.OnClickListener, AvatarCallback {

    protected AccountManager2 accountManager;
    private Bundle arguments;
    private AccessibilityManager accessibilityManager;
    private SsoSessionCallback actionListener;

    protected OrbImageView avatarView;
    ImageView changeIndicator;
    /**
     * Account looked up by name in onStart; the update methods read it, so they must not run
     * before onStart has set it.
     */
    AccountInfo account;
    private ImageView spinnerView;
    private SpinnerDrawable spinnerDrawable;

    public static ManageAccountsAvatarFragment newInstance(AccountInfo account) {
        Bundle args = new Bundle();
        args.putString("avatar", account.getImgUri());
        args.putString("account_name", account.getAccountName());
        ManageAccountsAvatarFragment fragment = new ManageAccountsAvatarFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        try {
            // The host activity is cast once here, so an activity that is not an
            // SsoSessionCallback fails at attach time rather than on the first click.
            actionListener = (SsoSessionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AvatarActionable");
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.manage_accounts_avatar_fragment, container, false);
        accountManager = (AccountManager2) AccountManager2.getInstance(getActivity().getApplicationContext());
        arguments = getArguments();

        avatarView = (OrbImageView) view.findViewById(R.id.account_img_avatar);
        avatarView.setOnClickListener(this);
        changeIndicator = (ImageView) view.findViewById(R.id.account_change_avatar_indicator);

        // Posted so the padding runnable runs later on the UI thread, after this method has
        // returned the view.
        view.post(new AvatarPaddingRunnable(this, view));

        spinnerView = (ImageView) view.findViewById(R.id.account_change_avatar_spinner);
        spinnerDrawable = new SpinnerDrawable(getActivity());
        spinnerView.setImageDrawable(spinnerDrawable);

        if (accessibilityManager.isEnabled()) {
            view.setFocusableInTouchMode(true);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-read on every start, so sign-in changes made while the fragment was stopped are
        // picked up.
        account = accountManager.getAccount(arguments.getString("account_name"));

        avatarView.getViewTreeObserver().addOnGlobalLayoutListener(new AvatarLayoutListener(this));
        updateIndicatorVisibility();
        updateContentDescription();
        updateAvatarAlpha();

        // Runs after updateAvatarAlpha, so a load still in progress overrides its 0.5 or 1 alpha
        // with the 0.3 loading dim.
        if (spinnerView.getVisibility() == View.VISIBLE && spinnerDrawable != null) {
            spinnerDrawable.start();
            avatarView.setAlpha(0.3f);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // stop the spinner drawable
        if(spinnerDrawable != null){
            // Alpha is reset here, and onStart dims it again if the spinner is still visible.
            spinnerDrawable.stop();
            avatarView.setAlpha(1.0f);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.account_img_avatar) {
            if (getActivity() != null) {
                if (isSignedIn()) {
                    // Only signed-in accounts are handed to the host callback.
                    actionListener.onSessionChecked(this);
                } else {
                    String yid = arguments.getString("account_name");
                }
            }
        }
    }


    private boolean isSignedIn() {
        String username = account.getUsername();
        if (account.isSignedIn()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Update the alpha value for account avatar from its sign-in state.
     */
    private void updateAvatarAlpha() {
        // Signed-out accounts are dimmed
        if (!account.isSignedIn()) {
            avatarView.setAlpha(0.5f);
        } else {
            avatarView.setAlpha(1f);
        }
    }

    /**
     * Builds "<display name>,<signed-in or signed-out text>"; inside AccountInfoActivity the
     * avatar gets the fixed avatar label instead.
     */
    private void updateContentDescription(){
        String conDescription = AccountUtils.getDisplayName(account);

        if (!account.isSignedIn()) {
            conDescription = conDescription + "," + context.getString(R.string.account_content_desc_logged_out);
        } else {
            conDescription =  conDescription + "," + context.getString(R.string.account_content_desc_logged_in);
        }

        String user = account.getUsername();
        if (getActivity() instanceof AccountInfoActivity) {
            avatarView.setContentDescription(getString(R.string.account_img_avatar));
        } else {
            avatarView.setContentDescription(conDescription);
        }
    }

    private void updateIndicatorVisibility() {
        if (isSignedIn()) {
            // INVISIBLE rather than GONE keeps the indicator's layout space reserved.
            changeIndicator.setVisibility(View.VISIBLE);
        } else {
            changeIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onSuccess(final Bitmap bitmap) {
        // A null bitmap, or an activity that is gone or finishing, is treated as a failed load.
        if (bitmap != null && getActivity() != null && !getActivity().isFinishing()) {
            AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(getContext());
            // The store status is reset to 0 only on a successful load.
            manager.getAccountStore().setStatus(0);

            avatarView.setImageBitmap(bitmap);
            spinnerDrawable.stop();
            avatarView.setAlpha(1f);
            spinnerView.setVisibility(View.GONE);
            updateIndicatorVisibility();
        } else {
            onFailure();
        }
    }

    @Override
    public final void onFailure() {
        // Undoes onLoading without changing the image: spinner stopped and hidden, full alpha, and
        // indicator set by sign-in state.
        spinnerDrawable.stop();
        spinnerView.setVisibility(View.GONE);
        avatarView.setAlpha(1f);
        updateIndicatorVisibility();
    }

    @Override
    public final void onLoading() {
        // Counterpart of onSuccess and onFailure; the indicator stays hidden until one of them
        // runs.
        avatarView.setAlpha(0.3f);
        changeIndicator.setVisibility(View.INVISIBLE);
        spinnerView.setVisibility(View.VISIBLE);
        spinnerDrawable.start();
    }

    /**
     * Lets the host re-apply the three sign-in-dependent view states after the account changes,
     * without waiting for onStart.
     */
    public final void refreshViews() {
        updateIndicatorVisibility();
        updateAvatarAlpha();
        updateContentDescription();
    }
}
