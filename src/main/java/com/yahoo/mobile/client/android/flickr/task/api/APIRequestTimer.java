/*
 * Holds back repeats of the same API request for a fixed set of method names. A request whose
 * parameters match one recorded within the last 15 seconds is reported as not allowed. Requests
 * are matched by an MD5 sum of their sorted parameters, and two maps index the recorded requests
 * by time and by signature so old entries can be purged from the oldest end. isTimeOut on the
 * singleton is synchronized, so the maps change one call at a time.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.os.SystemClock;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.task.util.JavaMD5Sum;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class APIRequestTimer {
    private static final String LOG_TAG = APIRequestTimer.class.getSimpleName();
    /**
     * Window in milliseconds, compared with SystemClock.elapsedRealtime.
     */
    public static final int TIME_OUT = 15000;
    private static Set<String> sMethodNameSet;
    private static APIRequestTimer sInstance = null;

    /**
     * Maps time to signature in ascending order, so expired entries are found at the front.
     * mSignatureTimeMap is its reverse and must hold the same pairs.
     */
    SortedMap<Long, String> mTimeSignatureMap;
    Map<String, Long> mSignatureTimeMap;

    static {
        sMethodNameSet = new HashSet<String>();
        sMethodNameSet.add("flickr.galleries.getInfo");
        sMethodNameSet.add("flickr.people.getInfo");
        sMethodNameSet.add("flickr.photos.getExif");
        sMethodNameSet.add("flickr.photos.getInfo");
        sMethodNameSet.add("flickr.photos.geo.getLocation");
        sMethodNameSet.add("flickr.photos.getSizes");
        sMethodNameSet.add("flickr.sharing.getServiceTypes");
        sMethodNameSet.add("flickr.urls.shortenfor");
        sMethodNameSet.add("flickr.galleries.getInfo");
        sMethodNameSet.add("flickr.prefs.getPrivacy");
    }

    public APIRequestTimer() {
        mTimeSignatureMap = new TreeMap<Long, String>();
        mSignatureTimeMap = new HashMap<String, Long>();
    }

    public static APIRequestTimer getInstance() {
        if (sInstance == null) {
            synchronized (APIRequestTimer.class) {
                if (sInstance == null) {
                    sInstance = new APIRequestTimer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true when the request may go ahead and false for a repeat. Example: a listed request
     * recorded at 1000 ms makes an identical one at 9000 ms return false. At 17000 ms, 1000 +
     * 15000 < 17000, so the old entry is purged and the request is recorded again with true.
     */
    public synchronized boolean isTimeOut(APIRequest request) {
        try {
            // The lock is held while sleeping, so successive calls read times at least 5 ms apart
            // and a new entry does not overwrite another under the same time key.
            Thread.sleep(5);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String signature;
        if (sMethodNameSet.contains(request.getMethod())) {
            try {
                signature = signAPI(request);
            }
            catch (NoSuchAlgorithmException e) {
                Log.e(LOG_TAG, "sign error, just return ture");
                return true;
            }

            long currentTime = SystemClock.elapsedRealtime();

            List<Long> removeList = new ArrayList<Long>();
            // Stops at the first entry still inside the window, since all later keys are newer.
            for (Map.Entry<Long, String> entry : mTimeSignatureMap.entrySet()) {
                if (entry.getKey() + TIME_OUT < currentTime) {
                    removeList.add(entry.getKey());
                    mSignatureTimeMap.remove(entry.getValue());
                }
                else {
                    break;
                }
            }

            // Removal happens after the loop because changing the TreeMap while iterating its
            // entry set would break that iteration.
            for (Iterator<Long> iter = removeList.iterator(); iter.hasNext();) {
                mTimeSignatureMap.remove(iter.next());
            }
            
            if (mSignatureTimeMap.containsKey(signature)) {
                return false;
            }
            else {
                mSignatureTimeMap.put(signature, currentTime);
                mTimeSignatureMap.put(currentTime, signature);
                return true;
            }
        }
        else {
            return true;
        }
    }

    private static String signAPI(APIRequest request) throws NoSuchAlgorithmException {
        SortedMap<String, String> paraMap = request.getSortedParaMap();
        String signature = "";

        // Joins key and value in key order, skipping null values, then takes the lowercase MD5.
        // Example: {format=json, method=m} signs the string formatjsonmethodm.
        for (Map.Entry<String, String> entry : paraMap.entrySet()) {
            if (entry.getValue() != null) {
                signature += entry.getKey() + entry.getValue();
            }
        }
        return JavaMD5Sum.computeSum(signature).toLowerCase();
    }
}
