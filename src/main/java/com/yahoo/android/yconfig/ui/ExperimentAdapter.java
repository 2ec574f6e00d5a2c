package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.ExperimentState;
import com.yahoo.android.yconfig.experiment.VariantConfig;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the ListView element of the UI.
 */
public final class ExperimentAdapter extends BaseAdapter
{
    /** Flag used to disable checked change events while the change is done in code. */
    boolean listening = true;

    /** The experiments to show. */
    private final List<Experiment> experiments;

    /** The user selections. */
    final Map<Experiment, String> selections;

    /**
     * Create a new Experiment adapter using a snapshot of the given experiments.
     */
    public ExperimentAdapter(Collection<Experiment> set)
    {
        // Copied so positions stay fixed even if the source collection changes later.
        experiments = new ArrayList<Experiment>(set);
        selections = new HashMap<Experiment, String>();
        for (Experiment exp : set)
        {
            // Each selection starts as the experiment's current variant name; a null value means
            // no variant is chosen.
            selections.put(exp, exp.getVariantName());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final int getCount()
    {
        return experiments.size();
    }

    /** {@inheritDoc} */
    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public final Object getItem(int position)
    {
        return experiments.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Context context = parent.getContext();
        // A new row is inflated on every call and convertView is never reused, so check boxes
        // cannot pile up from an earlier binding.
        convertView = LayoutInflater.from(context).inflate(R.layout.row_experiment, null);
        
        Experiment exp = experiments.get(position);

        // Set the name text for the experiment
        TextView expName = (TextView)convertView.findViewById(R.id.experiment_name);
        expName.setText(exp.name);

        // Add a check box for each variant
        ViewGroup group = (ViewGroup)convertView.findViewById(R.id.variant_selection_group);
        for (VariantConfig var : exp.getVariants().values())
        {
            CheckBox varSelect = new CheckBox(context);

            String varName = var.getName();
            // The label gets " (default)" only for the assigned variant; the tag keeps the bare
            // name.
            if (varName.equals(exp.getAssignedVariantName()))
            {
                varName += " (default)";
            }
            varSelect.setText(varName);

            // The tag is the name without the default label added
            varSelect.setTag(var.getName());
            // Disqualified experiments show no box as checked, even though their selection entry
            // is kept.
            if (exp.getState() != ExperimentState.DISQUALIFIED && var.getName().equals(selections.get(exp)))
            {
                varSelect.setChecked(true);
            }

            // Listeners are attached after setChecked, so the initial check does not write to
            // selections.
            varSelect.setOnCheckedChangeListener(new ExperimentCheckListener(this, exp, var.getName()));
            group.addView(varSelect);
        }
        
        return convertView;
    }

    /**
     * Gets the current user selections based on the rendered check boxes.
     * 
     * @return Mapping of experiments to the variants contained in the updated data set.
     */
    public final Map<Experiment, String> getSelections()
    {
        return selections;
    }
}
