package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.Collection;

/**
 * Activity for user opt in.
 */
public class OptInActivity extends FragmentActivity implements LoaderCallbacks<Collection<Experiment>>
{
    /** The experiment list to show. */
    private ListView experimentList;

    /** Dialog to show loading message. */
    private ProgressDialog progressDialog;

    /** The adapter, contains the data for each experiment in the list view. */
    ExperimentAdapter adapter;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.optin);

        // Set up the UI elements
        experimentList = (ListView)findViewById(R.id.experiment_list);

        Button okButton = (Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new OkClickListener(this));

        Button cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Show a loading dialog until callbacks are called.
        setProgressBarIndeterminateVisibility(true);
        // Dismissed only in onLoadFinished, so the dialog stays up until the loader delivers
        // results.
        progressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");

        // Get the experiment values, and fill in the list when the loader finishes.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /** {@inheritDoc} */
    @Override
    public Loader<Collection<Experiment>> onCreateLoader(int id, Bundle data)
    {
        // The id and bundle are ignored; this activity starts only loader 0.
        return new ExperimentLoader(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<Collection<Experiment>> loader, Collection<Experiment> results)
    {
        setProgressBarIndeterminateVisibility(false);
        // The loader may deliver again after a reload; dismissing an already dismissed dialog has
        // no effect.
        progressDialog.dismiss();

        // The adapter is replaced on each delivery, so selections made before a reload are
        // discarded.
        adapter = new ExperimentAdapter(results);
        experimentList.setAdapter(adapter);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<Collection<Experiment>> loader)
    {
        // Nothing to do here.
    }
}
