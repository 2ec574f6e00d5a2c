/*
 * Receives the cookie service's answer and hands it, with the status code, to a CompletionTask
 * queued on ThreadPoolExecutorSingleton. Storing the cookies and calling the caller's
 * NullableStringCallback therefore happen there rather than inline in onResult.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieService;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ThreadPoolExecutorSingleton;

final class CookieProviderCallback implements CookieCallback {
    final NullableStringCallback callback;

    CookieProviderCallback(NullableStringCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int status, CookieService response) {
        DebugLog.debug("YIDCookie", "BCookieProvider completion callback");
        Runnable saveBcookieTask = new CompletionTask(this, status, response);
        ThreadPoolExecutorSingleton.getInstance().execute(saveBcookieTask);
    }
}
