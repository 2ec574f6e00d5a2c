package com.yahoo.mobile.client.android.snoopy.util;

import com.yahoo.mobile.client.android.snoopy.Environment2;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.telemetry.EventData;
import com.yahoo.uda.yi13n.ConfigParams;
import com.yahoo.uda.yi13n.EventParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SnoopyUtils
{
    /**
     * Reads this process's name from /proc/<pid>/cmdline, which holds the command line with
     * NUL-separated arguments.
     */
    public static String getProcessName()
    {
        String processName = null;
        BufferedReader cmdlineReader = null;
        StringBuilder processNameBuilder = null;
        try
        {
            // ISO-8859-1 maps each byte to one char, so reading never fails on malformed input.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),"iso-8859-1"));


            int c;
            processNameBuilder = new StringBuilder();
            // Stops at the first NUL byte (read returns 0) or at end of stream (-1), so only the
            // first argument is kept.
            while ((c = cmdlineReader.read()) > 0)
            {
                processNameBuilder.append((char)c);
            }


        } catch (FileNotFoundException e)
        {
            //ignore
        }   catch (IOException e)
        {
            // ignore
        }   finally
        {
            // Closing runs even after a read error; close failures are swallowed so the method
            // never throws.
            if(cmdlineReader != null)
            {
                try
                {
                    cmdlineReader.close();
                } catch (FileNotFoundException e)
                {

                } catch (IOException e)
                {

                }
            }
        }

        // Null only when the file could not be opened; a read error partway through returns the
        // characters read so far.
        if(processNameBuilder != null)
        {
            processName = processNameBuilder.toString();
        }
        return processName;
    }

    /**
     * Converts a map of extras to UDA event extras.
     * @param extras The map of extras.
     * @return A UDA event extras instance with the same data.
     */
    public static EventParams toUdaParams(Map<String, Object> extras)
    {
        EventParams extras2 = null;

        // A null map gives a null result, not empty params.
        if (extras != null)
        {
            extras2 = new EventParams();

            for (Map.Entry<String, Object> entry : extras.entrySet())
            {
                extras2.put(entry.getKey(), entry.getValue());
            }
        }

        return extras2;
    }

    /**
     * Converts a map of extras to UDA config extras.
     * @param extras The map of extras.
     * @return A UDA config extras instance with the same data.
     */
    public static ConfigParams toUdaConfig(Map<String, Object> extras)
    {
        ConfigParams extras2 = null;

        // A null map gives a null result, not an empty config.
        if (extras != null)
        {
            extras2 = new ConfigParams();

            for (Map.Entry<String, Object> entry : extras.entrySet())
            {
                extras2.put(entry.getKey(), entry.getValue());
            }
        }

        return extras2;
    }

    /**
     * Accepts only whole numbers in long range, with an optional sign; null, empty, decimals and
     * overflowing input all return false.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
            return true;
        } catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Both branches only read the message and discard it, so the environment does not change the
     * outcome.
     */
    public static void logException(RuntimeException ex, YSNSnoopy.YSNEnvironment environment)
    {
        if(environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT)
        {
            ex.getMessage();
        }
        else
        {
            ex.getMessage();
        }
    }

    /**
     * The same for the environments of the older Snoopy.
     */
    public static void logException(RuntimeException ex, Environment2 environment)
    {
        if(environment == Environment2.DEVELOPMENT)
        {
            ex.getMessage();
        }
        else
        {
            ex.getMessage();
        }
    }

    /**
     * Converts a map of extras to YI13N event data; a null map gives null.
     * @param extras The map of extras.
     * @return Event data with the entries that pass its key and value checks.
     */
    public static EventData toEventData(Map<String, Object> extras)
    {
        if (extras == null)
        {
            return null;
        }
        EventData data = new EventData();
        for (Map.Entry<String, Object> entry : extras.entrySet())
        {
            data.set(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /**
     * Converts a given map of objects to a map of Strings by calling String.valueOf() on all values.
     * @param map A map of objects.
     * @return A map with only strings as values.
     */
    public static Map<String, String> toStringMap(Map<String, Object> map)
    {
        Map<String, String> res = null;

        if (map == null)
        {
            res = null;
        }
        else
        {
            res = new HashMap<String, String>();

            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                // Null values stay null rather than becoming the string "null" that String.valueOf
                // would give.
                if (entry.getValue() != null)
                {
                    res.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                else
                {
                    res.put(entry.getKey(), null);
                }
            }
        }

        return res;
    }
}
