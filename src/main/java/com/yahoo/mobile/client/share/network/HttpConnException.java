package com.yahoo.mobile.client.share.network;

import java.io.IOException;

/**
 * Describes an error thrown during HTTP connection handling.
 */
public class HttpConnException extends IOException {

    /**
     * -1 stays when a constructor is given no real code.
     */
    private int     m_respCode              = -1;

    private String  m_respBody              = null;

    /**
     * Left at 0 by the constructors that take no error type.
     */
    private int m_ErrorType;
    
    private String  m_respBodyContentType   = null;

    /**
     * Constructor.
     * 
     * @param responseCode the response code, if any
     * @param msg the message
     * @param responseBody the response body, if any
     */
    public HttpConnException(final int responseCode, final String msg, final String responseBody) {
        super(msg);
        m_respBody = responseBody;
        m_respCode = responseCode;
    }

    /**
     * Constructor.
     * 
     * @param responseCode the response code, if any
     * @param msg the message
     * @param errorType the error type
     */
    public HttpConnException(final int responseCode, final String msg, int errorType) {
        super(msg);
        m_ErrorType = errorType;
        m_respCode = responseCode;
    }

    /**
     * Constructor.
     * 
     * @param responseCode the response code, if any
     * @param msg the message
     * @param contentType the response content type, if any
     * @param responseBody the response body, if any
     */
    public HttpConnException(final int responseCode, final String msg, final String contentType,
                             final String responseBody) {
        super(msg);
        m_respBody = responseBody;
        m_respCode = responseCode;
        m_respBodyContentType = contentType;
    }
    
    /**
     * Constructor.
     * 
     * @param responseCode the response code, if any
     * @param msg the message
     * @param contentType the response content type, if any
     * @param responseBody the response body, if any
     * @param errorType the error type
     */
    public HttpConnException(final int responseCode, final String msg, final String contentType,
                             final String responseBody, int errorType) {
        super(msg);
        m_respBody = responseBody;
        m_respCode = responseCode;
        m_respBodyContentType = contentType;
        m_ErrorType = errorType;
    }


    /**
     * Retrieves the HTTP response code.
     * 
     * @return HTTP response code
     */
    public final int getRespCode() {
        return m_respCode;
    }

    public final int getErrorType() {
        return m_ErrorType;
    }
    /**
     * Retrieves the response content type.
     * 
     * @return the response content type
     */
    public final String getContentType() {
        return m_respBodyContentType;
    }

    /**
     * Retrieves the response body.
     * 
     * @return the response body
     */
    public final String getRespBody() {
        return m_respBody;
    }

    @Override
    public final String toString() {
        final String msg = getMessage();
        final StringBuffer buf;

        if (msg != null) {
            // The extra 4 chars leave room for the newline and a typical three-digit code, e.g.
            // "Not Found\n404".
            buf = new StringBuffer(msg.length() + 1 + 4);
            buf.append(msg);
            buf.append('\n');
        } else {
            buf = new StringBuffer(4);
        }
        buf.append(m_respCode);  // less typing than Integer.toString(m_respCode)
        return buf.toString();
    }

    /**
     * Determines if this exception was generated with an HTTP response code in the given class.
     *
     * @param pClass the HTTP response code "class" (100, 200, 300, 400, etc)
     * @return true if the error code is in the given class, false otherwise
     */
    public boolean respCodeIsInClass(final int pClass) {
        // The code must lie between pClass and pClass+99, so 404 is in class 400 but not in class
        // 4. The default -1 falls in no non-negative class.
        return m_respCode - pClass >= 0 && m_respCode - pClass <= 99;
    }

}
