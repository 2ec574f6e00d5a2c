/*
 * A SwitchPreference that renders its switch as the app's SwitchCompat and routes toggles on that
 * widget back through the preference's change listener. When onBindView cannot find the switch in
 * the bound row, it instead logs a telemetry event describing the row's layout.
 */
package com.yahoo.mobile.client.android.flickr.ui.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import java.util.HashMap;

public class FlickrSwitchPreference extends SwitchPreference implements
        CompoundButton.OnCheckedChangeListener {

    public FlickrSwitchPreference(final Context context) {
        this(context, null, 0);
    }

    public FlickrSwitchPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickrSwitchPreference(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_preference);
        setWidgetLayoutResource(R.layout.custom_switch_layout);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        final SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.custom_switch);

        if (switchView != null) {
            // The listener is cleared before setChecked, so syncing the widget to the stored value
            // does not call onCheckedChanged and re-run callChangeListener; it is attached again
            // right after.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isChecked());
            // set the compound button on check listener
            switchView.setOnCheckedChangeListener(this);
            switchView.setClickable(true);
        } else {
            // Diagnostics only: records the row's child count and, if the platform widget_frame is
            // present, its class and the class name of each of its children under keys numbered
            // from 0. The cast assumes the bound row is a ViewGroup.
            final HashMap<String, String> details = new HashMap<>();
            details.put("prefLayoutchildCount",
                    String.valueOf(((ViewGroup) view).getChildCount()));
            final View widgetFrame = view.findViewById(Resources.getSystem()
                    .getIdentifier("widget_frame", "id", "android"));
            if (widgetFrame != null) {
                final ViewGroup widgetFrameLayout = (ViewGroup) widgetFrame;
                final int layoutChildCount = widgetFrameLayout.getChildCount();
                details.put("widgetFramechildCount", String.valueOf(layoutChildCount));
                details.put("widgetFrameClass", widgetFrame.getClass().getName());
                for (int i = 0; i < layoutChildCount; i++) {
                    details.put("widgetFrameChild " + i,
                            widgetFrameLayout.getChildAt(i).getClass().getName());
                }
            }
            AnalyticsTracker.logCustomEvent(TelemetryScreen.SWITCH_PREF_LAYOUT_DETAILS, details);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The value is stored only when the preference's change listener accepts it; on refusal
        // the widget is not switched back here and is resynced from isChecked() on the next bind.
        if (callChangeListener(isChecked)) {
            setChecked(isChecked);
        }
    }
}
