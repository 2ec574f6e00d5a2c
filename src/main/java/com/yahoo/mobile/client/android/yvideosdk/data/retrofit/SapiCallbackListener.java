/*
 * Base SAPI callback. On each response it records the status code, a body-length string and the
 * latency that VideoHttpInterceptor stored under its LATENCY key. Subclasses then decode the body
 * and report it through instrumentResponse. On failure, encoding errors and JSON syntax errors are
 * logged to the instrumentation listener with codes 20 and 22 and reported as status 200; other
 * throwables produce no report. Subclasses must call super.response before reading getStatusCode,
 * getResponseLength or getLatency.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import android.location.Location;

import com.android.volley.toolbox.m;
import com.edmodo.cropper.a.a_2;
import com.google.gson.JsonSyntaxException;
import com.yahoo.mobile.client.android.yvideosdk.VideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;

import retrofit2.Call;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SapiCallbackListener<T> extends RetrofitCallback<T> {
    private static final String TAG = SapiCallbackListener.class.getSimpleName();

    private final m mVideoSdkOptions;
    private final Location mLocation;
    private final VideoResponseListener mVideoResponseListener;
    private List<String> mUuids;
    /**
     * The listener is held weakly so this callback does not keep it alive, which is why every use
     * checks that get() is non-null.
     */
    private WeakReference<VideoInstrumentationListener> mInstrumentationListenerRef;
    private String mUrl;

    private int mStatusCode;
    private String mResponseLength;
    /**
     * These fields are set only by response(), so before any response they hold 0, null and 0.
     */
    private long mLatency;

    public SapiCallbackListener(List<String> uuids,
                                Location location,
                                VideoResponseListener videoResponseListener,
                                VideoInstrumentationListener videoInstrumentationListener,
                                String url) {
        mLocation = location;
        VideoSdk.getInstance();
        mVideoSdkOptions = null;
        mUuids = uuids;
        mVideoResponseListener = videoResponseListener;
        mInstrumentationListenerRef = new WeakReference<>(videoInstrumentationListener);
        mUrl = url;
    }

    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.a();
        // The length of b() as a decimal string, for example "512" for a 512-character value, or
        // null when b() is null.
        mResponseLength = response.b() != null ? Integer.toString(response.b().length()) : null;
        // Needs the LATENCY value that VideoHttpInterceptor adds. If the value is absent or not
        // numeric, Long.parseLong throws and the subclass never decodes the body.
        mLatency = Long.parseLong(response.c().a(VideoHttpInterceptor.LATENCY));
        if (!response.d()) {
            new StringBuilder("onResponse response code: ").append(mStatusCode).append(" error: ").append(response.f().toString());
        }
    }

    @Override
    void failure(Call<T> oHRequest, Throwable throwable) {
        new StringBuilder("onFailure call ").append(oHRequest).append(" throwable: ").append(throwable);
        // Only these two throwable types are reported. Any other failure, including other
        // IOExceptions, is skipped silently.
        if (throwable instanceof UnsupportedEncodingException) {
            if (getVideoInstrumentationListener().get() != null) {
                getVideoInstrumentationListener().get().logError(20, a_2.a(throwable));
            }
            // Reports status 200 with a null length and an empty instrument string. The latency
            // comes from an earlier response, or is 0 if there was none.
            instrumentResponse(mLatency, 200, null, "");
        } else if (throwable instanceof JsonSyntaxException) {
            if (getVideoInstrumentationListener().get() != null) {
                getVideoInstrumentationListener().get().logError(22, a_2.a(throwable));
            }
            instrumentResponse(mLatency, 200, null, "");
        }
    }

    /**
     * Logs one error per video whose status code is not "100", using that code parsed as an int;
     * for example, status "404" logs error 404 with the video's id. Integer.parseInt throws if a
     * code is null or not numeric. A null or empty list logs nothing.
     */
    protected void logInvalidVideosFromList(List<VideoData> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        for (VideoData video : videos) {
            if (!"100".equals(video.getStatusCode())) {
                if (mInstrumentationListenerRef.get() != null) {
                    String logMessage = "Sapi returned error for " + video.getId();
                    getVideoInstrumentationListener().get().logError(Integer.parseInt(video.getStatusCode()),
                            logMessage);
                }
            }
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    public m getOptions() {
        return mVideoSdkOptions;
    }

    public List<String> getUuids() {
        return mUuids;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mVideoResponseListener;
    }

    public WeakReference<VideoInstrumentationListener> getVideoInstrumentationListener() {
        return mInstrumentationListenerRef;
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
     * Sends one response record tagged with mUrl, and does nothing once the listener has been
     * collected.
     */
    protected void instrumentResponse(long latency, int statusCode, String responseLength, String instrumentString) {
        if (mInstrumentationListenerRef.get() != null) {
            mInstrumentationListenerRef.get().logResponse(mUrl, latency, statusCode, responseLength, instrumentString);
        }
    }
}
