/*
 * Implements the IHTTPConnector contract by forwarding every call, unchanged, to one HttpConnector
 * that it creates and owns. The class keeps no state of its own. Configuration set through the
 * setters, the response codes, the headers and the connection state all live in that delegate. A
 * caller that reads getRespCode or getHeader after a request therefore sees whatever the delegate
 * recorded, so those reads must go to the same instance that made the request.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * SimpleHttpConnector that provides methods for sending HTTP/S GET, POST, PUT and DELETE requests
 * by delegating to an {@link HttpConnector}.
 *
 */
public class SimpleHttpConnector implements IHTTPConnector {

    /**
     * This is the only state. It is assigned once in the constructor and never replaced, so every
     * setting made through this wrapper stays with this delegate for the object's lifetime.
     */
    private HttpConnector mHttpConnector;

    /**
     * Each wrapper builds its own HttpConnector from the given context and network API, so two
     * SimpleHttpConnector instances never share settings or response state.
     */
    public SimpleHttpConnector(Context pContext, INetworkApi pNetworkApi) {
        mHttpConnector = new HttpConnector(pContext, pNetworkApi);
    }

    @Override
    public void setThrowConnException(boolean pThrowConnException) {
        mHttpConnector.setThrowConnException(pThrowConnException);
    }

    @Override
    public void setUserAgent(String userAgent) {
        mHttpConnector.setUserAgent(userAgent);
    }

    @Override
    public void setNetworkAvailablityCheck(boolean doCheck) {
        mHttpConnector.setNetworkAvailablityCheck(doCheck);
    }

    @Override
    public boolean getNetworkAvailablityCheck() {
        return mHttpConnector.getNetworkAvailablityCheck();
    }

    /**
     * The response code and the return code come from two distinct delegate getters; this class
     * does not relate or convert them.
     */
    @Override
    public int getRespCode() {
        return mHttpConnector.getRespCode();
    }

    @Override
    public int getReturnCode() {
        return mHttpConnector.getReturnCode();
    }

    @Override
    public Header getHeader(String name) {
        return mHttpConnector.getHeader(name);
    }

    @Override
    public boolean isConnectionOpen() {
        return mHttpConnector.isConnectionOpen();
    }

    @Override
    public HttpConnInputStream doHttpGetRequest(String url, String[] hdrs)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpGetRequest(url, hdrs);
    }

    @Override
    public HttpConnInputStream doHttpDeleteRequest(String url, String[] hdrs)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpDeleteRequest(url, hdrs);
    }

    @Override
    public HttpConnInputStream doHttpPostRequest(String url, String[] hdrs,
            String contentType, byte[] reqData, boolean useExpectContinue)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPostRequest(url, hdrs, contentType, reqData, useExpectContinue);
    }

    /**
     * This shorter overload calls the delegate's matching shorter overload rather than supplying a
     * value for useExpectContinue, so the default for that flag is whatever HttpConnector chooses;
     * the shorter PUT overload works the same way.
     */
    @Override
    public HttpConnInputStream doHttpPostRequest(String url, String[] hdrs,
            String contentType, byte[] reqData)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPostRequest(url, hdrs, contentType, reqData);
    }

    @Override
    public HttpConnInputStream doHttpPutRequest(String url, String[] hdrs,
            String contentType, byte[] reqData, boolean useExpectContinue)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPutRequest(url, hdrs, contentType, reqData, useExpectContinue);
    }

    @Override
    public HttpConnInputStream doHttpPutRequest(String url, String[] hdrs,
            String contentType, byte[] reqData)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPutRequest(url, hdrs, contentType, reqData);
    }

    /**
     * Both reqData and the entity are passed through, and how they are combined or which one wins
     * is decided by HttpConnector, not here.
     */
    @Override
    public HttpConnInputStream doHttpPutRequest(String url, String[] hdrs,
            String contentType, byte[] reqData, boolean useExpectContinue, AbstractHttpEntity entity)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPutRequest(url, hdrs, contentType, reqData, useExpectContinue, entity);
    }

    @Override
    public HttpConnInputStream doHttpPostRequest(String url, String[] hdrs,
            String contentType, byte[] reqData, boolean useExpectContinue, AbstractHttpEntity entity)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpPostRequest(url, hdrs, contentType, reqData, useExpectContinue, entity);
    }

    /**
     * Returns the delegate's list as is; this class does no parsing of the cookie strings.
     */
    @Override
    public ArrayList<String> doHttpGetRequestForCookies(String url, String[] hdrs)
            throws IOException, HttpConnException {
        return mHttpConnector.doHttpGetRequestForCookies(url, hdrs);
    }

}
