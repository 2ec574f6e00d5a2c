package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.BCookieError;
import com.yahoo.uda.yi13n.SetBCookieListener;

/**
 * Same error mapping and success handling as the listener built in YIDCookie.setBcookie. The
 * callback field may be unset, in which case the result is not reported to it.
 */
final class SetBcookieListenerA implements SetBCookieListener {
    private YIDCookie$SnoopySetBcookieCallback callback;

    @Override
    public final void onResult(BCookieError error) {
        YSNSnoopyError snoopyError = null;
        if (null != error) {
            // Any BCookieError value not listed here falls to default and maps to
            // SNOOPY_ERR_UNKNOWN_YI13N_ERROR.
            switch (error) {

                case ERR_BC_INVALID_FORMAT:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                    break;

                case ERR_BC_MATCH_NOTFOUND:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                    break;

                case ERR_BC_NOT_AVAILABLE:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                    break;

                case ERR_NETWORK:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                    break;

                case ERR_UNKNOWN:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                    break;
                    
                case ERR_YI13N_NOT_INITIALIZED:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                    break;
                    
                default:
                    snoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;

            }
        }

        // Reported before cookies are refreshed; null means success.
        if (null != callback) {
            callback.onResult(snoopyError);
        }
        // Cookies are refreshed only when no error came back.
        if (null == error) {
            YSNSnoopy.getInstance().updateCookies();
        }
    }
}
