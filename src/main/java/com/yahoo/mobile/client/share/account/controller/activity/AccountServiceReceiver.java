/*
 * Fills the service-selection screen from the result extras of an ordered broadcast. The extras
 * are keyed by a source id prefix: "<source>_ids" lists service ids, and "<source>_ser_<id>" and
 * "<source>_dec_<id>" hold each service's name and description. For each service id not yet in the
 * activity's serviceViews map, it inflates a row, fills it, records it in the map and appends it
 * to servicesList.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

final class AccountServiceReceiver extends BroadcastReceiver {

    private AccountServiceSelectActivity activity;

    AccountServiceReceiver(AccountServiceSelectActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(final Context context, final Intent intent) {
        String sourceId;
        // Passing true makes getResultExtras return an empty Bundle when no extras were set, so
        // the loop simply does nothing.
        Bundle bundle = getResultExtras(true);
        for (String key : bundle.keySet()) {
            // The source id is the text before the first underscore, so every key must contain
            // one. Otherwise indexOf gives -1 and substring throws. For example, "src_ids",
            // "src_ser_a" and "src_dec_a" all give "src".
            sourceId = key.substring(0, key.indexOf('_'));
            List<String> serviceIds = bundle.getStringArrayList(sourceId + "_ids");
            for (String serviceId : serviceIds) {
                // Every key of one source walks the same id list again, and this check keeps those
                // passes from adding duplicate rows.
                if (!activity.serviceViews.containsKey(serviceId)) {
                    View view = activity.getLayoutInflater().inflate(R.layout.account_service_item, null);
                    TextView name = (TextView) view.findViewById(R.id.account_service_item_name);
                    TextView deck = (TextView) view.findViewById(R.id.account_service_item_description);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.account_service_item_checkbox);

                    // The tag joins source and service id with an underscore, so the row can be
                    // traced back to both.
                    view.setTag(sourceId + "_" + serviceId);
                    name.setText(bundle.getString(sourceId + "_ser_" + serviceId));
                    deck.setText(bundle.getString(sourceId + "_dec_" + serviceId));
                    checkBox.setChecked(true);

                    activity.serviceViews.put(serviceId, view);
                    activity.servicesList.addView(view);
                }
            }
        }

    }
}
