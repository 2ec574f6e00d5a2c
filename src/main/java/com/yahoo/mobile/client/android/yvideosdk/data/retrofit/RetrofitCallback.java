/*
 * Adapts Retrofit's Callback so subclasses implement package-private response and failure hooks.
 * onFailure stores the value of b() on the call in a cancelled flag before it calls failure. Once
 * that flag is true, any later onResponse is dropped without reaching response.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {
    private static final String TAG = RetrofitCallback.class.getSimpleName();
    private boolean cancelled;

    @Override
    public final void onResponse(Call<T> oHRequest, Response<T> response) {
        if (!cancelled) {
            response(oHRequest, response);
        }
    }

    @Override
    public final void onFailure(Call<T> oHRequest, Throwable throwable) {
        cancelled = oHRequest.b();
        failure(oHRequest, throwable);
    }

    abstract void response(Call<T> oHRequest, Response<T> response);

    abstract void failure(Call<T> oHRequest, Throwable throwable);

}
