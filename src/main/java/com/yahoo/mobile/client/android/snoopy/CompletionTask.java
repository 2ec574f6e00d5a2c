/*
 * Runs on the executor after a b-cookie fetch. On result code 0 it stores the returned cookies
 * through Snoopy and reads back the cookie value. It then passes that value, or null on any other
 * code, to the caller's callback if one was given.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.cookie.CookieService;

final class CompletionTask implements Runnable {
    private CookieProviderCallback provider;
    private int resultCode;
    private CookieService response;

    CompletionTask(CookieProviderCallback cookieProviderCallback, int i, CookieService cookieService) {
        this.provider = cookieProviderCallback;
        this.resultCode = i;
        this.response = cookieService;
    }

    @Override
    public final void run() {
        String str = null;
        if (this.resultCode == 0) {
            Snoopy.updateBcookieState(this.response.getCookies());
        }

        if (this.resultCode == 0) {
            str = Snoopy.getCookieValue();
        }

        if (this.provider.callback != null) {
            Snoopy.errorForStatus(this.resultCode);
            this.provider.callback.onResult(str);
        }
    }
}
