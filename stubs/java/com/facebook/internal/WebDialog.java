// Stand-in for the Facebook Android SDK internal WebDialog (not served). There is no Facebook web
// service here: showing the dialog completes at once with an error, as the SDK does when the
// dialog cannot be loaded.
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String action;
    private final Bundle parameters;
    private OnCompleteListener listener;

    public WebDialog(Context context, String action, Bundle parameters, int theme, OnCompleteListener listener) {
        // The theme argument is dropped, while the SDK styles the dialog with it.
        super(context);
        this.action = action;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onComplete(null, new FacebookException("The Facebook dialog '" + action + "' is not available"));
        }
    }
}
