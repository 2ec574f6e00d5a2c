/*
 * A Tumblr post is created by sending a signed, form-encoded POST, and the outcome goes to a
 * listener. makeTumblrPost first stores the post URL for the blog. It then gathers the non-empty
 * parameters into the body, encodes them and signs the request with the stored access token. The
 * request is handed to HttpRequestManager keyed by this instance, which lets cancelRequest find it
 * again. The response body is parsed for a status code, and the code decides between the success
 * and failure callbacks.
 */
package com.flurry.android.impl.ads.tumblr.oauth.tumblroauth;

import android.text.TextUtils;

import com.flurry.android.impl.ads.tumblr.common.AccessTokenUtil;
import com.flurry.android.impl.ads.tumblr.common.TumblrUrlUtil;
import com.flurry.android.impl.ads.tumblr.common.TumblrUtil;
import com.flurry.android.impl.ads.tumblr.oauth.model.ParameterList;
import com.flurry.android.impl.ads.tumblr.oauth.model.Token;
import com.flurry.android.impl.common.network.HttpRequestManager;
import com.flurry.android.impl.core.network.HttpRequest;
import com.flurry.android.impl.core.network.HttpStreamRequest;
import com.flurry.android.impl.core.serializer.ByteArraySerializer;
import com.flurry.android.impl.core.serializer.StringSerializer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

public class TumblrPost extends OAuthBase {

  /**
   * This fixed message is sent to the listener when no response body comes back.
   */
  private static final String kPostFailedResponseMessage = "Post failed";
  /**
   * It stays empty until makeTumblrPost sets it, so getRequestUrl returns "" before then.
   */
  private String fRequestUrl = "";

  public interface TumblrPostRequestListener {
    public void onPostSuccess(Long id);

    public void onPostFailure(int responseCode, String htmlErrorMessage);
  }

  public void makeTumblrPost (String blogName, Map<String, String> postParams, final TumblrPostRequestListener listener) {
    // This must run first because getRequestUrl is read when the HTTP request is built below.
    setRequestUrl(blogName);
    for (Map.Entry<String, String> entry : postParams.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      // Entries with a null or empty key or value are dropped without notice. For example,
      // {"type":"text","body":""} sends only type.
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
        addBodyParam(entry.getKey(), entry.getValue());
      }
    }

    String formUrlEncodedBodyString = new ParameterList(getBodyParam()).asFormUrlEncodedString();
    byte[] bytes = null;
    try {
      // The body is encoded with the platform's default charset.
      bytes = formUrlEncodedBodyString.getBytes(Charset.defaultCharset().name());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    Token token = AccessTokenUtil.getAccessToken();
    HttpRequest<byte[], String> httpRequest = new HttpRequest<byte[], String>();
    httpRequest.setUrl(getRequestUrl());
    httpRequest.setRequestMethod(getRequestMethod());
    httpRequest.setRequest(bytes);
    httpRequest.setPriority(20000);
    httpRequest.setRequestSerializer(new ByteArraySerializer());
    httpRequest.setResponseSerializer(new StringSerializer());
    httpRequest.addRequestParameter("Content-Type", OAuthConfiguration.getOAuthContentType());
    // Content-Length counts the encoded bytes, not the characters of the string.
    httpRequest.addRequestParameter("Content-Length", String.valueOf(bytes.length));
    // Signing comes after the URL, method, body and headers are set, so it receives the fully
    // built request.
    signRequest(httpRequest, token);
    httpRequest.setListener(new HttpRequest.Listener<byte[], String>() {
      @Override
      public void result(HttpRequest<byte[], String> httpRequest, String s) {
        if (s != null) {
          // The code is parsed from the response body. Only 201 counts as success and leads to a
          // post id being extracted.
          int responseCode = TumblrUtil.getResponseCode(s);
          if (responseCode == 201) {
            Long id = TumblrUtil.getPostIdFromPostResponse(s);
            listener.onPostSuccess(id);
          } else {
            // The raw response body is handed to the listener as the error message
            listener.onPostFailure(responseCode, s);
          }
        } else {
          // A null body is reported as code -1 with the fixed message.
          listener.onPostFailure(-1, kPostFailedResponseMessage);
        }
      }
    });

    // Using this instance as the key ties the request to cancelRequest below.
    HttpRequestManager.getInstance().execute(this, httpRequest);
  }

  @Override
  public void cancelRequest () {
    HttpRequestManager.getInstance().cancel(this);
  }

  @Override
  protected HttpStreamRequest.RequestMethod getRequestMethod() {
    return HttpStreamRequest.RequestMethod.kPost;
  }

  @Override
  protected String getRequestUrl() {
    return fRequestUrl;
  }

  private void setRequestUrl(String blogName) {
    this.fRequestUrl = TumblrUrlUtil.getPostUrl(blogName);
  }

}
