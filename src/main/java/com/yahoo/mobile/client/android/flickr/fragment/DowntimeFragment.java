/*
 * Shows a full-screen overlay whose icon, text, buttons and dismissability come from
 * ServiceStatus, checked in this order: kill switch end of life, kill switch warning, downtime in
 * progress, downtime complete. onCreateOverlayView sets the dismissable flag, and dismiss and
 * canDismiss then read it. When the overlay is not dismissable, dismissing closes the whole task
 * instead of the overlay. showOverlay also acknowledges a pending downtime notice and a completed
 * downtime, so both are recorded as seen once the overlay is displayed.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.ServiceStatus;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.FlickrOverlayFragment;

/**
 * A {@link DowntimeFragment} which displays full overlay of a blocking message.
 * The most common use is to report service downtime.
 *
 * Also use this to block out user interaction for other reasons
 *
 */
public class DowntimeFragment extends FlickrOverlayFragment {

    /** Whether the message view can be dismissed by a user action */
    private boolean dismissable;

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overlay_downtime, container, false);
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView message = (TextView) rootView.findViewById(R.id.message);
        TextView infoButton = (TextView) rootView.findViewById(R.id.button_info);
        TextView dismissButton = (TextView) rootView.findViewById(R.id.button_dismiss);

        // Stays null when no status branch matches, which hides the info button below; in that
        // case the dismissable flag keeps its previous value, false on a fresh instance.
        String infoUrl = null;
        // The order sets priority: if an end-of-life state and a downtime state both hold, the
        // kill switch screen is shown and the downtime is not.
        if (ServiceStatus.isKillSwitchEol()) {
            // Kill switch has hit EOL
            dismissable = false;
            infoUrl = ServiceStatus.getKillSwitchUrl();
            icon.setImageResource(R.drawable.ic_killswitch);
            title.setText(R.string.killswitch_title_eol);
            message.setText(R.string.killswitch_message_eol);
            infoButton.setText(R.string.killswitch_upgrade);
        } else if (ServiceStatus.isKillSwitchWarning()) {
            // Warn user of an incoming killswitch
            dismissable = true;
            infoUrl = ServiceStatus.getKillSwitchUrl();
            icon.setImageResource(R.drawable.ic_killswitch);
            title.setText(R.string.killswitch_title_warning);
            message.setText(R.string.killswitch_message_warning);
            infoButton.setText(R.string.killswitch_upgrade);
            dismissButton.setText(R.string.killswitch_later);
        } else if (ServiceStatus.isDowntimeInProgress()) {
            // Service downtime in progress; the message cannot be dismissed
            dismissable = false;
            infoUrl = ServiceStatus.getDowntimeUrl();
            icon.setImageResource(R.drawable.ic_downtime_inprogress);
            title.setText(R.string.downtime_title_inprogress);
            message.setText(R.string.downtime_message_inprogress);
        } else if (ServiceStatus.isDowntimeComplete()) {
            // Completion of a service downtime
            dismissable = true;
            infoUrl = ServiceStatus.getDowntimeUrl();
            icon.setImageResource(R.drawable.ic_downtime_complete);
            title.setText(R.string.downtime_title_complete);
            message.setText(R.string.downtime_message_complete);
        }

        // Only the warning branch sets the dismiss text; the downtime-complete branch shows the
        // dismiss button with whatever text the layout gives it.
        dismissButton.setVisibility(dismissable ? View.VISIBLE : View.GONE);

        // Config the info "button"
        if (infoUrl == null || infoUrl.isEmpty()) {
            // An empty or missing URL hides the button; otherwise a click opens the parsed URI
            // through UriClickListener.
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setOnClickListener(new UriClickListener(this, Uri.parse(infoUrl)));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overlayView.setBackgroundResource(R.color.camera_roll_background_lightest);
    }

    @Override
    protected final void dismiss() {
        if (dismissable) {
            super.dismiss();
        } else {
            // Block the user from the app anymore
            final FragmentActivity activity = getActivity();
            // In a blocking state, finishing every activity in this task's affinity leaves the
            // user no screen behind the overlay to return to.
            activity.finishAffinity();
            return;
        }
    }

    @Override
    protected final boolean canDismiss() {
        return dismissable;
    }

    @Override
    protected final void showOverlay(FragmentManager fragmentManager) {
        super.showOverlay(fragmentManager);

        // Acknowledging here, after the base class has displayed the overlay, ties the
        // acknowledgement to the overlay actually being shown.
        if (ServiceStatus.isDowntimeNoticePending()) {
            ServiceStatus.acknowledgeDowntimeNotice();
        }

        if (ServiceStatus.isDowntimeComplete()) {
            ServiceStatus.acknowledgeDowntimeComplete();
        }
    }
}
