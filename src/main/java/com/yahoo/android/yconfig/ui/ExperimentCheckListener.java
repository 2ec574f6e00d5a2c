/*
 * Keeps the adapter's selection for one experiment in step with its variant check boxes, so a row
 * acts like a radio group that can also be left empty. Checking a box records its variant and
 * unchecks the other boxes in the row. Unchecking records null.
 */
package com.yahoo.android.yconfig.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.yahoo.android.yconfig.experiment.Experiment;

final class ExperimentCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private ExperimentAdapter adapter;

    private Experiment experiment;

    private String variant;

    ExperimentCheckListener(ExperimentAdapter adapter, Experiment experiment, String variant)
    {
        this.adapter = adapter;
        this.experiment = experiment;
        this.variant = variant;
    }

    @Override
    public final void onCheckedChanged(CompoundButton varSelect, boolean isChecked)
    {
        // Every listener shares the adapter's listening flag. Clearing it below stops the sibling
        // listeners from reacting to the setChecked(false) calls made here, which would otherwise
        // overwrite the new selection with null.
        if (!adapter.listening)
        {
            return;
        }
        adapter.listening = false;

        if (isChecked)
        {
            // Record the selection in the adapter's selections map
            adapter.selections.put(experiment, variant);

            // Uncheck all other checkboxes
            ViewGroup group = (ViewGroup)varSelect.getParent();
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View child = group.getChildAt(i);
                if (child != varSelect && child instanceof CheckBox)
                {
                    ((CheckBox)child).setChecked(false);
                }
            }
        }
        else
        {
            adapter.selections.put(experiment, null);
        }
        adapter.listening = true;
    }
}
