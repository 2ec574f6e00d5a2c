/*
 * Builds an OAuth-signed call to the Flickr REST endpoint for one APIRequest, sends it, and
 * returns the response body wrapper. constructMessage has to run before callAPI or
 * constructBatchAPIElement, because both read the message it stores. The message is built once and
 * then kept, so clear must be called before the same strategy can sign another request. The
 * message parameters can also be flattened into a JSON object.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.util.HttpResponseUtils;
import com.yahoo.mobile.client.android.flickr.task.util.SingleThreadHttpClient;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.client.OAuthClient;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthExecuteStrategy extends ExecuteStrategy {

    private static String LOG_TAG = "AuthExecuteStrategy";
    
    /**
     * The signed message shared by constructMessage, callAPI and constructBatchAPIElement; null
     * until built and again after clear.
     */
    OAuthMessage mMessage = null;

    @Override
    public void clear() {
        mMessage = null;
    }

    
    /**
     * Creates a consumer with no callback URL or service provider, signing with HMAC-SHA1. The
     * access token and secret are put on the accessor so that requests are signed for that
     * account.
     */
    public static OAuthAccessor getOAuthAccessor(String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret) {
        OAuthConsumer consumer = new OAuthConsumer(null, consumerKey, consumerSecret, null);
        consumer.setProperty("oauth_signature_method", "HMAC-SHA1");

        OAuthAccessor accessor = new OAuthAccessor(consumer);
        accessor.accessToken = accessToken;
        accessor.tokenSecret = accessTokenSecret;
        
        return accessor;
    }

    
    @Override
    public void constructMessage(APIRequest request, String httpMethod, String consumerKey, String consumerSecret)
            throws APIRequestExecuteException {
        // Once a message exists, later calls keep it and ignore the new request and method.
        if(mMessage == null) {
            mMessage = constructMessage(consumerKey,
                                        consumerSecret, 
                                        request.getAccountToken().mAccountToken, 
                                        request.getAccountToken().mAccountTokenSecret,
                                        request.getSortedParaMap().entrySet(), 
                                        httpMethod);
        }
    }

    
    protected String getUrl(){
        return "https://api.flickr.com/services/rest/";
    }
    
    
    /**
     * Throws APIRequestExecuteException with the OAuth error code for any I/O, URI or OAuth
     * failure during signing.
     */
    private OAuthMessage constructMessage(String consumerKey,
                                          String consumerSecret,
                                          String accountToken,
                                          String accountTokenSecret,
                                          Collection<Map.Entry<String,String>> params,
                                          String httpMethod) 
        throws APIRequestExecuteException {

        OAuthAccessor accessor = getOAuthAccessor(consumerKey, consumerSecret, accountToken, accountTokenSecret);
        OAuthMessage message;
        
        try {
            // The parameters are copied into a list of their own, so addTimestampToParams works on
            // that list instead of the request's map entries.
            List<Map.Entry<String, String>> changableParams = new LinkedList<Map.Entry<String,String>>();
            changableParams.addAll(params);
            
            FlickrApplication.getFlickrApplication().addTimestampToParams(changableParams);
            
            // newRequestMessage adds the OAuth parameters to the copied list and signs the message
            // for the method and URL.
            message = accessor.newRequestMessage(httpMethod, getUrl(), changableParams);
            
            return message;
        } catch (IOException e) {
            e.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e.getMessage(), e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e.getMessage(), e);
        } catch (OAuthException e) {
            e.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e.getMessage(), e);
        }
    }


    @Override
    public HttpResponseUtils.BodyInputStreamWrapper callAPI(HttpClient httpClient) throws APIRequestExecuteException {
        // The given HttpClient is wrapped and used for this single call.
        OAuthClient oAuthClient = new OAuthClient(new SingleThreadHttpClient(httpClient));
        OAuthMessage responseMessage = null;

        try {
            try {
                // The message must already be built by constructMessage; its parameters, including
                // the signature, go in the query string.
                responseMessage = oAuthClient.invoke(mMessage,
                        net.oauth.ParameterStyle.QUERY_STRING);
            } catch (OAuthException e) {
                e.printStackTrace();
                // When the application reports that it adjusted for this OAuth error, the
                // exception is the retryable APIOAuthTimeException checked by shouldRetry.
                // Otherwise it is a plain OAuth error.
                if (FlickrApplication.getFlickrApplication().adjustAccoridngToOAuthException(e)){
                    throw new APIOAuthTimeException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e.getMessage(), e);
                }
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e.getMessage(), e);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, e.getMessage(), e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, e.getMessage(), e);
            }

            HttpResponseUtils.BodyInputStreamWrapper result = HttpResponseUtils.BodyInputStreamWrapper.createFromOAuthMessage(responseMessage, httpClient);
            // A null wrapper from a response that arrived is reported as a network error.
            if (result == null){
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR, "create BodyInputStreamWrapper error", null);
            }
            return result;
        } catch (APIRequestExecuteException e) {
            // On any APIRequestExecuteException thrown here, including the retryable one, the
            // client's connection manager is shut down before the exception is rethrown.
            httpClient.getConnectionManager().shutdown();
            throw e;
        }
    }

    @Override
    public boolean shouldRetry(APIRequestExecuteException e) {
        // Only the OAuth time exception raised in callAPI leads to a retry; network and other
        // OAuth errors do not.
        if (e instanceof APIOAuthTimeException){
            return true;
        }
        return false;
    }


    @Override
    public JSONObject constructBatchAPIElement() throws APIRequestExecuteException {
        try {
            JSONObject element = new JSONObject();
            
            // Copies every parameter of the signed message, including the OAuth fields, into one
            // JSON object. With a repeated key, put keeps the last value.
            for(Map.Entry<String, String> pair : mMessage.getParameters()){
                element.put(pair.getKey(), pair.getValue());
            }
            
            return element;

        } catch (IOException e) {
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXECUTE_CREATE_BATCH_ELEMENT, e);
        } catch (JSONException e) {
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXECUTE_CREATE_BATCH_ELEMENT, e);
        }
    }
    

    //----------------------------------------------------------------------------------------------------------
    //test
    
    public static void testExecuteAuthRequest(Object[] args) throws Throwable {
    }
}
