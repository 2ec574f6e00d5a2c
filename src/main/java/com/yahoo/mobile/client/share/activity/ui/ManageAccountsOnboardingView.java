/*
 * Dialog fragment that walks through a two-page onboarding pager, with a next button, a close
 * control and one indicator view per page. onAttach requires the host activity to implement
 * DialogInterface.OnDismissListener and keeps that activity as the listener. Both cancel and
 * dismiss are forwarded to it. onCreateView inflates the layout and logs the screen. It then wires
 * page-change, next and close listeners plus the pager adapter, each built with this fragment.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.util.EventLogger;

public class ManageAccountsOnboardingView extends DialogFragment {
    protected Button nextButton;
    protected View closeButton;
    protected View pageOneIndicator;
    protected View pageTwoIndicator;
    protected ViewPager viewPager;

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting at attach time makes a host without the interface fail immediately, with a
        // message naming the activity, instead of failing later on the first dismiss.
        try {
            dismissListener = (DialogInterface.OnDismissListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogInterface.OnDismissListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yahoo_account_manage_accounts_onboarding_layout,
                container, false);

        EventLogger.logScreen("asdk_manage_account_tutorial_screen");
        nextButton = (Button) rootView.findViewById(R.id.button);
        closeButton = rootView.findViewById(R.id.close_action);
        pageOneIndicator = rootView.findViewById(R.id.pageOneIndicator);
        // The pager opens on its first page, so the first indicator starts selected and the second
        // does not.
        pageOneIndicator.setSelected(true);

        pageTwoIndicator = rootView.findViewById(R.id.pageTwoIndicator);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The page-change listener is registered before the adapter is set, so it already exists
        // for every page the pager reports.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        viewPager.setAdapter(new OnboardingPagerAdapter(this, getChildFragmentManager()));
        // This runs inside onCreateView, before DialogFragment makes this view the dialog's
        // content. Window features can only be requested before content is set, so moving this
        // call later would fail.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Forwarding from the cancel callback lets the host also hear about a back press or an
        // outside touch, not only an explicit dismiss.
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }
}
