/*
 * A Robolectric test that drives OptInActivity against the YConfigImpl singleton. It waits for the
 * config's experiments to load, opens the screen and inspects the first row's name and variant
 * checkboxes. It then picks the other variant, confirms with OK and reads the choice back from the
 * same config object. Loading happens off the main thread, so every wait goes through
 * JobRun.waitFor.
 */
package com.yahoo.android.yconfig.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.android.yconfig.YConfigManager;
import com.yahoo.android.yconfig.experiment.YConfigImpl;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The experiments opt-in screen lists the experiments the config source holds with
 * their variants; the variant the user picks is kept as the experiment's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class OptInJobTest {

    @Test
    public void listsExperimentsAndKeepsTheChosenVariant() throws Exception {
        // The app started its remote config; the screen is opened once that has read its store.
        YConfigImpl config = (YConfigImpl) YConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Opening the screen before the experiments exist would give an empty list.
        JobRun.waitFor(() -> config.getExperiments() != null);
        OptInActivity screen = Robolectric.buildActivity(OptInActivity.class).setup().get();
        // The adapter is filled asynchronously, so its row count is polled instead of read once.
        JobRun.waitFor(() -> screen.adapter != null && screen.adapter.getCount() > 0);

        ListView list = screen.findViewById(R.id.experiment_list);
        // The row is built straight from the adapter, not from the ListView's laid-out children,
        // so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("feed_card_style", ((TextView) row.findViewById(R.id.experiment_name)).getText().toString());
        ViewGroup variants = row.findViewById(R.id.variant_selection_group);
        assertEquals(2, variants.getChildCount());
        // Each variant checkbox is found by its variant name used as a tag; the default variant's
        // label has " (default)" appended.
        CheckBox grid = (CheckBox) variants.findViewWithTag("grid");
        CheckBox cards = (CheckBox) variants.findViewWithTag("cards");
        assertEquals("cards (default)", cards.getText().toString());

        grid.performClick();
        // Checking grid unchecks cards, so the group acts as a single choice.
        assertEquals(false, cards.isChecked());
        // The choice reaches the config only through OK, which is why the final assertion reads
        // the config and not the screen.
        screen.findViewById(R.id.btn_ok).performClick();

        assertEquals("grid", config.getExperiments().get("feed_card_style").getVariantName());
    }
}
