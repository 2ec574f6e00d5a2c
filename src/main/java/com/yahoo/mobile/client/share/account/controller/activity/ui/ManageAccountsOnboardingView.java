/*
 * A two-page onboarding dialog about managing accounts, shown as a DialogFragment holding a
 * ViewPager. The host activity must implement DialogInterface.OnDismissListener: onAttach stores
 * it, and both onCancel and onDismiss forward to it. onCreateView logs a screen event, wires the
 * done button, close action and page-change listener to helper classes that receive this fragment,
 * and fills the pager with the two onboarding pages.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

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

    private DialogInterface.OnDismissListener dismissListener;
    protected View pageOneIndicator;
    protected View pageTwoIndicator;
    protected View closeAction;
    protected Button doneButton;
    protected ViewPager pager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with the activity's name, so a host without the interface
            // fails at attach time rather than at dismissal.
            dismissListener = (DialogInterface.OnDismissListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogInterface.OnDismissListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yahoo_account_manage_accounts_onboarding_layout, container, false);
        EventLogger.logScreen("asdk_manage_account_tutorial_screen");

        doneButton = (Button) v.findViewById(R.id.button);
        closeAction = v.findViewById(R.id.close_action);
        pageOneIndicator = v.findViewById(R.id.pageOneIndicator);
        // The first indicator starts selected to match the pager's initial page 0.
        pageOneIndicator.setSelected(true);
        pageTwoIndicator = v.findViewById(R.id.pageTwoIndicator);
        pager = (ViewPager) v.findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(new OnboardingPageChangeListener(this));
        doneButton.setOnClickListener(new OnboardingClickListener(this));
        closeAction.setOnClickListener(new OnboardingDismissClickListener(this));
        // The child fragment manager is used because the page fragments live inside this fragment.
        pager.setAdapter(new OnboardingPagerAdapter(this, getChildFragmentManager()));
        // show the dialog without a title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A dialog cancel is normally followed by a dismiss, so the host listener can be called
        // twice for one close and must tolerate that.
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The close action's dismiss call reaches the host through here.
        dismissListener.onDismiss(dialog);
    }
}
