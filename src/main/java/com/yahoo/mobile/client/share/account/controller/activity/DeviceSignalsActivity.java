/*
 * Adds device-signal handling to the base web view activity. When the device-signals config key is
 * enabled, headers built through getExtraHeaders gain a hashed device id, which is generated once
 * per activity instance. A collectSignals message from the page starts an attestation task with
 * the hashed nonce on a background executor. It then ends the flow with the page's crumb or an
 * error dialog, and other messages go to the base handler. The task is kept in a field so onStop
 * can cancel it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ConfigKey;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AttestationTaskBuilder;
import com.yahoo.mobile.client.share.account.controller.DeviceIdProvider;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Map;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Web view activity that collects device signals when the page asks for them.
 */
public abstract class DeviceSignalsActivity extends BaseWebViewActivity {

    /**
     * Attestation task started by the last collectSignals message; null when none has started or
     * after onStop has cancelled it.
     */
    private AsyncTask signalsTask;
    private String deviceId;

    @Override
    protected void onStop() {
        super.onStop();

        if (signalsTask != null) {
            // Passing false asks the task to stop without interrupting a thread that is already
            // running it.
            signalsTask.cancel(false);
            signalsTask = null;
        }
    }

    @Override
    protected Map<String, String> getExtraHeaders(final String uri,
            final String method) {
        final Map<String, String> headers = super.getExtraHeaders(uri, method);

        final AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(getApplicationContext());
        if (manager.getAccountStore().isEnabled(ConfigKey.DEVICE_SIGNALS)) {
            // The id is generated on first use and cached, so later requests in this activity
            // reuse it.
            if (deviceId == null) {
                final DeviceIdProvider deviceIdProvider = new DeviceIdProvider(getApplicationContext());
                deviceId = deviceIdProvider.generateDeviceId();
            }

            // The header carries the value passed through sha256Hex, never the raw device id, and is
            // added only while the device signals feature is enabled.
            headers.put("asdk-device-id", AccountUtils.sha256Hex(deviceId));
        }

        return headers;
    }

    @Override
    protected void handleJsMessage(final String method, final Map<String, String> args) {
        if ("collectSignals".equals(method)) {
            final String nonce = args.get("nonce");

            // A missing or empty nonce skips only the attestation; the crumb handling below still
            // runs.
            if (!ValueUtils.isEmpty(nonce)) {
                final String hashedNonce = AccountUtils.sha256Hex(nonce);

                final AttestationTaskBuilder
                        builder = new AttestationTaskBuilder();

                signalsTask = builder
                        .setActivity(this)
                        .setNonce(hashedNonce)
                        .build();

                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queueing behind them on the default serial executor.
                signalsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Finish with the crumb from the page, or show an error if there is none.
            crumb = parseCrumb(args);
            if (ValueUtils.isEmpty(crumb)) {
                final String message = this.getString(R.string.account_login_default_error, "2203");
                AccountDialogs.showMessageDialogWithAction(this, message);
            } else {
                finishWithCrumb();
            }
        } else {
            super.handleJsMessage(method, args);
        }
    }
}
