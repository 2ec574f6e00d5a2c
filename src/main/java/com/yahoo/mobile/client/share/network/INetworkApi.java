package com.yahoo.mobile.client.share.network;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;

/**
 * This class defines all the APIs needed to provide network information
 */
public interface INetworkApi {
	/**
	 * Determines if a specified network connection is available.
	 * 
	 * @param context
	 *        Application context.
	 * @param promptErrorOnUnavail
	 *        Prompts error dialog when true and network is unavailable.
	 * @return
	 */
	public int isNetworkAvail(Context context, boolean promptErrorOnUnavail);
	
	/**
	 * Determines is Backgrond Data is allowed.  In general this should also be used with isAnyDataNetworkAvailable(...) to determine
	 * if any content can actually be delivered
	 * @param context
	 *        Application context.
	 * @return
	 */
	public boolean isBackgroundDataAllowed(Context context);
	
	/*
	 * Checking whether any data network is available
	 */
    public boolean isAnyDataNetworkAvailable(Context context);
	
	/**
	* Determines if wifi is the currently selected data network.
	* @param context
	*        Application context.
	* @return true if available, false otherwise
	*/
	public boolean isWifiActive(Context context);
	
	/**
	 * Determines if 3G is the currently selected data network.
	 * @param context
	 *        Application context.
	 * @return true if available, false otherwise
	 */
	public boolean isOn3GNetwork(Context context);
	
	/**
	 * Returns a network type code; its values are defined by the implementation.
	 */
	public int getMobileNetworkType(Context context);
	
	/**
	 * Used to determine if data does not represent typical mobile download speeds.
	 * @param context
	 *        Application context.
	 * @return true if on slow network or can't determine network type,
	 *         false otherwise
	 */
	public boolean isOnSlowNetwork(Context context);
	
    /**
     * Determines if Wimax is currently selected data network.
     * @param context
     * 		  Application context.
     * @return true if Wimax is active.
     */
    public boolean isWimaxActive(Context context);
	
	/**
	 * Executes HTTP request.
	 * 
	 * @param connection
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
    public HttpResponse executeHttpRequest(final HttpRequestBase connection)
    	throws ClientProtocolException, IOException;
    
	/**
	 * Executes HTTP request.
	 * 
	 * @param params
	 * @param connection
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
    public HttpResponse executeHttpRequest(
    		final HttpParams params,
    		final HttpRequestBase connection)
    	throws ClientProtocolException, IOException;
}
