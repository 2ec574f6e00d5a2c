/*
 * Fetches the update XML for one URL on a background thread, parses it with
 * SoftwareUpdateDataHandler into a SoftwareUpdateData and persists it when it differs from what
 * the manager already holds. The result reaches the manager through onPostExecute on the main
 * thread; null means the data was unchanged or the fetch failed, and in both cases the manager
 * keeps its current data. A non-200 response yields data built from nulls, which is persisted only
 * for 404.
 */
package com.yahoo.mobile.client.share.update;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.network.INetworkApi;
import com.yahoo.mobile.client.share.update.xml.SoftwareUpdateDataHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class SoftwareUpdateTask extends
        AsyncTask<Object, Void, SoftwareUpdateData> {
    private ApplicationBase mAppBase;

    private INetworkApi mNetworkApi = null;

    private SoftwareUpdateManager mSoftwareUpdMrg;

    /**
     * Software update task to download the update xml query the version check
     * API to get software update data
     * 
     * @param pSoftwareUpdMrg
     *            software updated manager
     * @param pAppBase
     *            the application base object so that we have uniform update URL
     *            and user agents across threads
     */
    public SoftwareUpdateTask(SoftwareUpdateManager pSoftwareUpdMrg,
            ApplicationBase pAppBase) {
        super();
        mSoftwareUpdMrg = pSoftwareUpdMrg;
        // Each task gets its own network API instance for its single request.
        mNetworkApi = new DefaultNetworkApi();
        mAppBase = pAppBase;
    }

    @Override
    protected SoftwareUpdateData doInBackground(Object... pUrl) {
        // -- establish http connection
        InputStream lInputStream = null;
        try {
            if (Log.sLogLevel <= Log.VERBOSE) {
                Log.v(SoftwareUpdateManager.TAG,
                        "Refresh update data in background");
            }
            HttpConnector lHttpConnector = new HttpConnector(mAppBase,
                    mNetworkApi);
            // Only the first argument is used; refreshDataFromServer passes the formatted URL.
            String lUrl = (String) pUrl[0];
            if(Log.sLogLevel <= Log.DEBUG) {
                Log.d(SoftwareUpdateManager.TAG, "SW Update URL:" + lUrl);
            }
            lInputStream = lHttpConnector.doHttpGetRequest(lUrl, null);
            if (lHttpConnector.getReturnCode() != 200) {
                // A 404 means the server has nothing for this build, so empty data is persisted
                // and overwrites any older stored data; other error codes leave the stored data as
                // it was.
                if (lHttpConnector.getReturnCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    SoftwareUpdateData lUpdateData = new SoftwareUpdateData(null,
                            null, mAppBase);
                    lUpdateData.persist();
                }
                if(Log.sLogLevel <= Log.DEBUG) {
                    Log.d(SoftwareUpdateManager.TAG, "No update data available fo this version");
                }
                // Returned even when nothing was persisted, so the manager replaces its in-memory
                // data with empty data on any non-200 code.
                return new SoftwareUpdateData(null, null, mAppBase);
            } else {
                // --Instantiate the update handler
                DefaultHandler lHandler = new SoftwareUpdateDataHandler();

                // --Instantiate SAX factory and parse the file
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                sp.parse(lInputStream, lHandler);

                // --Create SoftwareUpdateData instance and pull stuff from Xml
                SoftwareUpdateData lUpdateData = new SoftwareUpdateData(
                        ((SoftwareUpdateDataHandler) lHandler)
                                .getSoftwareUpdateData(),
                        ((SoftwareUpdateDataHandler) lHandler)
                                .getDependencyData(), mAppBase);

                // Compared with the manager's data from the worker thread; a match returns null,
                // so the manager keeps its data and sends no broadcast.
                if (lUpdateData.equals(mSoftwareUpdMrg
                        .getSoftwareUpdateData())) {
                    return null;
                } else {
                    lUpdateData.persist();
                    if(Log.sLogLevel <= Log.DEBUG) {
                        Log.d(SoftwareUpdateManager.TAG, "Sucesfully got new update data: ", lUpdateData.toString());
                    }                
                }
                return lUpdateData;
            }
        } catch (Exception e) {
            // -- log error
            if(Log.sLogLevel <= Log.ERROR) {
                // Any failure, including network or parse errors, falls through to the null return
                // below.
                Log.e(SoftwareUpdateManager.TAG, e+"Error on software update");
            }
        } finally {
            if (lInputStream != null) {
                try {
                    // Close failures are ignored so they cannot replace the task's result.
                    lInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoftwareUpdateData pResultSoftwareUpdateData) {
        super.onPostExecute(pResultSoftwareUpdateData);
        // Runs on the main thread, so the manager's fields and its broadcasts are touched from the
        // same thread as its callers.
        mSoftwareUpdMrg.receivedNewUpdateData(pResultSoftwareUpdateData);
    }
}
