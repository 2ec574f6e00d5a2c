/*
 * Base Retrofit callback for the video service. On each response it records the status code, the
 * message length and the latency header added by VideoHttpInterceptor. On failure it reports parse
 * and encoding errors to the instrumentation listener. Subclasses call super.response first, so
 * these recorded values are ready before they instrument and deliver videos. The instrumentation
 * listener is held weakly, so each report checks that it is still reachable and otherwise does
 * nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.android.volley.toolbox.h;
import com.edmodo.cropper.a.a_2;
import com.google.gson.JsonSyntaxException;
import com.yahoo.mobile.client.android.yvideosdk.SdkBootstrap;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import retrofit2.Call;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SapiCallbackListener<T> extends RetrofitCallback<T> {

    /**
     * Logging TAG
     */
    private static final String TAG = SapiCallbackListener.class.getSimpleName();

    private final VideoResponseListener mVideoResponseListener;
    private final h mVideoSdkOptions;
    private final Location mLocation;
    private List<String> mUuids;
    /**
     * Weak so this callback does not keep the listener alive; get may return null at any time, so
     * callers check it before each use.
     */
    private WeakReference<NetworkInstrumentationListener> mNetworkInstrumentationListenerRef;
    private String mUrl;

    //response data
    private int mStatusCode;
    /**
     * Length of the HTTP reason phrase kept as text, not the body length; null when the response
     * has no message.
     */
    private String mResponseLength;
    /**
     * Milliseconds spent in the network chain, read from the Latency header; stays 0 until a
     * response has been seen.
     */
    private long mLatency;


    public SapiCallbackListener(List<String> uuids, Location location,
                                VideoResponseListener sapiCallback,
                                NetworkInstrumentationListener networkInstrumentationListener, String url) {
        mLocation = location;
        SdkBootstrap.getInstance();
        // no SDK options are set
        mVideoSdkOptions = null;
        mUuids = uuids;
        mVideoResponseListener = sapiCallback;
        mNetworkInstrumentationListenerRef = new WeakReference<NetworkInstrumentationListener>(networkInstrumentationListener);
        mUrl = url;
    }

    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        mResponseLength = response.message() != null ? Integer.toString(response.message().length()) : null;
        // Relies on the Latency header being present, which holds when the OkHttp client was built
        // with VideoHttpInterceptor.
        mLatency = Long.parseLong(response.headers().get(VideoHttpInterceptor.LATENCY));
        if (!response.isSuccessful()) {
            new StringBuilder("onResponse response code: ").append(mStatusCode).append(" error: ").append(response.errorBody().toString());
        }
    }

    @Override
    void failure(Call<T> call, Throwable t) {
        new StringBuilder("onFailure call ").append(call).append(" throwable: ").append(t);

        // Only these two exception types are reported; any other failure, including a
        // cancellation, produces no report and no instrumentation record.
        if (t instanceof UnsupportedEncodingException) {

            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().reportError(20, a_2.a(t));
            }
            // Uses whatever latency an earlier response stored on this listener, or 0 if none
            // arrived.
            instrumentResponse(mLatency, 200, null, "");
        } else if (t instanceof JsonSyntaxException) {

            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().reportError(22, a_2.a(t));
            }
            instrumentResponse(mLatency, 200, null, "");
        }
    }

    /**
     * Reports one error per video whose status is not "100". The status is parsed as an integer
     * and used as the error code, and the message names the video id. For statuses "100" and
     * "404", only the second video is reported, with code 404.
     */
    protected void logInvalidVideosFromList(List<YVideo> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        for (YVideo video : videos) {
            // skip videos whose status is "100"
            if ("100".equals(video.getStatus())) {
                continue;
            }

            if (getNetworkInstrumentationListener().get() != null) {
                final String errorMsg = "Sapi returned error for " + video.getId();
                getNetworkInstrumentationListener().get().reportError(Integer.parseInt(video.getStatus()), errorMsg);
            }
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    public h getOptions() {
        return mVideoSdkOptions;
    }

    public List<String> getUuids() {
        return mUuids;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mVideoResponseListener;
    }

    public WeakReference<NetworkInstrumentationListener> getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListenerRef;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public long getLatency() {
        return mLatency;
    }

    /**
     * Records against the URL given at construction with no video attached; the overload below
     * passes its video instead of null.
     */
    protected void instrumentResponse(long latency, int statusCode, String responseLength, String error) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().recordResponse(null, mUrl, latency, statusCode, responseLength, error);
        }
    }

    protected void instrumentResponse(YVideo video, long latency, int statusCode, String responseLength, String error) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().recordResponse(video, mUrl, latency, statusCode, responseLength, error);
        }
    }

}
