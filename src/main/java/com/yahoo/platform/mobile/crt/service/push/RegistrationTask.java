/*
 * Dispatcher task that carries a registration ID and error message from
 * AdmPushImpl.notifyRegistration. When executed, it packs both into a bundle under the keys the
 * client reads and passes it to the owner's client, which AdmPushImpl sets to an
 * AdmRegistrationTask that saves a non-null ID.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class RegistrationTask extends DispatchTask {
    private AdmPushImpl owner;
    private String registrationId;
    private String errorMessage;

    RegistrationTask(AdmPushImpl owner, RTComponent component, Object[] params, String registrationId, String errorMessage) {
        super(component, params);
        this.owner = owner;
        this.registrationId = registrationId;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void execute() {
        Bundle bundle = new Bundle();
        bundle.putString("registrationID", registrationId);
        bundle.putString("registrationErrorMessage", errorMessage);
        owner.client.handleResult(bundle);
    }
}
