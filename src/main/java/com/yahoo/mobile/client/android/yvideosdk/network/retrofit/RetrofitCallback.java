package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback class that handles cancels and errors and a wrapper for SAPI Callbacks
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    private static final String TAG = RetrofitCallback.class.getSimpleName();

    /**
     * Set only from onFailure, so responses are dropped only after a failure reported a cancelled
     * call.
     */
    private boolean cancelled = false;

    /**
     * Final so subclasses cannot bypass the cancellation check; they implement response instead.
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Do not send if call has been cancelled
        if (cancelled) {
            return;
        }

        response(call, response);
    }

    abstract void response(Call<T> call, Response<T> response);

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Records whether this failure came from cancellation before delegating, so later
        // responses are suppressed.
        cancelled = call.isCanceled();
        failure(call, t);
    }

    abstract void failure(Call<T> call, Throwable t);
}
