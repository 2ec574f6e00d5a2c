/*
 * Carries out the OAuth library's HTTP requests on one Apache HttpClient given by the caller. The
 * request method picks the Apache request class, and any body is read fully into memory. The
 * headers are copied across, except Content-Length. The Apache response, the request and the sent
 * body are then wrapped in the OAuth library's response message.
 */
package com.yahoo.mobile.client.android.flickr.task.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.oauth.client.httpclient4.HttpMethodResponse;
import net.oauth.http.HttpMessage;
import net.oauth.http.HttpResponseMessage;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The OAuth library's HTTP client, running every request on the one Apache HttpClient it was
 * given (the caller's, so that the caller can shut its connection manager down).
 */
public class SingleThreadHttpClient implements net.oauth.http.HttpClient {

    private final HttpClient mClient;

    public SingleThreadHttpClient(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponseMessage execute(HttpMessage request, Map<String, Object> parameters) throws IOException {
        String url = request.url.toExternalForm();
        HttpRequestBase httpRequest;
        // POST, PUT and DELETE are constants of the OAuth HttpClient interface. Any other method,
        // HEAD included, becomes a GET.
        if (POST.equalsIgnoreCase(request.method)) {
            httpRequest = new HttpPost(url);
        } else if (PUT.equalsIgnoreCase(request.method)) {
            httpRequest = new HttpPut(url);
        } else if (DELETE.equalsIgnoreCase(request.method)) {
            httpRequest = new HttpDelete(url);
        } else {
            httpRequest = new HttpGet(url);
        }
        // Stays null unless the request can carry a body and the message has one.
        byte[] body = null;
        InputStream bodyStream = request.getBody();
        // The body is read whole so it can go both into a ByteArrayEntity of known length and into
        // the response message. A body on a GET or DELETE is not read.
        if (bodyStream != null && httpRequest instanceof HttpEntityEnclosingRequestBase) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = bodyStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            bodyStream.close();
            body = buffer.toByteArray();
            ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new ByteArrayEntity(body));
        }
        // The ByteArrayEntity supplies the length itself, and Apache HttpClient refuses a request
        // that already carries a Content-Length header.
        for (Map.Entry<String, String> header : request.headers) {
            if (!HttpMessage.CONTENT_LENGTH.equalsIgnoreCase(header.getKey())) {
                httpRequest.addHeader(header.getKey(), header.getValue());
            }
        }
        // Every request goes through the same client given at construction, sharing its connection
        // manager.
        HttpResponse response = mClient.execute(httpRequest);
        // The sent body and the request's charset travel with the response for the OAuth library
        // to read.
        return new HttpMethodResponse(httpRequest, response, body, request.getContentCharset());
    }
}
