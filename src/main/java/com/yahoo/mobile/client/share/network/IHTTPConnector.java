package com.yahoo.mobile.client.share.network;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * This class defines all the operations supported by HTTP connection.
 */
public interface IHTTPConnector {
    // Constants
    public static final int HTTP_OK =  200;
    /**
     * Status codes compared against getRespCode(); HTTP_SERVER_ERR and HTTP_500 have the same
     * value.
     */
    public static final int HTTP_UNAUTH =  401;
    /**
     * Not a standard HTTP status. HttpConnector only logs it.
     */
    public static final int HTTP_YDOD = 999;
	public static final int HTTP_400 = 400;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_500 = 500;
    public static final int HTTP_SERVER_ERR = 500;
    public static final int HTTP_300 = 300;

    /**
     * Request kinds for the connector. Any other value fails when the request is built.
     */
    public static final int HTTP_GET_CONNECTION = 1;
    public static final int HTTP_POST_CONNECTION = 2;
    public static final int HTTP_DELETE_CONNECTION = 3;
    public static final int HTTP_PUT_CONNECTION = 4;
    
    /**
     * Method names; the connector here picks methods by the int types above.
     */
    public static final String GET = "GET";		// HTTP request type
    public static final String POST = "POST";	// HTTP request type
    public static final String DELETE = "DELETE"; // HTTP request type
    public static final String PUT = "PUT"; // HTTP request type
	 
	/**
	 * When on, non-2xx responses that have a body are thrown as HttpConnException, with the body
	 * as the message text.
	 */
	public void setThrowConnException(boolean on);
	  
	/**
	 * Sets the user agent
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent);

	/**
     * Sets whether or not you want the network availability checked in doHttpRequest.
     * This should be set to false if the network availability has already been checked.
     * By default, the network availability is checked to avoid the network raising an exception
     *   when it is not available.
     *
     * @param doCheck check network availablility on when true
     */
    public void setNetworkAvailablityCheck(final boolean doCheck);

    /**
     * Returns whether or not the request will check the network availability

     * @return boolean value returning whether or not request will check network availability
     */
    public boolean getNetworkAvailablityCheck();

	/**
	 * Return the HTTP response code
	 *
	 * @return the HTTP response code under success.
	 */
	public int getRespCode();
	
	/**
	 * Return the HTTP response code
	 *
	 * @return the HTTP response code under success.  
	 * @see #getRespCode()
	 */
	public int getReturnCode();


	/**
	 * Returns the HTTP header given. Null if not found.
	 * @param name
	 * @return
	 */
	public Header getHeader(final String name);
	
    /**
     * @return true if there is an active connection.
     */
    public boolean isConnectionOpen();
    
    /**
     * Perform HTTP GET
     *
     * @return the input stream of the HTTP response
     * @throws IOException
     * @throws HttpConnException
     */
    public HttpConnInputStream doHttpGetRequest(final String url, final String[] hdrs)
        throws IOException, HttpConnException;

    /**
     * Perform HTTP DELETE
     * 
     * @param url
     * @param hdrs
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public HttpConnInputStream doHttpDeleteRequest(final String url, final String[] hdrs)
        throws IOException, HttpConnException;

    /**
     * Perform HTTP POST
     * @param url
     * @param hdrs
     * @param contentType
     * @param reqData
     * @param useExpectContinue
     * @param requestEntity
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
	public HttpConnInputStream doHttpPostRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData,
			final boolean useExpectContinue,
			AbstractHttpEntity requestEntity)
	throws IOException, HttpConnException;
	/**
	 * Perform HTTP POST
	 * @param url
	 * @param hdrs
	 * @param contentType
	 * @param reqData
	 * @param useExpectContinue
	 * @return
	 * @throws IOException
	 * @throws HttpConnException
	 */
	public HttpConnInputStream doHttpPostRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData,
			final boolean useExpectContinue)
	throws IOException, HttpConnException;
    
	/**
	 * Perform HTTP POST
	 * @param url
	 * @param hdrs
	 * @param contentType
	 * @param reqData
	 * @return
	 * @throws IOException
	 * @throws HttpConnException
	 */
	public HttpConnInputStream doHttpPostRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData)
	throws IOException, HttpConnException;
	
	/**
	 * Perform HTTP PUT
	 * 
	 * @param url
	 * @param hdrs
	 * @param contentType
	 * @param reqData
	 * @param useExpectContinue
	 * @param requestEntity
	 * @return
	 * @throws IOException
	 * @throws HttpConnException
	 */
	public HttpConnInputStream doHttpPutRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData,
			final boolean useExpectContinue,
			AbstractHttpEntity requestEntity)
	throws IOException, HttpConnException;
	/**
	 * Perform HTTP PUT
	 * 
	 * @param url
	 * @param hdrs
	 * @param contentType
	 * @param reqData
	 * @param useExpectContinue
	 * @return
	 * @throws IOException
	 * @throws HttpConnException
	 */
	public HttpConnInputStream doHttpPutRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData,
			final boolean useExpectContinue)
	throws IOException, HttpConnException;
	
	
	/**
	 * Perform HTTP PUT with useExpectContinue set to true.
	 * 
	 * @param url
	 * @param hdrs
	 * @param contentType
	 * @param reqData
	 * @return
	 * @throws IOException
	 * @throws HttpConnException
	 */
	public HttpConnInputStream doHttpPutRequest(
			final String url,
			final String[] hdrs,
			final String contentType,
			final byte[] reqData)
	throws IOException, HttpConnException;

    /**
     * Performs GET and looks for cookies, returning one cookie string per entry.
     * 
     * @param url
     * @param hdrs
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public ArrayList<String> doHttpGetRequestForCookies(final String url, final String[] hdrs)
        throws IOException, HttpConnException;
}
