package com.yahoo.mobile.client.share.account.builder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.activity.SignUpActivity;

/**
 * Builder for {@link SignUpActivity}
 */
public final class SignUpIntentBuilder {
    private Context appContext;
    private Intent intent;

    public SignUpIntentBuilder(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        // One intent is created and shared, so getIntent returns the instance setRequestCode
        // changed, and later changes still show in it.
        intent = new Intent(appContext, SignUpActivity.class);
    }

    /**
     * Adds the request code extra.
     *
     * @param requestCode the result request code.
     *
     * @return this {@link SignUpIntentBuilder} object, to allow for chaining of calls
     *         to set methods.
     */
    public final SignUpIntentBuilder setRequestCode(int requestCode) {
        intent.putExtra("request_code", requestCode);
        return this;
    }

    /**
     * @return the intent that starts {@link SignUpActivity} .
     */
    public final Intent getIntent() {
        return intent;
    }
}
