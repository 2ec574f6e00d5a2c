/*
 * Copies text to the system clipboard by reflection and shows a toast with the outcome. The
 * runtime class name of the clipboard service picks the call: setText for the older manager, or a
 * plain-text ClipData passed to setPrimaryClip for the newer one. Any exception from the
 * reflective calls is logged at error level and turns the result false with an error toast.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.reflect.Method;

/**
 * Implement clipboard functions for both the old and the new Android clipboard APIs
 *
 */
public class ClipboardUtils implements IClipboardUtils {

    /**
     * Private TAG for logs.
     */
    private static final String TAG = ClipboardUtils.class.getSimpleName();

    /**
     * A reference to a context object
     */
    private Context mContext;

    /**
     * Default Constructor
     * @param pContext The Android application context
     */
    public ClipboardUtils(final Context pContext) {
        mContext = pContext;
    }

    /**
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.util.IClipboardUtils#storeTextToClipboard(java.lang.String, java.lang.String)
     */
    @Override
    public boolean storeTextToClipboard(final String pText, final String pDescription) {
        boolean lIsSuccess = true;
        // Kept as Object so neither clipboard class is referenced directly; the checks below
        // compare exact class names.
        final Object lClipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // Android 2.x support
            if ("android.text.ClipboardManager".equals(lClipboard.getClass().getName())) {
                Method lMethod = lClipboard.getClass().getMethod("setText", CharSequence.class);
                lMethod.invoke(lClipboard, pText);
            }
            // Android 3.x support
            else if ("android.content.ClipboardManager".equals(lClipboard.getClass().getName())) {
                final Class<?> lClipClass = Class.forName("android.content.ClipData");

                Method lMethod = lClipClass.getMethod("newPlainText", CharSequence.class, CharSequence.class);
                // newPlainText is static, so the receiver is null; the description becomes the
                // clip label and the text its content.
                final Object lClip = lMethod.invoke(null, pDescription, pText);
                lMethod = lClipboard.getClass().getMethod("setPrimaryClip", lClipClass);

                lMethod.invoke(lClipboard, lClip);
            }

            // No error occurred, show a success toast
            Toast.makeText(mContext,
                    mContext.getString(R.string.copy_message_success_toast),
                    Toast.LENGTH_SHORT).show();
        } catch (final Exception lE) {
            // Logging happens only when the configured level admits errors.
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "There was and error copying the text: " + lE.getMessage());
            }
            Toast.makeText(mContext,
                    mContext.getString(R.string.copy_message_error_toast), Toast.LENGTH_SHORT).show();
            // Any reflective failure, such as a missing method or an invocation error, ends here
            // and reports false.
            lIsSuccess = false;
        }
        return lIsSuccess;
    }
}
