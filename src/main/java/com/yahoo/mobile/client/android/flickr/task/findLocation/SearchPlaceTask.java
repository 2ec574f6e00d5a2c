/*
 * Looks up places matching a free-text keyword and collects each match's coordinates and name.
 * execute builds the query URL from the URL-encoded keyword and downloads it through NetUtil with
 * a per-call HTTP client, which is shut down afterwards. It trims the body to its outermost JSON
 * object and stores it in mResponse, and parseGwsResponse then turns the ResultSet into
 * SearchedPlace entries in mSearchedPlaceList. Callers read the list through getSearchedPlaceList
 * once the listener reports completion. Network and parsing failures are raised as
 * FindLocationTaskExecuteException, with the same error codes FindLocationTask uses.
 */
package com.yahoo.mobile.client.android.flickr.task.findLocation;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlaceTask extends BaseTask {
    public static final String LOG_TAG = "SearchPlaceTask";
    private static final int CONNECTION_TIMEOUT = 15000; // 15s
    private static final String KEY = "YOUR_API_KEY";

    /**
     * createURL fills the two %s slots with the app id and the encoded keyword; the query carries
     * no coordinates or radius.
     */
    private static final String BASE_URL = "http://gws2.maps.yahoo.com/FindLocation" + "?flags=jg&appid=%s&q=%s";

    /**
     * Search text. It is also the fallback name for any result whose name is empty.
     */
    private String mKeyword;
    // the latitude part of the location point
    private String mLatitude;
    // the longitude part of the location point
    private String mLongitude;
    // the search radius around the location point
    private int mRadius;
    /**
     * Set by execute and read by the parse step, so it must be assigned before parsing.
     */
    private JSONObject mResponse;

    // The list stores the searched places.
    private List<SearchedPlace> mSearchedPlaceList = new LinkedList<SearchedPlace>();

    /**
     * Match record. parseGwsResponse produces its coordinates as strings via String.valueOf on
     * parsed doubles.
     */
    public static class SearchedPlace {
        public final String mLatitude;
        public final String mLongitude;
        public final String mName;

        public SearchedPlace(String latitude, String longitude, String name) {
            this.mLatitude = latitude;
            this.mLongitude = longitude;
            this.mName = name;
        }
    }

    /** Use static create to create SearchPlaceTask */
    public SearchPlaceTask(Context context, APITaskListener listener, BaseParentTask parentTask,
            DatabaseIdentity.AccountItemIdentity accountItemIdentity, String keyword, String latitude,
            String longitude, int radius) {
        super(context, listener, parentTask, accountItemIdentity);

        mKeyword = keyword;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
    }

    /**
     * Returns the task's own list rather than a copy, so callers see and can alter its entries.
     */
    public List<SearchedPlace> getSearchedPlaceList() {
        return mSearchedPlaceList;
    }

    public static SearchPlaceTask create(Context context, APITaskListener listener, BaseParentTask parentTask,
            DatabaseIdentity.AccountItemIdentity accountItemIdentity, String keyword, String latitude,
            String longitude, int radius) {
        return new SearchPlaceTask(context, listener, parentTask, accountItemIdentity, keyword, latitude, longitude,
                radius);
    }

    private String createURL() {
        // Single-argument URLEncoder.encode uses the platform default charset and form encoding,
        // so "New York" becomes New+York and "BBQ" stays as is.
        String url = String.format(BASE_URL, "YOUR_APP_ID", URLEncoder.encode(mKeyword));
        Log.v(LOG_TAG, "createUrl URL:" + url);
        return url;
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        Log.d(LOG_TAG, "execute");

        String url = createURL();

        // Built on each execute call; the finally block below shuts its connection manager down
        // whether the download succeeds or throws.
        HttpClient httpClient = NetUtil.createHttpClient(CONNECTION_TIMEOUT);

        String response = null;
        try {
            response = NetUtil.download(httpClient, url);
        } catch (IOException e) {
            // IO failures share the net-error code used by FindLocationTask.download.
            throw new FindLocationTaskExecuteException(TaskConstants.FindLOCATIONTASKEXECUTE_NET_ERROR, e);
        } finally {
            // Shutdown the httpclient object.
            httpClient.getConnectionManager().shutdown();
        }

        try {
            // Keeps the text from the first '{' to the last '}', stripping any wrapper text. If
            // the body has no brace, substring throws, and that is reported as a response-format
            // error like any other failure in this block.
            response = response.substring(response.indexOf("{"), (response.lastIndexOf("}") + 1));
            Log.d(LOG_TAG, response);
            mResponse = new JSONObject(response);
        } catch (Exception e) {
            throw new FindLocationTaskExecuteException(TaskConstants.FindLOCATIONTASKEXECUTE_RESPONSE_FORMAT_ERROR, e);
        }
        // Parses the ResultSet form of the response into mSearchedPlaceList.
        parseGwsResponse();
    }

    private void parseResponse() throws FindLocationTaskExecuteException {

        try {
            String status = mResponse.getString("status");
            if (!"OK".equalsIgnoreCase(status)) {
                Log.v(LOG_TAG, "the status is not OK");
            } else {
                JSONArray array = mResponse.getJSONArray("results");
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject place = array.getJSONObject(i);
                    JSONObject locObj = place.getJSONObject("geometry").getJSONObject("location");
                    mSearchedPlaceList.add(new SearchedPlace(locObj.getString("lat"), locObj.getString("lng"),
                            place.getString("name")));
                }
            }
        } catch (JSONException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        } catch (NullPointerException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        }
    }

    /**
     * A non-zero Error in ResultSet is only logged, leaving the list empty without failing the
     * task.
     */
    private void parseGwsResponse() throws FindLocationTaskExecuteException {

        try {
            JSONObject resultSet = mResponse.getJSONObject("ResultSet");
            Log.d(LOG_TAG, "result set = " + resultSet.toString());
            int error = resultSet.getInt("Error");
            if (error != 0) {
                Log.v(LOG_TAG, "the status is not OK");
            } else {
                // A Found of zero or less adds nothing, so a successful task can return an empty
                // list.
                int numResults = resultSet.getInt("Found");
                // only one result found in this search,
                // then the result can be find in JSON from the level
                // under Result
                if (numResults == 1) {
                    JSONObject geoInfo = resultSet.getJSONObject("Result");
                    String name = geoInfo.getString("name");
                    // An empty name falls back to the search keyword, e.g. "BBQ".
                    if (name == null || name.length() <= 0) {
                        name = mKeyword;
                    }
                    // getDouble parses the value and String.valueOf re-renders it, so a latitude
                    // given as "37.40" is stored as "37.4".
                    mSearchedPlaceList.add(new SearchedPlace(String.valueOf(geoInfo.getDouble("latitude")),
                            String.valueOf(geoInfo.getDouble("longitude")), name));
                } else if (numResults > 1) {
                    // For multiple results for one search, the result can be
                    // found in
                    // under the level of result.
                    JSONArray array = resultSet.getJSONArray("Result");
                    Log.d(LOG_TAG, "results=" + array.getJSONObject(0).toString());
                    int length = array.length();
                    // Each array element is handled like the single-result case, and the list
                    // keeps the order of the response array.
                    for (int i = 0; i < length; ++i) {
                        JSONObject geoInfo = array.getJSONObject(i);
                        String name = geoInfo.getString("name");
                        Log.d(LOG_TAG, "name=" + name);
                        if (name == null || name.length() <= 0) {
                            name = mKeyword;
                        }
                        mSearchedPlaceList.add(new SearchedPlace(String.valueOf(geoInfo.getDouble("latitude")),
                                String.valueOf(geoInfo.getDouble("longitude")), name));
                    }
                }
            }
        } catch (JSONException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        } catch (NullPointerException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        }
    }

    /**
     * Queues a "BBQ" search built with sample coordinates and a radius, and logs each returned
     * place on success.
     */
    public static void test(Context context) {

        final long id = 2;
        // Identity with a fixed id of 2; the task is created with no parent task.
        DatabaseIdentity.AccountItemIdentity accountItemIdentity = DatabaseIdentity.AccountItemIdentity.create(id);
        String keyword = "BBQ";
        String latitude = "-33.8719830";
        String longitude = "151.1990860";
        int radius = 5000;

        final APITaskListener listener = new APITaskListener() {

            @Override
            public void onElementFinish(BaseTask task) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onAllFinish(BaseTask task) {
                if (task.getResult().isSuccessful()) {
                    SearchPlaceTask searchPlaceTask = (SearchPlaceTask) task;
                    List<SearchedPlace> list = searchPlaceTask.getSearchedPlaceList();
                    for (int i = 0; i < list.size(); i++) {
                        Log.v(LOG_TAG, "lat:" + list.get(i).mLatitude + " lon:" + list.get(i).mLongitude + " name:"
                                + list.get(i).mName);
                    }
                }
            }
        };

        SearchPlaceTask task = SearchPlaceTask.create(context, listener, null, accountItemIdentity, keyword, latitude,
                longitude, radius);
        // Results reach callers only through the listener's onAllFinish.
        TaskDispatcher.getInstance().addAsyncTask(task);

    }

}
