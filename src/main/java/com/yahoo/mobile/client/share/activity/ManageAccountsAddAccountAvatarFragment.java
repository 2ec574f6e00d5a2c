/*
 * Turns the avatar layout into an add-account button: the progress indicator is hidden, and the
 * image gets an add-account drawable and content description. A tap on the image is passed to the
 * host activity, which must implement AddAccountActionable; this is checked in onAttach.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountBaseFragment;

/**
 * Fragment with the Add Account button.
 */
public class ManageAccountsAddAccountAvatarFragment extends AccountBaseFragment implements View.OnClickListener {

    /** accessibility manager */
    private AccessibilityManager accessibilityManager;

    private AddAccountActionable actionable;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Looked up here so onCreateView can tell whether accessibility services are on.
        accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        try {
            // A host activity that does not implement AddAccountActionable fails at once with a
            // ClassCastException naming it, rather than failing later on the first click.
            actionable = (AddAccountActionable) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_accounts_avatar_fragment, container, false);

        // hide the spinner orb
        rootView.findViewById(R.id.account_change_avatar_indicator).setVisibility(View.GONE);

        // set up the add account icon
        ImageView avatar = (((ImageView) rootView.findViewById(R.id.account_img_avatar)));
        avatar.setContentDescription(context.getString(R.string.account_sso_add));
        avatar.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.yahoo_account_add_account_orb_stateful));
        avatar.setOnClickListener(this);

        // Only when accessibility is enabled does the root become focusable in touch mode, so
        // accessibility focus can reach it.
        if (accessibilityManager.isEnabled()) {
            rootView.setFocusableInTouchMode(true);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the host's add-account flow, because only the avatar image has this
        // listener.
        actionable.onAddAccountClicked();
    }
}
