/*
 * Applies the user's choices from the opt-in list as overrides on the config manager, with one
 * setOverride call per experiment, keyed by experiment name.
 */
package com.yahoo.android.yconfig.ui;

import android.view.View;

import com.yahoo.android.yconfig.YConfigManager;
import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.YConfigImpl;

import java.util.Map;

/**
 * On Click Listener: When the ok button is clicked, variant selections should be force-overridden.
 */
final class OkClickListener implements View.OnClickListener
{
    private OptInActivity activity;

    OkClickListener(OptInActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The adapter is assigned only in onLoadFinished. A value here is null when every box for
        // that experiment was unchecked, and it is still passed on.
        for (Map.Entry<Experiment, String> e : activity.adapter.getSelections().entrySet())
        {
            Experiment experiment = e.getKey();
            String variant = e.getValue();

            ((YConfigImpl)YConfigManager.getInstance(activity.getApplicationContext())).setOverride(experiment.name, variant);
        }
    }
}
