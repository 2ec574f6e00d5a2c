/*
 * Exposes YI13N's bcookie, AO cookie and custom cookie operations as static calls, adapting the
 * library's listener interfaces to Snoopy's own callback types. The asynchronous fetch and set
 * calls wrap a caller callback in a YI13N listener. The set listener translates BCookieError
 * values into YSNSnoopyError. A successful set, or any cookie removal, triggers YSNSnoopy's
 * updateCookies. Nothing is held in fields here, so each getter reflects YI13N's state at the
 * moment it is called.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.BCookieError;
import com.yahoo.uda.yi13n.GetBCookieListener;
import com.yahoo.uda.yi13n.SetBCookieListener;
import com.yahoo.uda.yi13n.YI13N;

import java.net.HttpCookie;

/**
 * Stateless static wrapper; every call goes through YI13N.getInstance().
 */
public class YIDCookie {

    public static String getBcookie() {
        return YI13N.getInstance().getBCookie();
    }

    public static HttpCookie getHttpCookie() {
        return YI13N.getInstance().getBCookieAsHttpCookie();
    }    
    
    /**
     * The callback must be non-null, because the listener calls it without a check; setBcookie
     * instead skips building a listener when its callback is null.
     */
    public static void fetchBcookie(final YIDCookie$SnoopyGetBcookieCallBack callback) {
        GetBCookieListener listener = new GetBCookieListener() {

            @Override
            public final void onResult(String bcookie, BCookieError error) {
                YSNSnoopyError snoopyError = null;
                
                if (null != error) {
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
                
                callback.onResult(bcookie);
            }
        };
        
        // The listener is built first and the request is started last; the result arrives later
        // through onResult.
        YI13N.getInstance().getBCookie(listener);
    }
    
    /**
     * Sets the bcookie. If callback is null, silently return on bcookie set.
     */
    public static void setBcookie(String bcookie, final YIDCookie$SnoopySetBcookieCallback callback) {
        // Stays null when no callback is given, so YI13N receives a null listener, and neither the
        // error mapping nor the updateCookies refresh runs for that set.
        SetBCookieListener listener = null;
        if (callback != null) {
            listener = new SetBCookieListener() {
    
                @Override
                public final void onResult(BCookieError error) {
                    // For example, ERR_NETWORK becomes SNOOPY_ERR_NETWORK, while a null error
                    // leaves snoopyError null and marks success.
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
                    // The callback runs before the success refresh below.
                    callback.onResult(snoopyError);
                    // Only a null error, meaning success, triggers updateCookies.
                    if (null == error) {
                        YSNSnoopy.getInstance().updateCookies();
                    }
                }
            };
        }
        YI13N.getInstance().setBCookie(bcookie, listener);
    }
    
    /**
     * Removes the given cookie.
     */
    public static void removeCookie(String cookieName) {
        // Removal is done first, so the refresh that follows runs after the cookie has been
        // dropped.
        YI13N.getInstance().removeCookie(cookieName);
        //update cookies when a cookie is removed
        YSNSnoopy.getInstance().updateCookies();        
    }
    
    /**
     * The Yid value returned here is YI13N's AO cookie.
     */
    public static String getYid() {
        return YI13N.getInstance().getAOCookie();
    }
    
    /**
     * Save custom cookie values to Snoopy. The custom cookie is in the format 
     * <key, value>, where both are Strings.
     */
    public static void setCookieValue(String key, String value) {
        // This only passes the pair to YI13N; unlike removeCookie, it does not call updateCookies
        // afterwards.
        YI13N.getInstance().setCookie(key, value);
    }
    
    /**
     * checks whether Device have B Cookie or not
     * 
     * @return true/false
     */
    public static boolean hasBcookie() {
        return YI13N.getInstance().hasBCookie();
    }      
}
