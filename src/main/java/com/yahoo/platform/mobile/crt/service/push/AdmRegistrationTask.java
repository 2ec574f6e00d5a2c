/*
 * Obtains the ADM registration ID and caches it in PushPreferences under the ADM provider name. An
 * ID ADM already knows is delivered at once through handleResult; otherwise ADM registration is
 * started. When ADM is unsupported, nothing happens after super.start().
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;

final class AdmRegistrationTask extends PushTaskBase {

    AdmRegistrationTask(Context context, PushConfig config) {
        super(context, config.type, PushServiceBase.ADM_NAME);
        appToken = preferences.getToken(PushServiceBase.ADM_NAME);
    }

    @Override
    protected final void start() {
        super.start();
        ADM adm = new ADM(context);
        if (adm.isSupported()) {
            String token = adm.getRegistrationId();
            if (token == null) {
                adm.startRegister();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("registrationID", token);
                handleResult(bundle);
            }
        }
    }

    @Override
    protected final void handleResult(Bundle response) {
        // A response without registrationID sets appToken to null but leaves the stored token
        // untouched.
        this.appToken = response.getString("registrationID");
        if (this.appToken != null) {
            preferences.saveToken(this.appToken, PushServiceBase.ADM_NAME);
        }
        super.handleResult(response);
    }
}
