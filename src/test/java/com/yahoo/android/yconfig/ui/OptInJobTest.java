/*
 * Drives the experiments opt-in screen and a config source fetch under Robolectric. The first test
 * waits until the remote config holds its experiments map, then opens OptInActivity and waits for
 * its adapter to fill. It then inflates the first row, picks a variant and checks that OK writes
 * the choice into that same config object. The second test serves a fixed JSON body from a local
 * HTTP server and checks that a source built by SourceFactory reads it back without error.
 */
package com.yahoo.android.yconfig.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.android.yconfig.YConfigManager;
import com.yahoo.android.yconfig.experiment.YConfigImpl;
import com.yahoo.android.yconfig.fetch.ConfigFetchTask;
import com.yahoo.android.yconfig.fetch.ParameterProvider;
import com.yahoo.android.yconfig.fetch.ResponseType;
import com.yahoo.android.yconfig.fetch.SourceFactory;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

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
        // The screen is only built once getExperiments() stops returning null, so its adapter
        // reads a loaded store and not an empty one.
        JobRun.waitFor(() -> config.getExperiments() != null);
        OptInActivity screen = Robolectric.buildActivity(OptInActivity.class).setup().get();
        // setup() creates, starts and resumes the activity, but rows may be added later, so the
        // wait also needs at least one row.
        JobRun.waitFor(() -> screen.adapter != null && screen.adapter.getCount() > 0);

        ListView list = screen.findViewById(R.id.experiment_list);
        // getView with a null convertView inflates a fresh row for position 0, whether or not the
        // ListView has laid out any children yet.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("feed_card_style", ((TextView) row.findViewById(R.id.experiment_name)).getText().toString());
        ViewGroup variants = row.findViewById(R.id.variant_selection_group);
        assertEquals(2, variants.getChildCount());
        // The variant checkboxes are found by tags equal to the variant names, and the group must
        // hold exactly these two.
        CheckBox grid = (CheckBox) variants.findViewWithTag("grid");
        CheckBox cards = (CheckBox) variants.findViewWithTag("cards");
        assertEquals("cards (default)", cards.getText().toString());

        grid.performClick();
        // A click on grid must clear cards, so the checkboxes act as a single choice even though
        // they are CheckBoxes.
        assertEquals(false, cards.isChecked());
        // The pick is only checked after OK, because the assertion below reads the experiment back
        // from the config object.
        screen.findViewById(R.id.btn_ok).performClick();

        assertEquals("grid", config.getExperiments().get("feed_card_style").getVariantName());
    }

    @Test
    public void plainHttpSourceIsFetched() throws Exception {
        byte[] body = "{\"experiments\":{}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is then read back from
        // server.getAddress() for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read fully before the reply so the exchange does not answer with
            // input still unread.
            exchange.getRequestBody().readAllBytes();
            // The content length is the exact body size, so the client reads those bytes and
            // nothing more.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ConfigFetchTask source = new SourceFactory(RuntimeEnvironment.getApplication()).createSource(
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/",
                    new ParameterProvider(RuntimeEnvironment.getApplication(), new ArrayList<>(), ResponseType.ALL, null, null));
            // run() is called on the test thread, so the fetch has finished before getError and
            // getBody are read.
            source.run();
            assertNull(source.getError());
            assertEquals("{\"experiments\":{}}", source.getBody());
        } finally {
            // stop(0) in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
