/*
 * Receives the SMS retriever broadcast and writes the outcome into the owning SmsRetriever's
 * status. A success code stores the message text as an "sms" status and keeps the receiver
 * registered. Every other code unregisters the receiver and stores a "status" entry that describes
 * the code.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

final class SmsBroadcastReceiver extends BroadcastReceiver {

    private SmsRetriever owner;

    SmsBroadcastReceiver(SmsRetriever owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // If the broadcast has no status extra, nothing changes and the receiver stays
            // registered.
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

            if (status != null) {
                switch (status.getStatusCode()) {
                    // The receiver stays registered, so a later message overwrites this status.
                    case 0:
                        String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                        this.owner.status = new SmsStatus("sms", message);
                        break;

                    case 15:
                        context.unregisterReceiver(this);
                        this.owner.status = new SmsStatus("status", "timed out");
                        break;

                    case 13:
                        context.unregisterReceiver(this);
                        this.owner.status = new SmsStatus("status", "app collision");
                        break;

                    case 10:
                        context.unregisterReceiver(this);
                        this.owner.status = new SmsStatus("status", "incorrect number of certificates");
                        break;

                    // An unlisted code is stored as its decimal text; for example, 8 becomes "8".
                    default:
                        context.unregisterReceiver(this);
                        this.owner.status = new SmsStatus("status", Integer.toString(status.getStatusCode()));
                        break;
                }
            }
        }
    }
}
