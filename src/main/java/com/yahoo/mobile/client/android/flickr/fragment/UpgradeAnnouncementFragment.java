/*
 * An overlay that announces an upgrade. Clicks on the overlay body go to a no-op listener. The
 * action and dismiss buttons each get a listener that receives this fragment, and
 * setDismissListener stores the callback in dismissListener2 for them to reach. Two static helpers
 * report a time check and a fixed version string.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.FlickrOverlayFragment;

import java.util.Date;

public class UpgradeAnnouncementFragment extends FlickrOverlayFragment {

    UpgradeCallback dismissListener2;

    @NonNull
    @Override
    protected final View onCreateOverlayView(final LayoutInflater inflater,
                                             @Nullable final ViewGroup container,
                                             @Nullable final Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_announcement_onboarding_overlay, container, false);

        // The no-op listener keeps taps on the overlay body from acting on anything below it.
        rootView.setOnClickListener(new NoOpUpgradeClickListener(this));

        View upgradeButton = rootView.findViewById(R.id.announcement_onboarding_action);
        upgradeButton.setOnClickListener(new UpgradeDismissClickListener(this));

        View dismissButton = rootView.findViewById(R.id.announcement_onboarding_dismiss);
        dismissButton.setOnClickListener(new UpgradeDetailsClickListener(this));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // containerView comes from the overlay base class; clearing the popup container's
        // background leaves only this layout's own background.
        FrameLayout container = (FrameLayout) containerView.findViewById(R.id.popup_main_container);
        container.setBackground(null);
    }

    public final void setDismissListener(UpgradeCallback dismissListener) {
        dismissListener2 = dismissListener;
    }

    /**
     * Returns true while the fixed instant is still after the current time, and false once the
     * clock passes it.
     */
    public static boolean isExpired() {
        Date now = new Date();
        Date expirationDate = new Date(1554076799000l); // March 31 2019
        return expirationDate.after(now);
    }
    public static String getVersion() {
        return "4.8";
    }
}
