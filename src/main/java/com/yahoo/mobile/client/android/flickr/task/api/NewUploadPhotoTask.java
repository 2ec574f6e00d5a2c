/*
 * Uploads one photo file to Flickr as an OAuth-signed multipart POST, reads the XML reply for the
 * new photo id, records that id locally, and reports the outcome to an UploadPhotoListener.
 * execute builds the signed parameters with createAPIRequest, sends them through updatePhoto and
 * uploadPhoto, and parses the reply with getAPIResponse. After a successful upload it also queues
 * the photo into local views and can set its location permission. Cancellation works across
 * threads through one lock: uploadPhoto registers its HttpPost with setHttpRequest, and flagCancel
 * aborts it. updatePhoto then turns the resulting IOException into a BaseTaskCancelException by
 * asking needCancel.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.util.NewMultipartEntityMonitored;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.StringBufferInputStream;
import java.net.URISyntaxException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.client.httpclient4.HttpMethodResponse;
import net.oauth.http.HttpMessageDecoder;
import net.oauth.http.HttpResponseMessage;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NewUploadPhotoTask extends BaseAPITask implements NewUploadCancelListener {

    private static final String LOG_TAG = "UploadPhotoTask";
    
    /**
     * Passed to NetUtil.createHttpClient in updatePhoto; 60 * 1000 is one minute.
     */
    public static final int SO_TIMEOUT = 60 * 1000; // in milliseconds
    /**
     * Value of the "code" attribute in a failed response's err element that getAPIResponse turns
     * into the storage-limit error instead of the generic Flickr error.
     */
    static final private int FLICKR_INTERNAL_ERROR_REACH_STORAGE_LIMIT = 6;

    /**
     * Outcome passed to onUploadFinish. execute reports SUCCEED, NOT_AUTH, CANCEL, OAUTH_ERROR,
     * NET_ERROR, RESPONSE_FORMAT_ERROR, FLICKR_INTERNAL_ERROR and REACH_STORAGE_LIMIT.
     */
    public enum ResultCode {
        INIT, 
        SUCCEED, // succeed
        NOT_AUTH, // no authorization
        OAUTH_ERROR, // in the oauth procedure
        NET_ERROR, // network error
        RESPONSE_FORMAT_ERROR, // content format error
        CANCEL, // canceled 
        FLICKR_INTERNAL_ERROR, 
        PREPARE_ERROR, 
        REACH_STORAGE_LIMIT,
        UNKONWN_ERROR, 
        ORIGINAL_FILE_NOT_EXIST,
        SD_CARD_NOT_MOUNT,
        NETWORK_NOT_AVAILABLE
    }
    
    
    /**
     * The same listener is handed to NewMultipartEntityMonitored in uploadPhoto and receives
     * onUploadFinish from execute.
     */
    public interface UploadPhotoListener extends APITaskListener {
        void onUploadProgressUpdate(int count);
        void onUploadFinish(ResultCode resultCode);
    }
    
    /**
     * mPhotoSID is the id string returned by the server. mPhotoID is the local row id from
     * insertOrupdateOnePhoto and stays -1 until that insert succeeds.
     */
    private String mPhotoSID;
    private long mPhotoID = -1;
    
    /**
     * Still -1 if the upload failed or if storing the returned id locally threw.
     */
    public long getUploadedPhotoID() {
        return mPhotoID;
    }
    
    public static NewUploadPhotoTask create(Context context, UploadPhotoListener listener, BaseParentTask parent, 
            DatabaseIdentity.AccountItemIdentity accountItemIdentity, MultipleUploadDataStructure.UploadOperation para) {
        return new NewUploadPhotoTask(context, listener, parent, accountItemIdentity, para);
    }
    
    /**
     * Supplies the file path and metadata for the upload; execute writes the new local photo id
     * back into it.
     */
    MultipleUploadDataStructure.UploadOperation mUploadParameters;
    
    private NewUploadPhotoTask(Context context, UploadPhotoListener listener, BaseParentTask parent, 
            DatabaseIdentity.AccountItemIdentity accountItemIdentity, MultipleUploadDataStructure.UploadOperation para) {
        super(context, listener, parent, accountItemIdentity);
        mUploadParameters = para;
    }

    /**
     * Starts from an empty request rather than a named API method, because updatePhoto posts
     * straight to the upload URL. Null title, description and tags are left out, while the three
     * visibility flags and the safety level are always sent. All of these are signed together with
     * the OAuth fields.
     */
    @Override
    protected APIRequest createAPIRequest() throws APIRequestConstructException {
        APIRequest request = APIRequest.createEmptyAPIResult();
        addAccountToken(request, getTaskIdentity(), true);
        if(mUploadParameters.title != null)
            request.addPara("title", mUploadParameters.title);
        if(mUploadParameters.description != null)
            request.addPara("description", mUploadParameters.description);
        if(mUploadParameters.tags != null)
            request.addPara("tags", mUploadParameters.tags);
        request.addPara("is_public", mUploadParameters.isPublic);
        request.addPara("is_friend", mUploadParameters.isFriend);
        request.addPara("is_family", mUploadParameters.isFamily);
        request.addPara("safety_level", 
                FlickrAPIConstants.SafetyLevel.getOrderForSetSafetyLevel(mUploadParameters.safetyLevel));
        
        return request;
    }
    
    /**
     * Guarded by this object's lock, because flagCancel may run on another thread while execute is
     * blocked inside the POST.
     */
    private HttpPost mHttpRequest;
    public synchronized void abortHttpRequest() {
        if(mHttpRequest != null) {
            mHttpRequest.abort();
        }
    }
    /**
     * Closes the race where flagCancel runs before the POST exists: abortHttpRequest then found
     * null, so this re-check aborts the request as soon as it is registered.
     */
    public synchronized void setHttpRequest(HttpPost httpRequest) {
        mHttpRequest = httpRequest;
        if(hasBeenCanceled()) abortHttpRequest();
    }
    /**
     * Consulted by updatePhoto to tell an IOException caused by our own abort from a real network
     * failure.
     */
    public synchronized boolean needCancel() {
        return hasBeenCanceled();
    }
    
    /**
     * Sets the base cancel flag first, then aborts any POST in flight so the blocked upload fails
     * with an IOException that updatePhoto reports as a cancel.
     */
    public synchronized void flagCancel() {
        Log.d(LOG_TAG, "flagCancel  " + this.toString());
        super.flagCancel();
        abortHttpRequest();
    }


    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        /*
         * create the API Request
         */
        Log.d(LOG_TAG, "execute");
        try {
            mAPIRequest = createAPIRequest();
        } catch (APIRequestConstructException e) {
            // A failure to build the request is reported as NOT_AUTH and then rethrown.
            if (getListener() != null)
                ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.NOT_AUTH);
            throw e;
        }
        Log.d(LOG_TAG, "execute  createAPIRequest finish");
        /*
         * execute the API Request
         */
        try {
            Log.d(LOG_TAG, "(mUploadParameters.filePath != null ? mUploadParameters.filePath : mUploadParameters.srcPhotoPath):" + (mUploadParameters.filePath != null ? mUploadParameters.filePath : mUploadParameters.srcPhotoPath));
            // filePath takes precedence, and srcPhotoPath is used only when filePath is null.
            File photoFile = new File((mUploadParameters.filePath != null ? mUploadParameters.filePath : mUploadParameters.srcPhotoPath));
            Log.d(LOG_TAG, "execute2222");
            Collection<Map.Entry<String, String>> paraSet = mAPIRequest.getSortedParaMap().entrySet();
            Log.d(LOG_TAG, "execute33333");
        
            String response = null;
            boolean hasTry = false;
            // Retries exactly once. The first APIOAuthTimeException sets hasTry and loops, and the
            // second is rethrown. Each pass calls updatePhoto again, which adds a fresh timestamp
            // and re-signs the request.
            while (true) {
                try {
                    response = updatePhoto(mAPIRequest.getAccountToken().mAccountToken, 
                            mAPIRequest.getAccountToken().mAccountTokenSecret, paraSet, photoFile, (UploadPhotoListener)getListener(), this);
                    break;
                } catch (APIOAuthTimeException e) {
                    // retry once after an OAuth timestamp problem
                    if(hasTry) {
                        throw e;
                    } else {
                        hasTry = true;
                    }
                }
            }
            Log.d(LOG_TAG, "response:" + response);
            // Parse and Flickr-side errors thrown here reach the error-code mapping in the
            // BaseTaskExecuteException handler below.
            mAPIResponse = getAPIResponse(response);
            
            // Everything in this block runs after the server has accepted the photo. Any exception
            // here is only logged, and the upload is still reported as SUCCEED.
            try {
                mPhotoSID = mAPIResponse.getResponseContent().getString("sid");
                // add to db
                ContentValues values = new ContentValues();
                values.put("sid", mPhotoSID);
                DatabaseIdentity.PhotoDirIdentity photoDirIdentity = DatabaseIdentity.PhotoDirIdentity.create(getTaskIdentity().getAccountID());
                mPhotoID = FlickrDb.getInstance().insertOrupdateOnePhoto(photoDirIdentity, 
                        values, null, null, false);
                // The id is stored on the operation before savePhotoIDForOperation, which persists
                // it.
                mUploadParameters.photoId = mPhotoID;
                MultipleUploadDBHelper.savePhotoIDForOperation(mContext, mUploadParameters);
                DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(
                        photoDirIdentity.getAccountID(), mPhotoID);
                
                // Add the uploaded photo to the local treeviews.
                BaseTask addTask = PhotosTask.AddPhotoTask.create(getContext(), null, null, photoItemIdentity);
                // A failing follow-up task is swallowed so it cannot turn a completed upload into
                // a failure.
                try{
                    addTask.execute();
                }catch(Throwable e){
                    e.printStackTrace();
                }
                
                // Set location permission for uploaded photo.
                if(mUploadParameters.getHasLocationData() && mUploadParameters.keepLocationPrivate) {
                    DatabaseIdentity.PhotoLocationPermissionIdentity pid = DatabaseIdentity.PhotoLocationPermissionIdentity.create(getTaskIdentity().getAccountID(), 
                            mPhotoID, mUploadParameters.keepLocationPrivate);
                    BaseTask setPermision = PhotosTask.GeoTask.SetPermsTask.create(mContext, null, null, pid);
                    try{
                        setPermision.execute();
                    }catch(Throwable th){
                        th.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "upload finished, but insert into db failed");
            }
            
            Log.v("UploadPhotoTask","listener.onUploadFinish");
            ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.SUCCEED);
 
        } catch (BaseTaskCancelException e) {
            e.printStackTrace();
            ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.CANCEL);
            
            throw e;
        } catch (BaseTaskExecuteException e) {
            e.printStackTrace();
            
            // Maps the exception's error code to a ResultCode. Both XML parse errors and
            // body-to-string errors become RESPONSE_FORMAT_ERROR, and unrecognised codes are only
            // logged. In every branch the exception is rethrown.
            if (e.getErrorCode() == TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR) {
                // oauth error
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.OAUTH_ERROR);
            } else if (e.getErrorCode() == TaskConstants.APIREQUESTEXCUTE_NET_ERROR) {
                // internet error
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.NET_ERROR);
            } else if (e.getErrorCode() == TaskConstants.APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR) {
                // string format error
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.RESPONSE_FORMAT_ERROR);
            } else if (e.getErrorCode() == TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR) {
                // XML error
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.RESPONSE_FORMAT_ERROR);
            } else if (e.getErrorCode() == TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR) {
                // Flickr Error
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.FLICKR_INTERNAL_ERROR);
            }   else if (e.getErrorCode() == TaskConstants.UPLOADPHOTOTASKHANDLEEXCEPTION_REACH_STORAGE_LIMIT) {
                if (getListener() != null)
                    ((UploadPhotoListener)getListener()).onUploadFinish(ResultCode.REACH_STORAGE_LIMIT);
            } else {
                // should not reach here;
                Log.e(LOG_TAG, "execute  should not reach here");
            }
            
            throw e;
        } 
        
    }
    
    /**
     * Left empty because parsing happens in getAPIResponse, which execute calls directly.
     */
    @Override
    protected void parseAPIResponse() throws APIResponseParseException {
    }

     
    @Override
    protected void handleAPIResponse() throws APIResponseHandleException {
    }
    
    /**
     * Expects the document's first child to be the rsp element with a "stat" attribute. With stat
     * "ok", the text of the first photoid child becomes "sid" in a successful result. Otherwise
     * the first err child decides the exception: for example, <rsp stat="fail"><err code="6"
     * msg="..."/></rsp> gives the storage-limit code, and any other code gives the Flickr internal
     * error. A missing element or attribute ends in a NullPointerException, which is mapped to the
     * XML parse error.
     */
    private static APIResult getAPIResponse(String response) throws APIResponseParseException, APIResponseHandleException {
        Document document;
        try {
            InputStream is = new StringBufferInputStream(response);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            // Reject DTDs where the parser supports it, so no external entities get resolved
            try {
                // Some parsers do not support this feature and throw here; the exception is
                // ignored and parsing goes ahead with entity expansion off.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(is);
        } catch (ParserConfigurationException e) {
            // this is a procedure exception, should not reach here
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, e);
        } catch (SAXException e) {
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, e);
        } catch (IOException e) {
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, e);
        }
        try {
            Node rsp = document.getFirstChild();
            NamedNodeMap rspArrt = rsp.getAttributes();
            Node statusNode = rspArrt.getNamedItem("stat");
            if (statusNode.getNodeValue().equals("ok")) {
                NodeList photoNodeList = rsp.getChildNodes();
                for (int idx = 0; idx < photoNodeList.getLength(); idx++) {
                   Node child = photoNodeList.item(idx);
                   if(child.getNodeName().equals("photoid")) {
                       String nodeValue = child.getFirstChild().getNodeValue();
                       String photoSID = nodeValue;
                       JSONObject contentJsonObj = new JSONObject();
                       contentJsonObj.put("sid", photoSID);
                       
                       return APIResult.createSuccessfulResult(contentJsonObj);
                   }
                }
                // An "ok" reply without a photoid element counts as malformed.
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, null);
            } else {
                NodeList photoNodeList = rsp.getChildNodes();
                for (int idx = 0; idx < photoNodeList.getLength(); idx++) {
                   Node child = photoNodeList.item(idx);
                    if(child.getNodeName().equals("err")) {
                       NamedNodeMap attr = child.getAttributes();
                       String errCode = attr.getNamedItem("code").getNodeValue();
                       String errMsg = attr.getNamedItem("msg").getNodeValue();
                       if(errCode != null && Integer.parseInt(errCode) == FLICKR_INTERNAL_ERROR_REACH_STORAGE_LIMIT) {
                           throw new APIResponseHandleException(TaskConstants.UPLOADPHOTOTASKHANDLEEXCEPTION_REACH_STORAGE_LIMIT, 
                                   null, null);
                       } else {
                           throw new APIResponseHandleException(TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR, 
                                   "call API error(" + errCode + ",  " + errMsg + ")", null);
                       }
                   }
                }
                // A failed reply without an err element counts as malformed.
                throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, null);
            }
        } catch(NullPointerException e) {
            e.printStackTrace();
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, null);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, null);
        } catch (DOMException e) {
            e.printStackTrace();
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_PARSE_XML_ERROR, null);
        }
    }
    
    /**
     * Signs the parameters with the app consumer credentials and the account token, posts the
     * file, and returns the raw response body. Thread interruption becomes
     * BaseTaskCancelException. Other IOExceptions become a cancel only when cancelListener reports
     * needCancel, and otherwise an APIRequestExecuteException with a network or response-to-string
     * code. An OAuthException becomes APIOAuthTimeException when the application adjusts for it,
     * which lets execute retry once.
     */
    static protected String updatePhoto(String accessToken, String accessTokenSecret, 
            Collection<Map.Entry<String, String>> params, File file, UploadPhotoListener listener, NewUploadCancelListener cancelListener) throws APIRequestExecuteException, BaseTaskCancelException {
        Log.v(LOG_TAG, "updatePhoto");
        FlickrApplication application = FlickrApplication.getInstance();
        OAuthAccessor oAuthAccessor = AuthExecuteStrategy.getOAuthAccessor(application.mConsumerKey,
                application.mConsumerSecret, accessToken, accessTokenSecret);
        OAuthMessage message = null;
        try {
            // Copied into a mutable list so the timestamp can be added without changing the
            // caller's collection.
            List<Map.Entry<String, String>> newParams = new LinkedList<Map.Entry<String, String>>();
            newParams.addAll(params);
            FlickrApplication.getFlickrApplication().addTimestampToParams(newParams);
            message = oAuthAccessor.newRequestMessage(OAuthMessage.POST, "https://api.flickr.com/services/upload/",
                    newParams);
        } catch (InterruptedIOException e1) {
            e1.printStackTrace();
            throw new BaseTaskCancelException(e1);
        } catch (ClosedByInterruptException e1) {
            e1.printStackTrace();
            throw new BaseTaskCancelException(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e1.getMessage(), e1);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e1.getMessage(), e1);
        } catch (OAuthException e1) {
            e1.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR, e1.getMessage(), e1);
        }

        HttpClient httpClient = NetUtil.createHttpClient(SO_TIMEOUT);
        // With redirects off, a redirect response is not 200, so uploadPhoto reports it as an
        // OAuthProblemException.
        httpClient.getParams().setBooleanParameter("http.protocol.handle-redirects",false);
        OAuthMessage oAuthMessage = null;
        try {
            oAuthMessage = uploadPhoto(httpClient, message, file, listener, cancelListener);
        } catch (OAuthException e) {
            e.printStackTrace();
            if (FlickrApplication.getFlickrApplication().adjustAccoridngToOAuthException(e)) {
                throw new APIOAuthTimeException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR,
                        e.getMessage(), e);
            } else
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR,
                        e.getMessage(), e);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR,
                    e.getMessage(), e);
        } catch (ClosedByInterruptException e1) {
            e1.printStackTrace();
            // ClosedByInterruptException and InterruptedIOException are IOException subclasses, so
            // they must be caught before the general IOException branch.
            throw new BaseTaskCancelException(e1);
        } catch (InterruptedIOException e1) {
            e1.printStackTrace();
            if(cancelListener != null && cancelListener.needCancel()) {
                Log.e(LOG_TAG, "this one has been cancel");
                throw new BaseTaskCancelException(e1);
            } else {
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR,
                        e1.getMessage(), e1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(cancelListener != null && cancelListener.needCancel()) {
                Log.e(LOG_TAG, "this one has been cancel");
                throw new BaseTaskCancelException(e);
            } else {
                throw new APIRequestExecuteException(TaskConstants.APIREQUESTEXCUTE_NET_ERROR,
                        e.getMessage(), e);
            }
        }finally {
            // On failure the connection manager is shut down here. On success it is shut down
            // after the body has been read.
            if (oAuthMessage == null) {
                // Shuts down only on failure. On success the body has not been read yet and still
                // needs the connection.
                httpClient.getConnectionManager().shutdown();
            }
        }
        
        try {
            // The body is read while the connection is open; the finally block below then releases
            // it.
            return oAuthMessage.readBodyAsString();
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            throw new BaseTaskCancelException(e);
        } catch (ClosedByInterruptException e1) {
            e1.printStackTrace();
            throw new BaseTaskCancelException(e1);
        } catch (IOException e) {
            // must deal with this way due to the Exception thrown by these procedure is IOException
            if(cancelListener != null && cancelListener.needCancel()) {
                Log.e(LOG_TAG, "this one has been cancel");
                throw new BaseTaskCancelException(e);
            } else {
                throw new APIRequestExecuteException(
                        TaskConstants.APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR, e);
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Builds a multipart body with the file under the part name "photo" and one string part for
     * each of the signed message's parameters, then copies the OAuth headers onto the POST. The
     * POST is registered with cancelListener before it is executed so that a cancel can abort it
     * mid-transfer. Any status other than 200 throws an OAuthProblemException carrying the
     * response dump, after the body stream has been closed.
     */
    static private OAuthMessage uploadPhoto( HttpClient httpClient, 
            OAuthMessage message , File file, UploadPhotoListener listener, NewUploadCancelListener cancelListener)
            throws OAuthProblemException, IOException {
        message.getBodyAsStream();
        String url = message.URL;
        List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>(message.getHeaders());
        
        NewMultipartEntityMonitored entity = new NewMultipartEntityMonitored(listener);
        //note the name the photo is given here is the value the Flickr servers use 
        entity.addPart("photo", new FileBody(file));
        
        for (Map.Entry<String,String> entry: message.getParameters()) {
            entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
            Log.d(LOG_TAG, " entry.key:" + entry.getKey() + "  entry.value:" + entry.getValue());
        }
        HttpPost httppost = new HttpPost(url);
        if(cancelListener != null) {
            cancelListener.setHttpRequest(httppost);
        }
        httppost.setEntity(entity);
        
        for (Map.Entry<String, String> entry : message.getHeaders())
        {
            httppost.addHeader(entry.getKey(), entry.getValue());
        }
        HttpResponse httpResp = httpClient.execute(httppost);
        HttpResponseMessage responseMsg = HttpMessageDecoder.decode(
                new HttpMethodResponse( httppost, httpResp, null,
                "requestEncoding"));
        OAuthMessage oAuthMessage = new OAuthMessage(responseMsg.method, responseMsg.url.toExternalForm(), null, responseMsg.getBody());
        if (responseMsg.getStatusCode() != 200)
        {
            OAuthProblemException e = new OAuthProblemException();
            try {
                // The result is discarded, and an IOException is ignored so that the problem
                // exception is still thrown.
                oAuthMessage.getParameters();
            } catch (IOException ignored) {
            }

            e.getParameters().putAll(oAuthMessage.getDump());
            try {
                InputStream bodyStream = oAuthMessage.getBodyAsStream();
                if (bodyStream != null) {
                    bodyStream.close();
                }
            } catch (IOException ignored) {
            }

            throw e;
        }
        return oAuthMessage;
    }
    
    
    /**
     * Runs updatePhoto with an empty parameter set and with no listener and no cancel hook, then
     * logs the response.
     */
    static public void testUploadPhotos(){
        
        String accessToken = "YOUR_ACCESS_TOKEN";
        String accessTokenSecret = "YOUR_ACCESS_TOKEN_SECRET";
        
        SortedMap<String, String> sig_params = new TreeMap<String, String>();
        
        File photoFile = new File("/mnt/sdcard/icon.png");
        String response = null;
        try {
            response = updatePhoto(accessToken, accessTokenSecret, sig_params.entrySet(), photoFile,null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Log.e("UploadPhotoTask", response);
    }
    
}
