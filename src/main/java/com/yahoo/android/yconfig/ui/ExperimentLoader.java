/*
 * Loads the experiment collection off the main thread for the opt-in screen. Each start forces a
 * load, which flushes the manager's metrics and returns the values of its experiment map.
 */
package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.yahoo.android.yconfig.YConfigManager;
import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.YConfigImpl;

import java.util.Collection;

/**
 * Loader used to retrieve YConfigManager data in a background thread.
 */
final class ExperimentLoader extends AsyncTaskLoader<Collection<Experiment>>
{
    private Context context;

    public ExperimentLoader(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onStartLoading()
    {
        super.onStartLoading();
        // Without forceLoad, starting this loader would not run loadInBackground, and
        // onLoadFinished would never build the list.
        forceLoad();
    }

    @Override
    public final Collection<Experiment> loadInBackground()
    {
        // Get the YConfig manager
        YConfigImpl manager = (YConfigImpl)YConfigManager.getInstance(context);

        manager.flushMetrics();
        
        // Retrieve the experiments
        Collection<Experiment> experiments = manager.getExperiments().values();
        return experiments;
    }
}
