/*
 * Caches a JSON object of experiments in a private file in the app's internal storage and reads it
 * back. One shared instance, created lazily with double-checked locking, keeps the Context from
 * the first getInstance call, and later calls ignore their argument. Storing writes the object's
 * text as UTF-8. Reading joins the file's lines, parses them into a JSONObject and hands it to m's
 * a method, returning null when the file is missing, unreadable or not valid JSON. Store, read and
 * clear all name the same file, built from the package name.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.android.yconfig.internal.g;
import com.yahoo.android.yconfig.internal.m;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentData {
    /**
     * Volatile so that other threads see a fully constructed instance once the first null check
     * fails.
     */
    private static volatile ExperimentData sInstance;

    private Context mContext;

    private ExperimentData(Context context) {
        this.mContext = context;
    }

    /**
     * Get a singleton of this class
     *
     * @param context context
     * @return an instance
     */
    public static ExperimentData getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (ExperimentData.class) {
                // The second check stops two threads that both passed the first one from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new ExperimentData(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Read all experiments from cache
     *
     * @return collection of experiments
     */
    public Collection<g> readExperiments() {
        List<g> experimentList = null;
        FileInputStream inputStream = null;

        BufferedReader reader = null;
        StringBuilder dataString = new StringBuilder();

        try {
            // read from the experiments cache file
            String fileName = getExperimentsFileName();
            // Throws FileNotFoundException before anything is stored or after clearExperiments,
            // which makes the method return null.
            inputStream = mContext.openFileInput(fileName);

            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, Charset.forName("UTF-8"));
            reader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them.
                dataString.append(line);
            }

        } catch (FileNotFoundException e) {
            return experimentList;

        } catch (IOException e) {
            return experimentList;
        } finally {
            // Failures while closing are ignored, so text that was fully read is still parsed.
            if (inputStream != null) {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        String data = dataString.toString();

        try {
            // An empty file gives an empty string, which throws JSONException and yields null.
            JSONObject experimentsObject = new JSONObject(data);
            m experimentsParser = new m();
            // An IOException from m's a method also yields null rather than propagating.
            experimentList = experimentsParser.a(experimentsObject);

        } catch (JSONException e) {
            return experimentList;
        } catch (IOException e) {
            return experimentList;
        }

        return experimentList;
    }

    /**
     * Cache all experiments
     *
     * @param experimentsObject experiment object to cache
     */
    public void storeAllExperiments(final JSONObject experimentsObject) {

        // A null argument writes nothing and leaves any earlier cache in place.
        if (experimentsObject != null) {
            String fileName = getExperimentsFileName();
            FileOutputStream fileOutputStream = null;
            try {
                // MODE_PRIVATE replaces the file's earlier content instead of appending to it.
                fileOutputStream = mContext.openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                fileOutputStream.write(experimentsObject.toString().getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

    }

    /**
     * Clear cache for all experiments
     */
    public void clearExperiments() {
        String fileName = getExperimentsFileName();
        // The boolean from deleteFile, false when there is no file, is ignored.
        mContext.deleteFile(fileName);

    }

    /**
     * Internally generates a filename for experiment cache based on the package
     * context
     *
     * @return filename
     */
    private String getExperimentsFileName() {
        // For package com.example.app the file is named com.example.app.experiments.
        return this.mContext.getPackageName() + ".experiments";
    }

}
