/*
 * Reads the result extras that an ordered broadcast gathered and adds one row per service into the
 * owning activity. It writes directly into the activity's serviceViews map and servicesList
 * container, sharing that state with the activity. Because it inflates and adds views, it relies
 * on onReceive running on the UI thread.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

/**
 * Gets the services of the Yahoo apps on the device from the ordered broadcast's result extras
 * ("src_ids" lists each source's service ids, "src_ser_id" and "src_dec_id" name and describe a
 * service) and adds one checked row per service not yet shown.
 */
final class ServiceSelectReceiver extends BroadcastReceiver {

    private final AccountServiceSelectActivity activity;

    ServiceSelectReceiver(AccountServiceSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getResultExtras(true) creates an empty bundle when none was set, so a broadcast with no
        // results adds nothing instead of throwing.
        Bundle extras = getResultExtras(true);
        for (String key : extras.keySet()) {
            // The source is the text before the first underscore, so every key of one source
            // ("src_ids", "src_ser_x", ...) leads to the same source. Visiting a source more than
            // once is harmless because services already shown are skipped.
            int separator = key.indexOf('_');
            if (separator < 0) {
                continue;
            }
            String source = key.substring(0, separator);
            List<String> serviceIds = extras.getStringArrayList(source + "_ids");
            if (serviceIds == null) {
                continue;
            }
            for (String serviceId : serviceIds) {
                // serviceViews is keyed by service id alone, so when a second source offers the
                // same id it is dropped and the first source's row stays.
                if (activity.serviceViews.containsKey(serviceId)) {
                    continue;
                }
                // The row is inflated with a null parent, so the layout root's own layout params
                // are ignored and addView supplies default ones.
                View row = activity.getLayoutInflater().inflate(R.layout.account_service_item, null);
                ((TextView) row.findViewById(R.id.account_service_item_name))
                        .setText(extras.getString(source + "_ser_" + serviceId));
                ((TextView) row.findViewById(R.id.account_service_item_description))
                        .setText(extras.getString(source + "_dec_" + serviceId));
                ((CheckBox) row.findViewById(R.id.account_service_item_checkbox)).setChecked(true);
                // The row's tag names the source and the service, as in "src_svc".
                row.setTag(source + "_" + serviceId);
                activity.serviceViews.put(serviceId, row);
                activity.servicesList.addView(row);
            }
        }
    }
}
