/*
 * Shows the add-account and create-account text actions and forwards each tap to the host
 * activity, which onAttach checks implements AddAccountDetailsActionable. The fragment registers
 * itself as the click listener on both views, and onClick tells them apart by view id.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountBaseFragment;

public class ManageAccountsAddAccountDetailsFragment extends AccountBaseFragment implements View.OnClickListener {

    private AddAccountDetailsActionable actionable;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            actionable = (AddAccountDetailsActionable) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_accounts_add_button_details_fragment, container, false);

        // Add Account
        TextView addAccount = (TextView) rootView.findViewById(R.id.yahoo_account_txt_add_account);
        addAccount.setOnClickListener(this);

        // Create Account
        TextView createAccount = (TextView) rootView.findViewById(R.id.yahoo_account_txt_create_account);
        createAccount.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Both text views share this listener, so the view id picks the action, and any other id
        // is ignored.
        int viewId = v.getId();
        if (viewId == R.id.yahoo_account_txt_add_account) {
            actionable.onAddAccountClicked();
        } else if (viewId == R.id.yahoo_account_txt_create_account) {
            actionable.onCreateAccountClicked();
        }
    }
}
