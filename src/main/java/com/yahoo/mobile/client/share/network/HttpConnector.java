package com.yahoo.mobile.client.share.network;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.network.R;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Wraps one request at a time in m_connection, m_stream and m_response; every new request
 * overwrites them, so one instance is not meant for concurrent requests. It also listens for the
 * returned stream's close so it can tear the request down.
 */
public class HttpConnector implements HttpConnInputStreamCloseListener, IHTTPConnector {

	private static final String LOG_TAG = "HttpConnector";

    /**
     * Public error codes for callers; this class never uses them itself.
     */
    public static final int ERR_LOGIN_REQUIRED = 123456;
    public static final int ERR_NO_NETWORK = 1;
	
    private HttpRequestBase m_connection; // the http connection to server
    private InputStream m_stream;   // the data input stream
    /**
     * The stream handed to the caller; its close() calls onClose(), which resets this connector.
     */
    private HttpConnInputStream m_httpRespInputStream;
    
    /**
     * Set from the status line of the latest response, or 0 when the response has no status line.
     */
    private int m_httpConnRespCode; // http connection return code
    private HttpResponse m_response;
    
    private Context m_context;	// Context for network checks and error strings
    private INetworkApi m_networkApi = null; // Interface used to retrieve network information
    private String m_userAgent;	// Optional user agent string
    private boolean m_networkAvailablityCheck = true;
    /**
     * Read once when the class loads, so ApplicationBase must already have an instance by then.
     */
    private static final String DEFAULT_USER_AGENT = ApplicationBase.getInstance().getUserAgent(false);
	/**
	 * A value of -1, or any value not above zero, leaves the HTTP client's default in place; see
	 * executeHttpClient().
	 */
	private int m_connectionTimeout = -1;
    private int m_socketTimeout = -1;
    private int m_socketBufferSize = -1;
    
    private static final String HTTP_HEADER_USER_AGENT = "User-Agent";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    
    private static final String HTTP_HEADER_CACHE_CONTROL = "Cache-Control";
    private static final String HTTP_HEADER_SET_COOKIE = "Set-Cookie";
    
    private static final String HTTP_HEADER_ACCEPT = "Accept";
    private static final String ACCEPT_ALL = "*/*";
    
    private static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP = "gzip";
    
    private static final String CACHE_CONTROL = "no-cache, no-transform";
    private boolean m_throwConnException = false;
    
    public HttpConnector(Context context, INetworkApi networkApi) {
    	m_context = context;
    	m_networkApi = networkApi;
    	
    	// A positive buffer size alone is enough to make executeHttpClient() build its own
    	// HttpParams.
    	if (Util.isThunderbold()) {
    		// Use a smaller socket buffer on Thunderbolt devices
    		m_socketBufferSize = 8192;
    	}
    }
    
    /**
     * Timeouts are in milliseconds; values of zero or below keep the client defaults.
     */
    public HttpConnector(Context context, INetworkApi networkApi, int connectionTimeout, int socketTimeout) {
    	this(context, networkApi);
    	m_connectionTimeout = connectionTimeout;
        m_socketTimeout = socketTimeout;
    }

    /**
     * Throws connection exceptions
     * @param pThrowConnException
     */
    public final void setThrowConnException(final boolean pThrowConnException) {
    	// When true, doHttpRequest() reads the body of any non-2xx response and throws it as an
    	// HttpConnException.
    	m_throwConnException = pThrowConnException;
    }
    
    /**
     * Sets user agent string.
     * @param userAgent
     */
    public final void setUserAgent(final String userAgent) {
    	m_userAgent = userAgent;
    }
    
    public void setNetworkAvailablityCheck(final boolean doCheck) {
        m_networkAvailablityCheck = doCheck;
    }

    public boolean getNetworkAvailablityCheck() {return m_networkAvailablityCheck; }

    public int getRespCode() {return m_httpConnRespCode;}
    
    /**
     * @see #getRespCode()
     */
    public final int getReturnCode() {return m_httpConnRespCode;}

	/**
     * Returns the HTTP header given. Null if not found.
     * @param name
     * @return
     */
    public Header getHeader(final String name) {
    	// Reflects only the most recent response, and stays set after the stream is closed.
    	return (m_response != null) ? m_response.getFirstHeader(name) : null;
    }
    
    /**
     * @return true if there is an active connection.
     */
    public boolean isConnectionOpen() {return (m_connection != null);}
    
    /**
     * Perform HTTP GET
     *
     * @return the input stream of the HTTP response
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpGetRequest(final String url, final String[] hdrs) throws IOException, HttpConnException {
        return doHttpRequest(IHTTPConnector.HTTP_GET_CONNECTION, url, hdrs, null, true, null);
    }

    /**
     * Perform HTTP DELETE
     * 
     * @param url
     * @param hdrs
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpDeleteRequest(final String url, final String[] hdrs) throws IOException, HttpConnException {
        return doHttpRequest(IHTTPConnector.HTTP_DELETE_CONNECTION, url, hdrs, null, true, null);
    }
    
    /**
     * Start a POST connection with the given Content-Type
     * 
     * @param url
     * @param hdrs
     * @param contentType
     * @param reqData
     * @param useExpectContinue
     * @param entity
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpPostRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData, boolean useExpectContinue, AbstractHttpEntity entity) 
            throws IOException, HttpConnException {

        return doHttpRequest(IHTTPConnector.HTTP_POST_CONNECTION, url, getContentTypeHeaders(contentType, hdrs),
                reqData, useExpectContinue, entity);
    }

    /**
     * Start a POST connection with the given Content-Type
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
    public final HttpConnInputStream doHttpPostRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData, boolean useExpectContinue) 
            throws IOException, HttpConnException {

        return doHttpRequest(IHTTPConnector.HTTP_POST_CONNECTION, url, getContentTypeHeaders(contentType, hdrs),
                reqData, useExpectContinue, null);
    }

    /**
     * Start a POST connection with the given Content-Type
     * 
     * @param url
     * @param hdrs
     * @param contentType
     * @param reqData
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpPostRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData) throws IOException, HttpConnException {
        return doHttpPostRequest(url, hdrs, contentType, reqData, true);
    }
    
    /**
     * Start a PUT connection
     * 
     * @param url
     * @param hdrs
     * @param contentType
     * @param reqData
     * @param useExpectContinue
     * @param entity
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpPutRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData, boolean useExpectContinue, AbstractHttpEntity entity) 
            throws IOException, HttpConnException {
        return doHttpRequest(IHTTPConnector.HTTP_PUT_CONNECTION, url, getContentTypeHeaders(contentType, hdrs),
                reqData, useExpectContinue, entity);
    }
    
    /**
     * Start a PUT connection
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
    public final HttpConnInputStream doHttpPutRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData, boolean useExpectContinue) 
            throws IOException, HttpConnException {
        return doHttpRequest(IHTTPConnector.HTTP_PUT_CONNECTION, url, getContentTypeHeaders(contentType, hdrs),
                reqData, useExpectContinue, null);
    }
    
    /**
     * Start a PUT connection
     * 
     * @param url
     * @param hdrs
     * @param contentType
     * @param reqData
     * @return
     * @throws IOException
     * @throws HttpConnException
     */
    public final HttpConnInputStream doHttpPutRequest(final String url, final String[] hdrs, final String contentType,
            final byte[] reqData) 
            throws IOException, HttpConnException {
        return doHttpPutRequest(url, hdrs, contentType, reqData, true);
    }
    
    /**
     * This does a GET like doHttpGetRequest() and collects cookies. Cookies are taken from the
     * Set-Cookie headers of a 200 response; if there are none, the body is read and, when its
     * first line is "0", every following non-empty line is taken as a cookie.
     * 
     * @param url
     * @param hdrs
     * @return cookie list
     * @throws IOException
     * @throws HttpConnException
     */
    public final ArrayList<String> doHttpGetRequestForCookies(String url, String hdrs[])
            throws IOException, HttpConnException {
        // isNetworkAvail() returning -1 is treated as no network. The check runs once, before any
        // retry.
        if (m_networkAvailablityCheck && m_networkApi.isNetworkAvail(m_context, false) == -1) {
            final String message = m_context.getResources().getString(R.string.network_unavailable_error);
            throw new HttpConnException (IHTTPConnector.HTTP_SERVER_ERR, message, null);
        }

        ArrayList<String> cookieList = new ArrayList<String>(8);
        // Nothing in this method sets a new stream here, so a reset on retry will not reach the
        // listener of an older stream.
        m_httpRespInputStream = null;
        
        int retryCount = 0;
        boolean getAgain;
        // This runs at most twice: the first HttpConnException or IOException causes one retry,
        // and the second is rethrown.
        do {
            if (retryCount > 0) {
                // Drops cookies from the failed attempt so a retry does not add duplicates.
                resetHttpConnection();
                // perform reset on cookie list
                cookieList.clear();
            }

            retryCount++;
            getAgain = false;
            try {
                initHttpConnection(url, IHTTPConnector.HTTP_GET_CONNECTION, hdrs, null, true, null);
                m_response = executeHttpClient();
                StatusLine status = m_response.getStatusLine();
                // A missing status line gives 0, which is never HTTP_OK, so no header cookies are
                // taken.
                m_httpConnRespCode = (status == null) ? 0 : status.getStatusCode();
                HttpEntity entity = m_response.getEntity();
                if (entity != null) {
                    m_stream = entity.getContent();
                    Header hdrContentEncoding = entity.getContentEncoding();
                    if (hdrContentEncoding != null && StringHelper.equalsIgnoreCaseAscii(GZIP, hdrContentEncoding.getValue())) {
                        // The request always asks for gzip, so a gzip-encoded body has to be
                        // unwrapped before any line is read.
                        m_stream = new GZIPInputStream(m_stream);
                    }

                    if (m_httpConnRespCode == IHTTPConnector.HTTP_OK) {

                        ///////////////////////////////////////////////////////////
                        // Read Cookies from Set-Cookie header field
                        ///////////////////////////////////////////////////////////
                        final Header[] cookieHeaders = m_response.getHeaders(HTTP_HEADER_SET_COOKIE);
                        if (cookieHeaders != null) {
                            for (int i = 0; i < cookieHeaders.length; ++i)
                            {
                                cookieList.add(cookieHeaders[i].getValue());
                            }
                        }
                    }
                }

                ///////////////////////////////////////////////////////////
                // If the Set-Cookie header field wasn't set, read the body.
                // Its first line is a response code; 0 means the cookies
                // follow, a positive value is reported as an error.
                ///////////////////////////////////////////////////////////
                if (cookieList.isEmpty() && m_stream != null) {
                    BufferedReader bReader =
                        new BufferedReader(new InputStreamReader(m_stream, Charset.defaultCharset()));

                    String lLine = bReader.readLine();
                    int lRespCode = -1;
                    try {
                        // A null or non-numeric first line leaves lRespCode at -1. Then the body
                        // is logged but nothing is thrown, so the result is an empty list.
                        lRespCode = Integer.parseInt(lLine);
                    } catch (NumberFormatException ex) {/* Don't care if parse fails */}

                    ////////////////////////////////////////////////////
                    // If there is no error, then fetch all the cookies
                    // and stop reading the stream
                    ////////////////////////////////////////////////////
                    if (lRespCode == 0) {
                        for (String lTempValue = bReader.readLine();
                             lTempValue != null;
                                 lTempValue = bReader.readLine()) {
                            // Blank lines are skipped, so "0\n\nA\nB" gives ["A", "B"].
                            if (Util.isEmpty(lTempValue)) {
                            	continue;
                            }
                            cookieList.add(lTempValue); //add cookie
                        }
                    } else {
                        if (Log.sLogLevel <= Log.ERROR) {
                            Log.e(LOG_TAG, "login - cookieList is empty, m_httpConnRespCode=" +
                                    m_httpConnRespCode + " lLine=" + lLine);
                        }

                        StringBuilder lErrorResonse = new StringBuilder();
                        // The first line stays part of the error text, so for "5\nbad" the text is
                        // "5bad".
                        while (true) {
                            if (lLine == null) {
                                break;
                            } else {
                                lErrorResonse.append(lLine);
                            }
                            lLine = bReader.readLine();
                        }

                        if (lRespCode > 0) {
                            // A positive body code is thrown inside the try, so the catch below
                            // retries it once before passing it to the caller.
                            throw new HttpConnException (lRespCode, null, null, lErrorResonse.toString());
                        }
                    }
                }
            } catch(final HttpConnException exHttp) {
                if(retryCount <= 1) {
                    getAgain = true;
                } else {
                    resetHttpConnection();
                    throw exHttp;
                }
            } catch(final IOException exIO) {
                if(retryCount <= 1) {
                    getAgain = true;
                } else {
                    resetHttpConnection();
                    throw exIO;
                }
            } finally {
                // This stream is closed after every attempt, success included, so the connection
                // itself is left open; the caller gets only the list.
                if (m_stream != null) {
                    try {
                        m_stream.close();
                        m_stream = null;
                    } catch (final IOException ex) {
                    	if (Log.sLogLevel <= Log.WARN) {
                    		Log.w(LOG_TAG, "failed to close the input stream.", ex);
                    	}
                    }
                }
            }
        } while(getAgain && retryCount <= 1);
        return cookieList;
    }

    /**
     * This function streams out the HttpResponse InputStream.
     * User must call close() after finish processing the input stream.
     */
    private HttpConnInputStream doHttpRequest(final int conType, final String url, final String[] hdrs,
            final byte[] reqData, boolean useExpectContinue, AbstractHttpEntity requestEntity) throws IOException, HttpConnException {

        if (m_networkAvailablityCheck && m_networkApi.isNetworkAvail(m_context, false) == -1) {
            final String message = m_context.getResources().getString(R.string.network_unavailable_error);
            // This check runs once, before any retry.
            throw new HttpConnException (IHTTPConnector.HTTP_SERVER_ERR, message, 1);
        }

        m_httpRespInputStream = null;
        int retryCount = 0;
        boolean getAgain;
        do {
            if (retryCount > 0) {
                resetHttpConnection();
            }

            retryCount++;
            getAgain = false;
            try {
                initHttpConnection(url, conType, hdrs, reqData, useExpectContinue, requestEntity);
                m_response = executeHttpClient();
                StatusLine status = m_response.getStatusLine();
                m_httpConnRespCode = (status == null) ? 0 : status.getStatusCode();
                
                // Logged only; a 999 still goes on through the normal path.
                if (m_httpConnRespCode == IHTTPConnector.HTTP_YDOD) {
                	if (Log.sLogLevel <= Log.ERROR) {
                		Log.e(LOG_TAG, "Network error: YDOD!");
                	}
                }
                
                HttpEntity entity = m_response.getEntity();
                if (entity != null) {
                    m_stream = entity.getContent();
                    Header hdrContentEncoding = entity.getContentEncoding();
                    if (hdrContentEncoding != null && StringHelper.equalsIgnoreCaseAscii(GZIP, hdrContentEncoding.getValue())) {
                        m_stream = new GZIPInputStream(m_stream);
                    }
                    
                    // Anything outside 2xx is reported as an error
                    if (m_throwConnException && (m_httpConnRespCode < 200 || m_httpConnRespCode > 299)) {
                    	StringBuilder lErrorResonse = new StringBuilder();
                    	BufferedReader lErrorBodyReader =
                    		new BufferedReader(new InputStreamReader(m_stream, Charset.defaultCharset()));

                    	while(true) {
                    		String lLine = lErrorBodyReader.readLine();

                    		if (lLine == null) {
                    			break;
                    		}
                    		else {
                    			lErrorResonse.append(lLine);
                    		}
                    	}

                    	if (Log.sLogLevel <= Log.DEBUG) {
                    		Log.d(LOG_TAG, "Server: " + m_httpConnRespCode + " -> " + lErrorResonse);
                    	}

                    	// Thrown inside the try, so the catch below retries the request once
                    	// before the caller sees it.
                    	throw new HttpConnException (m_httpConnRespCode, null, (entity.getContentType() != null
                    			? entity.getContentType().getValue() : null), lErrorResonse.toString());
                    }
                }
                // Success leaves the loop without closing m_stream, which is then wrapped and
                // returned.
                break;
            } catch (SSLException sslException) {
            	HttpConnException httpConnException;
            	
            	// Report SSL failures as an HttpConnException with a readable message
            	if (sslException instanceof SSLPeerUnverifiedException) {
            		// The code from the last response, or 0 if none was read.
            		httpConnException = new HttpConnException(m_httpConnRespCode > 0 ? m_httpConnRespCode : 0
                        			, m_context.getString(R.string.ssl_peer_unverified_error)
                        			, null);
            	} else {
            		httpConnException = new HttpConnException(m_httpConnRespCode > 0 ? m_httpConnRespCode : 0
		                        	, m_context.getString(R.string.ssl_generic_error)
		                        	, null);
            	}
            	
            	httpConnException.initCause(sslException);
            	if (Log.sLogLevel <= Log.ERROR) {
            		Log.e(LOG_TAG, "SSL Exception: " + sslException.getMessage());
            	}
            	throw httpConnException;
            } catch(final HttpConnException exHttp) {
                if(retryCount <= 1) {
                    getAgain = true;
                } else {
                    resetHttpConnection();
                    throw exHttp;
                }
            } catch(final IOException exIO) {
                if(retryCount <= 1) {
                    getAgain = true;
                } else {
                    resetHttpConnection();
                    throw exIO;
                }
            }
        } while(getAgain && retryCount <= 1);
        // If the response had no entity, m_stream may be null or left over from an earlier
        // request.
        m_httpRespInputStream = new HttpConnInputStream(m_stream);
        m_httpRespInputStream.setHttpConnInputStreamCloseListener(this);
        return m_httpRespInputStream;
    }

    /**
     * Internal helper that creates the request in m_connection and sets
     * its headers and, for POST and PUT, its body.
     *
     * @param url
     *        server URL
     * @param httpConnType
     *        one of the HTTP_*_CONNECTION types
     * @param hdrs
     *        HTTP headers as name/value pairs
     * @param reqData
     *        request data
     * @param usesExpectContinue
     *        whether to use Expect: 100-continue
     * @param entity
     *        request entity used instead of reqData when not null
     * @throws IOException
     */
    private void initHttpConnection(final String url, final int httpConnType, final String[] hdrs, final byte[] reqData,
            boolean usesExpectContinue, AbstractHttpEntity entity) throws IOException {

        // setup URL
        final HttpRequestBase connection;
        // An unknown type leaves connection null, and the next line then fails with a
        // NullPointerException.
        if(IHTTPConnector.HTTP_GET_CONNECTION == httpConnType) {
        	connection = new HttpGet(url);
	    } else if (IHTTPConnector.HTTP_POST_CONNECTION == httpConnType) {
	    	connection = new HttpPost(url);
	    } else if (IHTTPConnector.HTTP_DELETE_CONNECTION == httpConnType) {
        	connection = new HttpDelete(url);
	    } else if (IHTTPConnector.HTTP_PUT_CONNECTION == httpConnType) {
	    	connection = new HttpPut(url);
	    } else{
        	connection = null;
        }

        // Stored before the headers are set so that resetHttpConnection() can abort it.
        m_connection = connection;
        
        // Common request headers
        HttpProtocolParams.setUseExpectContinue(connection.getParams(), usesExpectContinue);
        connection.setHeader(HTTP_HEADER_CACHE_CONTROL, CACHE_CONTROL);
        connection.setHeader(HTTP_HEADER_ACCEPT_ENCODING, GZIP);
        connection.setHeader(HTTP_HEADER_ACCEPT, ACCEPT_ALL);

        // Set user agent
        if (Util.isEmpty(m_userAgent)) {
            // setHeader replaces any earlier value, so a User-Agent pair in hdrs wins over this
            // one.
            connection.setHeader(HTTP_HEADER_USER_AGENT, DEFAULT_USER_AGENT);
        } else {
            connection.setHeader(HTTP_HEADER_USER_AGENT, m_userAgent);
        }

        // setup headers
        if(hdrs != null){
            // hdrs is a flat list of name, value pairs, such as {"A","1","B","2"}. An odd length
            // throws ArrayIndexOutOfBoundsException on the last value. A pair with an empty name
            // or a null value is skipped.
            for(int i = 0; i < hdrs.length; i++){
               final String name = hdrs[i];
               final String value = hdrs[++i];
               if(name != null && name.length() > 0 && value != null){
                  connection.setHeader(name, value);
               }
            }
        }
        
        // setup request data 
        if(reqData != null) {
        	// The body is attached only when reqData is not null. A non-null entity then takes its
        	// place, so an entity with null reqData is ignored. GET and DELETE bodies are always
        	// dropped.
        	if(IHTTPConnector.HTTP_POST_CONNECTION == httpConnType) {
        		((HttpPost)connection).setEntity(
        				(entity != null) ? entity : new ByteArrayEntity(reqData));
        	} else if (IHTTPConnector.HTTP_PUT_CONNECTION == httpConnType) {
        		((HttpPut)connection).setEntity(
        				(entity != null) ? entity : new ByteArrayEntity(reqData));
        	}
        }
    }
    
    private HttpResponse executeHttpClient() throws IOException, ClientProtocolException {
    	// Generate HttpParams if the timeouts or the socket buffer size are > 0.
		HttpResponse response;
		// A fresh BasicHttpParams is used only when some setting is positive; otherwise the
		// no-params overload is called.
		if (m_connectionTimeout > 0 || m_socketTimeout > 0 || m_socketBufferSize > 0) {
            HttpParams httpParameters = new BasicHttpParams();
            
            if (m_connectionTimeout > 0) {
	            // Set the timeout in milliseconds until a connection is established.
	            // The default value is zero, that means the timeout is not used.
	            HttpConnectionParams.setConnectionTimeout(httpParameters, m_connectionTimeout);
            }
            
            if (m_socketTimeout > 0) {
	            // Set the default socket timeout (SO_TIMEOUT) 
	            // in milliseconds which is the timeout for waiting for data.
	            HttpConnectionParams.setSoTimeout(httpParameters, m_socketTimeout);
            }
            
            if (m_socketBufferSize > 0) {
            	//set the buffer size
            	HttpConnectionParams.setSocketBufferSize(httpParameters, m_socketBufferSize);
            }
            
            response = m_networkApi.executeHttpRequest(httpParameters, m_connection);
    	} else {
    		response = m_networkApi.executeHttpRequest(m_connection);
    	}
		return response;
    }
    
    /**
     * Reset all http connections(m_connection, m_stream) that have been set up.
     */
    private void resetHttpConnection() {
        // The listener is detached first so the old stream's close() cannot call back into this
        // method and reset a newer request.
        HttpConnInputStream httpRespInputStream = m_httpRespInputStream;
        m_httpRespInputStream = null;
        if (null != httpRespInputStream) {
            httpRespInputStream.resetHttpConnInputStreamCloseListener();
        }

        HttpRequestBase connection = m_connection;
        m_connection = null;
        if (null != connection) {
            try {
                // Aborting before closing the stream stops the close from trying to drain the rest
                // of the body.
                connection.abort();
            } catch (final Exception ex) {
            	if (Log.sLogLevel <= Log.INFO) {
            		Log.i(LOG_TAG, "connection.abort() exception!");
            	}
            }
        }

        InputStream stream = m_stream;
        m_stream = null;
        if (null != stream) {
            try {
                stream.close();
            } catch (final Exception e) {
            	if (Log.sLogLevel <= Log.INFO) {
            		Log.i(LOG_TAG, "stream.close() exception!");
            	}
            }
        }
    }

    // Implements HttpConnInputStreamCloseListener::onClose()
    public void onClose() {
        resetHttpConnection();
    }
    
    /**
     * Adds Content-Type as the last pair. Because headers are applied in order, it overrides any
     * Content-Type in headers. For example, {"A","1"} with "text/plain" gives
     * {"A","1","Content-Type","text/plain"}. A null contentType returns the input unchanged.
     */
    private static final String[] getContentTypeHeaders(final String contentType, String[] headers) {
    	if (contentType != null) {
    		if (headers != null) {
    			int count = headers.length;
    			String[] newHeaders = new String[count+2];
    			System.arraycopy(headers, 0, newHeaders, 0, count);
    			newHeaders[count++] = HTTP_HEADER_CONTENT_TYPE;
    			newHeaders[count] = contentType;
    			headers = newHeaders;
    		} else {
    			headers = new String[] { HTTP_HEADER_CONTENT_TYPE, contentType };
    		}
    	}
    	
    	return headers;
    }
}
