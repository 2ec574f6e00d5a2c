// Stand-in for net.oauth.client.httpclient4.HttpMethodResponse of the oauth-httpclient4 library
// (not served by any registry): the reply of an Apache HttpClient 4 request seen as an OAuth
// HTTP response message.
package net.oauth.client.httpclient4;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Map;

import net.oauth.http.HttpResponseMessage;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpMethodResponse extends HttpResponseMessage {

    private final HttpRequestBase httpRequest;
    private final HttpResponse httpResponse;
    private final byte[] requestBody;
    private final String requestEncoding;

    public HttpMethodResponse(HttpRequestBase request, HttpResponse response, byte[] requestBody,
            String requestEncoding) throws IOException {
        super(request.getMethod(), new URL(request.getURI().toString()));
        this.httpRequest = request;
        this.httpResponse = response;
        this.requestBody = requestBody;
        this.requestEncoding = requestEncoding;
        for (Header header : response.getAllHeaders()) {
            headers.add(new AbstractMap.SimpleImmutableEntry<String, String>(header.getName(), header.getValue()));
        }
    }

    @Override
    public int getStatusCode() {
        return httpResponse.getStatusLine().getStatusCode();
    }

    @Override
    protected InputStream openBody() throws IOException {
        HttpEntity entity = httpResponse.getEntity();
        return entity == null ? null : entity.getContent();
    }

    @Override
    public void dump(Map<String, Object> into) throws IOException {
        super.dump(into);
        StringBuilder request = new StringBuilder(httpRequest.getMethod());
        request.append(' ').append(httpRequest.getURI()).append(EOL);
        for (Header header : httpRequest.getAllHeaders()) {
            request.append(header.getName()).append(": ").append(header.getValue()).append(EOL);
        }
        if (requestBody != null) {
            request.append(EOL).append(requestEncoding == null
                    ? new String(requestBody) : new String(requestBody, requestEncoding));
        }
        into.put(REQUEST, request.toString());
        into.put(STATUS_CODE, Integer.valueOf(getStatusCode()));
    }
}
