/*
 * Builds one of two onboarding pages for automatic upload settings, chosen by an EXTRA_TYPE
 * argument set by the two factory methods. Type 1 shows a cellular toggle page, and type 0 a
 * welcome page whose texts change when auto sync is on. The attached activity is kept as the
 * listener when it is a BooleanCallback.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class OnBoardingFragment extends Fragment {

    /**
     * Null unless the activity implements BooleanCallback.
     */
    BooleanCallback listener;

    static public OnBoardingFragment newAutoSyncInstance(boolean autoSyncState) {
        OnBoardingFragment frag = new OnBoardingFragment();
        Bundle bundle = new Bundle();
        // Type 0 selects the welcome page in onCreateView.
        bundle.putInt("EXTRA_TYPE", 0);
        bundle.putBoolean("EXTRA_AUTO_SYNC_ON", autoSyncState);
        frag.setArguments(bundle);
        return frag;
    }

    static public OnBoardingFragment newWifiOnlyInstance(boolean wifiOnlyState) {
        OnBoardingFragment frag = new OnBoardingFragment();
        Bundle bundle = new Bundle();
        // Type 1 selects the cellular toggle page in onCreateView.
        bundle.putInt("EXTRA_TYPE", 1);
        bundle.putBoolean("EXTRA_AUTO_WIFI_ONLY", wifiOnlyState);
        frag.setArguments(bundle);
        return frag;
    }

    public OnBoardingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Arguments are read without a null check, so the fragment must be created through one of
        // the factory methods.
        final Bundle args = getArguments();
        // Any type other than 1, including a missing one, falls through to the welcome page.
        if (args.getInt("EXTRA_TYPE", 0) == 1) {
            final boolean isWifiOnly = args.getBoolean("EXTRA_AUTO_WIFI_ONLY",
                    true);
            rootView = inflater.inflate(R.layout.fragment_onboarding_page_2, container, false);

            CheckBox cellularCB = (CheckBox) rootView.findViewById(R.id.auto_sync_toggle_cellular);
            // The box shows cellular use, the inverse of Wi-Fi only; with no stored value it
            // defaults to Wi-Fi only and starts unchecked.
            cellularCB.setChecked(!isWifiOnly);

            View toggleContainer = rootView.findViewById(R.id.auto_sync_toggle_container);
            // A click anywhere in the container goes to a listener that holds both this fragment
            // and the checkbox.
            toggleContainer.setOnClickListener(new CheckBoxToggleListener(OnBoardingFragment.this,
                    cellularCB));
        } else {
            rootView = inflater.inflate(R.layout.fragment_onboarding_page_1, container, false);
            final boolean isAutoSyncOn = args.getBoolean("EXTRA_AUTO_SYNC_ON", false);
            // The layout's default texts stay unless auto sync is on, in which case both the title
            // and the description are replaced.
            if (isAutoSyncOn) {
                TextView titleView = (TextView) rootView.findViewById(R.id.auto_sync_off_title);
                titleView.setText(R.string.auto_upload_onboarding_welcome_on_title);

                TextView descView = (TextView) rootView.findViewById(R.id.auto_sync_off_desc);
                descView.setText(R.string.auto_upload_onboarding_welcome_on_msg);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BooleanCallback) {
            listener = (BooleanCallback) activity;

        }
    }



}
