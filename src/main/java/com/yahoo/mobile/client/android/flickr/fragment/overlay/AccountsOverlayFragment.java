/*
 * Shows an overlay listing share accounts to pick from. newInstance stores the accounts in the
 * arguments bundle. When the view is built, that list feeds a ShareAccountAdapter and an
 * AccountItemClickListener, which gets this fragment and the same list. setListener keeps the
 * AccountSelectListener in a package-visible field, so other classes in this package can reach it.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ShareAccountAdapter;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to display an overlay menu to select from multiple accounts.
 *
 */
public class AccountsOverlayFragment
        extends FlickrOverlayFragment {

    AccountSelectListener listener;

    public static AccountsOverlayFragment newInstance(ArrayList<ShareAccountInfo>
                                                              accounts) {
        Bundle arguments = new Bundle();
        // This key must match the one read back in onCreateOverlayView.
        arguments.putParcelableArrayList("EXTRA_OPTIONS", accounts);

        AccountsOverlayFragment fragment = new AccountsOverlayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup parent,
                                       @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_photos_popup, parent, false);
        Bundle args = getArguments();

        TextView title = (TextView) v.findViewById(R.id.fragment_edit_photos_popup_title);
        // The title is set here in code rather than taken from the inflated layout.
        title.setText(R.string.select_account);

        if (args != null) {
            ListView list = (ListView) v.findViewById(R.id
                    .fragment_edit_photos_popup_option_container
            );

            List<ShareAccountInfo> accounts = args.getParcelableArrayList(
                    "EXTRA_OPTIONS");
            // With no arguments, a null list or an empty list, the overlay shows only its title,
            // with no adapter or click handler.
            if (accounts != null && accounts.size() > 0) {
                list.setAdapter(new ShareAccountAdapter(getActivity(), accounts));
                list.setOnItemClickListener(
                        new AccountItemClickListener(this, accounts));
            }
        }

        return v;
    }

    public final void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }
}
