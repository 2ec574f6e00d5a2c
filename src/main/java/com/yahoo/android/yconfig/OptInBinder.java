/*
 * Binder endpoint of the opt-in service for two calls: read the current experiment variants as
 * JSON, or override one experiment's variant. Every handled call first checks the caller through
 * the service. Reads and overrides go to the process-wide YConfigImpl.
 */
package com.yahoo.android.yconfig;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.YConfigImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The binder OptInService hands out. Only callers signed with the expected certificate (see
 * OptInService.getCallerPackageName) may read the experiments or override a variant; others get a
 * SecurityException.
 */
final class OptInBinder extends Binder {

    /** Replies with a JSON object of experiment name to selected variant name. */
    static final int TRANSACTION_GET_EXPERIMENTS = FIRST_CALL_TRANSACTION;
    /** Reads an experiment name and a variant name (null clears the override). */
    static final int TRANSACTION_SET_OVERRIDE = FIRST_CALL_TRANSACTION + 1;

    private final OptInService service;

    OptInBinder(OptInService service) {
        this.service = service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes, including the Binder system ones, fall through to the default handling
        // without the caller check.
        if (code != TRANSACTION_GET_EXPERIMENTS && code != TRANSACTION_SET_OVERRIDE) {
            return super.onTransact(code, data, reply, flags);
        }
        // A null package name means the caller failed the check, and nothing is read or changed.
        if (service.getCallerPackageName() == null) {
            throw new SecurityException("Caller is not allowed to opt in to experiments");
        }
        // getExperiments and setOverride are on the implementation class, so the manager is cast
        // to it.
        YConfigImpl manager = (YConfigImpl) YConfigManager.getInstance(service);
        if (code == TRANSACTION_GET_EXPERIMENTS) {
            JSONObject result = new JSONObject();
            Map<String, Experiment> experiments = manager.getExperiments();
            if (experiments != null) {
                for (Experiment experiment : experiments.values()) {
                    try {
                        // org.json's put with a null value removes the key, so an experiment with
                        // no variant is absent from the reply.
                        result.put(experiment.name, experiment.getVariantName());
                    } catch (JSONException e) {
                        // a null name is left out
                    }
                }
            }
            if (reply != null) {
                // The caller must read the exception header first and then the JSON string, in
                // this order.
                reply.writeNoException();
                reply.writeString(result.toString());
            }
        } else {
            // Read in the order the client writes them: experiment name, then variant name.
            final String experimentName = data.readString();
            final String variantName = data.readString();
            manager.setOverride(experimentName, variantName);
            if (reply != null) {
                reply.writeNoException();
            }
        }
        return true;
    }
}
