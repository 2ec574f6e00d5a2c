/*
 * Reverse-geocodes one latitude/longitude pair, taken from the task identity, into a country,
 * state, city and neighborhood record. When execute runs, it builds a request URL from the
 * identity and the device locale and downloads the body over HTTP. It then trims the body to its
 * outermost JSON object and hands it to parseResponse, which keeps the highest-quality result in
 * mGeoInfo. Listeners read the outcome through getGeoInfo after completion; it stays null when the
 * service reports an error or finds nothing. Network failures and malformed bodies surface as
 * FindLocationTaskExecuteException, each with its own error code.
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

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLocationTask extends BaseTask {
    private static final String LOG_TAG = "FindLocationTask";
    /**
     * Connect timeout in milliseconds, handed to NetUtil.createHttpClient by download.
     */
    private static final int CONNECTION_TIMEOUT = 15000; // 15s
    private static final String RESPONSE_FORMAT = "UTF-8";
    private static int RESPONSE_CODE_OK = HttpStatus.SC_OK;
    /**
     * createURL fills the four %s slots in order: app id, latitude, longitude and locale. The
     * point is sent as a comma-joined q value.
     */
    private static final String URL_TEMPLATE = "http://gws2.maps.yahoo.com/FindLocation" + "?appid=%s&q=%s,%s&flags=J&gflags=R&locale=%s";

    /** Use static create to create FindLocationTask */
    public FindLocationTask(Context context, APITaskListener listener, BaseParentTask parentTask,
            DatabaseIdentity.FindLocationIdentity findLocationIdentity) {
        super(context, listener, parentTask, findLocationIdentity);
    }

    /**
     * Builds the same task as the public constructor, which takes the same arguments.
     */
    public static FindLocationTask create(Context context, APITaskListener listener, BaseParentTask parentTask,
            DatabaseIdentity.FindLocationIdentity findLocationIdentity) {
        return new FindLocationTask(context, listener, parentTask, findLocationIdentity);
    }

    /**
     * Null until parseResponse picks a result. It remains null if the service returned a non-zero
     * Error, a Found of zero, or an empty result list.
     */
    public GeoInfo getGeoInfo() {
        return mGeoInfo;
    }

    /**
     * Narrows the inherited identity to the FindLocationIdentity type that the constructor
     * requires.
     */
    @Override
    public DatabaseIdentity.FindLocationIdentity getTaskIdentity() {
        return (DatabaseIdentity.FindLocationIdentity) mTaskIdentity;
    }

    private String createURL() {

        // Locale.toString joins language and country with an underscore, e.g. "en_US", and the
        // result is sent as the locale parameter.
        String localeStr = getContext().getResources().getConfiguration().locale.toString();
        // Coordinates go through String.valueOf(double), so latitude 37.416275 and longitude
        // -122.025092 give q=37.416275,-122.025092.
        String url = String.format(URL_TEMPLATE, "YOUR_APP_ID",
                String.valueOf(getTaskIdentity().getLatitude()), String.valueOf(getTaskIdentity().getLongitude()),
                localeStr);

        return url;
    }

    /**
     * Download some url resource
     *
     * @param url
     * @return The url resource decoded as a UTF-8 string, or null if the response code is not OK
     * @throws FindLocationTaskExecuteException
     */
    public static String download(String url) throws FindLocationTaskExecuteException {

        try {
            // A fresh client is built on each call, using the 15 s connect timeout.
            HttpClient httpclient = NetUtil.createHttpClient(CONNECTION_TIMEOUT);
            HttpGet method = new HttpGet(url);

            HttpResponse resp = httpclient.execute(method);

            final int code = resp.getStatusLine().getStatusCode();

            Log.v(LOG_TAG, "downloadIcon response code:" + code);

            // Only status 200 yields a body. Any other code, e.g. 404, returns null, which execute
            // turns into a response-format error when it tries to trim it.
            if (code == RESPONSE_CODE_OK) {

                InputStream in = resp.getEntity().getContent();
                BufferedInputStream bis = new BufferedInputStream(in, 8192);

                ByteArrayBuffer baf = new ByteArrayBuffer(8192);

                // Reads in 1 KB blocks into a growable byte buffer, collecting the whole body
                // before decoding. Decoding once at the end keeps multi-byte UTF-8 characters that
                // straddle a block boundary intact.
                byte[] block = new byte[1024];
                int current = 0;

                while ((current = bis.read(block)) != -1) {

                    baf.append(block, 0, current);
                }

                final byte[] bytes = baf.toByteArray();

                in.close();
                bis.close();

                return new String(bytes, RESPONSE_FORMAT);

            } else {
                return null;
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so both catch branches map to
            // the same net-error code.
            throw new FindLocationTaskExecuteException(TaskConstants.FindLOCATIONTASKEXECUTE_NET_ERROR, e);

        } catch (IOException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.FindLOCATIONTASKEXECUTE_NET_ERROR, e);
        }
    }

    /**
     * Parsed JSON body; execute must set it before parseResponse reads it.
     */
    private JSONObject mResponse;
    private GeoInfo mGeoInfo;

    /**
     * A non-zero Error in ResultSet is only logged and leaves mGeoInfo untouched, so the task
     * still ends without an exception.
     */
    private void parseResponse() throws FindLocationTaskExecuteException {

        try {
            JSONObject resultSet = mResponse.getJSONObject("ResultSet");
            int error = resultSet.getInt("Error");
            if (error != 0) {
                Log.v(LOG_TAG, "the status is not OK");
            } else {
                JSONArray array = new JSONArray();
                int numResults = resultSet.getInt("Found");
                if (numResults > 0) {
                    // When Found is 1, Result is a single object rather than an array. It is
                    // wrapped in a one-element array so the loop below handles both shapes.
                    if (numResults == 1) {
                        array.put(resultSet.getJSONObject("Result"));
                    } else if (numResults > 1) {
                        array = resultSet.getJSONArray("Result");
                    }

                    // Starting at Integer.MIN_VALUE lets any real score replace it. The strict
                    // greater-than keeps the earliest of equal scores: qualities 40, 87, 87 select
                    // the second entry.
                    int maxQuality = Integer.MIN_VALUE;
                    int length = array.length();
                    if (length != 0) {
                        for (int i = 0; i < length; ++i) {
                            JSONObject geoInfo = array.getJSONObject(i);
                            int newQuality = geoInfo.getInt("quality");
                            Log.d(LOG_TAG, "max quality=" + maxQuality + "; result quality=" + newQuality);
                            if (newQuality > maxQuality) {
                                maxQuality = newQuality;
                                // A missing country, state, city or neighborhood key throws
                                // JSONException. That fails the task with a JSON format error
                                // instead of storing a partial record.
                                String country = geoInfo.getString("country");
                                String state = geoInfo.getString("state");
                                String city = geoInfo.getString("city");
                                String district = geoInfo.getString("neighborhood");
                                mGeoInfo = new GeoInfo(country, state, city, district);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        } catch (NullPointerException e) {
            // Null values met while walking the object map to the same JSON format error code.
            throw new FindLocationTaskExecuteException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        }
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {

        Log.d(LOG_TAG, "execute");

        String url = createURL();
        Log.v(LOG_TAG, "url:" + url);

        // Throws on network failure and returns null on a non-200 status.
        String response = download(url);
        Log.v(LOG_TAG, "response:" + response);

        try {
            // Keeps the text from the first '{' through the last '}', so a wrapper such as
            // cb({...}); reduces to the JSON object. A null body, or one with no brace, throws
            // here and is reported as a response-format error.
            response = response.substring(response.indexOf("{"), (response.lastIndexOf("}") + 1));
            mResponse = new JSONObject(response);
        } catch (Exception e) {
            throw new FindLocationTaskExecuteException(TaskConstants.FindLOCATIONTASKEXECUTE_RESPONSE_FORMAT_ERROR, e);
        }
        // Runs only after mResponse is assigned; parse errors propagate as
        // FindLocationTaskExecuteException.
        parseResponse();
    }

    /**
     * Result record built only by parseResponse through the private constructor. Its fields hold
     * the raw strings of the chosen result.
     */
    public static class GeoInfo {
        public final String mCountry;
        public final String mState;
        public final String mCity;
        public final String mDistrict;

        private GeoInfo(String country, String state, String city, String district) {
            mCountry = country;
            mState = state;
            mCity = city;
            mDistrict = district;
        }

        @Override
        public String toString() {
            // Joins the fields with single spaces, so an empty field leaves a double space.
            return mCountry + " " + mState + " " + mCity + " " + mDistrict;
        }
    }

    /**
     * Queues a lookup for a fixed coordinate with no parent task and logs the GeoInfo when the
     * task reports success.
     */
    public static void test(Context context, Object[] seperator) {

        final long id = 2;
        final double latitude = 37.416275;
        final double longitude = -122.025092;

        final DatabaseIdentity.FindLocationIdentity findLocationIdentity = DatabaseIdentity.FindLocationIdentity
                .create(id, latitude, longitude);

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
                    FindLocationTask findLocationTask = (FindLocationTask) task;
                    GeoInfo info = findLocationTask.getGeoInfo();
                    Log.d(LOG_TAG, "geo info:" + info);
                }
            }

        };
        // Hands the task to the shared dispatcher; the result reaches this code only through the
        // listener's onAllFinish.
        BaseTask task = FindLocationTask.create(context, listener, null, findLocationIdentity);
        TaskDispatcher.getInstance().addAsyncTask(task);
    }
}
