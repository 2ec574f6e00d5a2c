/*
 * Owns the app's on-disk store of event files. Flushes, error reports, posts, file requests and
 * sampling updates are each wrapped in a task object and handed to submit. exists, listFiles and
 * countFiles instead pass their task to execute and read the answer from an array or list that the
 * task fills. They therefore hold the real answer only if execute has run the task by the time it
 * returns. initialize chooses the storage folder, creates it if it is absent, and starts a
 * FileRepoWatcher on it, doing this once per instance.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.telemetry.UploadCallback;
import com.yahoo.d.a.event.ErrorListener;
import com.yahoo.d.a.event.JsonCallback;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public final class FileRepository extends BaseTelemetry implements ErrorListener
{
    /**
     * A shared filter that selects event files by their .YI13N suffix.
     */
    public static FilenameFilter filter = new DictionaryFilter();
    /**
     * A single Random shared by every instance and used by updateSampling.
     */
    static Random random = new Random();
    /**
     * Guards initialize so that the folder setup and the watcher start happen only once.
     */
    boolean initialized = false;
    FileRepoWatcher watcher;
    /**
     * Stays null for the main process, which means the app's files directory is used; otherwise it
     * names a per-process subfolder.
     */
    String storagePath = null;

    public FileRepository(String tag, AbstractExecutor taskRunner, Properties config, Context ctx, String repoPath)
    {
        super(tag, taskRunner, config, ctx);
    }

    @Override
    protected final void flush(VoidCallback callback)
    {
        submit(new FileSyncTask(this, callback));
    }

    @Override
    public final void onError(String fileName, int errorCode)
    {
        // The error is handled as a task, with this repository passed both as the owner and as the
        // listener of the FileAddedTask.
        submit(new FileAddedTask(this, fileName, errorCode, this));
    }

    protected final void sendPost(String fileName, JSONObject postBody, UploadCallback callback)
    {
        // An empty JSON body skips the request and reports result 0 to the callback at once, on
        // the caller's thread.
        if (postBody.length() == 0)
        {
            callback.onResult(0);
        }
        else
        {
            submit (new PostTask(this, fileName, postBody, callback));
        }
    }

    protected final void requestFile(String fileName, JsonCallback callback)
    {
        submit(new RequestTask(this, fileName, callback));
    }

    protected final boolean exists(final String fileName)
    {
        // A one-element array gives the task somewhere to write its answer, which the method reads
        // after execute.
        final boolean[] result = new boolean[1];
        execute(new ExistsTask(this, result, fileName));
        return result[0];
    }

    public final List<String> listFiles()
    {
        final ArrayList<String> result = new ArrayList<String>();
        execute(new ListTask(this, result));

        return result;
    }

    protected final int countFiles()
    {
        final int[] result = new int[1];
        execute(new CountTask(this, result));
        return result[0];
    }

    String readFile(String fullName)
    {
        try
        {
            // openFileInput resolves the name inside the app's private files directory.
            FileInputStream reader = context.openFileInput(fullName);
            // The buffer size comes from available(), and a single read call fills it.
            byte[] buffer = new byte[reader.available()];
            reader.read(buffer, 0, buffer.length);
            reader.close();

            return new String(buffer, "UTF-8");
        }
        catch (FileNotFoundException ex)
        {
        }
        catch (IOException ex)
        {
        }
        catch (Exception e)
        {
        }

        // unreadable files yield an empty string
        return "";
    }

    static String getProcessName()
    {
        BufferedReader cmdlineReader = null;
        StringBuilder processName = null;
        try
        {
            // The /proc/<pid>/cmdline file holds the process name followed by a NUL byte, so the
            // loop stops at the first 0, or at -1 at end of stream.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            processName = new StringBuilder();
            int c;
            while ((c = cmdlineReader.read()) > 0)
            {
                processName.append((char)c);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                cmdlineReader.close();
            }
            catch (Exception ex) { }
        }

        // If opening the file fails, the builder was never created and an empty string is
        // returned; a failure partway through the read returns the characters read so far.
        return processName == null ? "" : processName.toString();
    }

    private static String getPackageName(Context ctx)
    {
        try
        {
            // Any exception from the package manager lookup yields an empty string.
            String packageName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
            return packageName;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Prepares the repository folder once and starts watching it.
    void initialize()
    {
        if (! initialized)
        {
            String processName = getProcessName();
            String packageName = getPackageName(context);
            // For example, process com.app:sync with package com.app gives the folder
            // files/com.app:sync; when either name is empty or the two match, storagePath stays
            // null.
            if (!StringUtils.isEmpty(processName) && !StringUtils.isEmpty(packageName) && !processName.equals(packageName))
            {
                // a secondary process keeps its files in a folder named after the process
                storagePath = context.getFilesDir().getAbsolutePath() + File.separator + processName;
            }

            File repoDir;
            if (storagePath != null)
            {
                repoDir = new File(storagePath);
            }
            else
            {
                repoDir = context.getFilesDir();
            }

            if (!repoDir.exists())
            {
                // mkdirs also creates any missing parent folders.
                repoDir.mkdirs();
            }

            // Watching starts on the absolute path of whichever folder was chosen above.
            watcher = new FileRepoWatcher(repoDir.getAbsolutePath(), this);
            watcher.startWatching();
            initialized = true;
        }
    }

    // Draws a sampling value in [0, 100) and submits it under the "sampling" key.
    int updateSampling()
    {
        // The int is returned to the caller at once, before the submitted task stores its text
        // form; for example, 42 is stored as "42".
        int sample = random.nextInt(100);
        String value = Integer.toString(sample);
        submit(new SamplingTask(this, "sampling", value));
        return sample;
    }
}
