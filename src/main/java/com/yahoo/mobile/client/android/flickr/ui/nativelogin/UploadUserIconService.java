/*
 * Uploads a local image file as the signed-in account's icon. onStartCommand reads the path from
 * an action_start_upload intent, stores it in photoFile and starts a new thread with an
 * UploadRunnable built on this service; other intents get the default handling. uploadIcon signs a
 * POST with the app key and secret plus the stored OAuth token, sends the image and the signed
 * parameters as multipart data, and turns a non-200 reply into an OAuth problem. Failures are
 * mapped to ApiException, ApiAuthException or InterruptedTaskException and rethrown unchecked.
 * onBind returns null, so the service offers no binding interface.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiAuthException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiCallback;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.AuthExecuteStrategy;
import com.yahoo.mobile.client.android.flickr.task.upload.UploadMultipartEntity;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URISyntaxException;
import java.nio.channels.ClosedByInterruptException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.oauth.OAuthAccessor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadUserIconService extends Service {

    /**
     * Written in onStartCommand and read by the upload thread; each new start replaces it.
     */
    private File photoFile;
    /**
     * Holds the HTTP response of the most recent upload.
     */
    HttpResponse lastResponse;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent must carry this action and a file_path extra.
        if (intent.getAction().equals("action_start_upload")) {
            String file = intent.getExtras().getString("file_path");
            Logger.debug("UploadUserIconService", "upload: " + file);
            photoFile = new File(file);
            if (photoFile == null) {
                Logger.debug("UploadUserIconService",
                        "can not open file:" + file);
            } else {
                Thread t = new Thread(new UploadRunnable(this));
                t.start();
            }
            // START_NOT_STICKY: the service is not restarted with a lost intent if it is
            // killed.
            return START_NOT_STICKY;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    final void uploadIcon() {
        try {
            // Builds an accessor from the app's consumer key and secret and the stored access
            // token and secret; it signs the request below.
            FlickrApplication app = FlickrApplication
                    .getApplicationInstance();
            OAuthAccessor mOauthClient = AuthExecuteStrategy.getOAuthAccessor(app.apiKey,
                    app.apiSecret, app.getOauthToken(), app.getOauthTokenSecret());

            net.oauth.OAuthMessage res = null;
            try {
                List<Map.Entry<String, String>> parameters = new LinkedList<Map.Entry<String, String>>();

                // The TreeMap is empty, so addAll contributes nothing; the list is filled by
                // addOauthHeaders.
                Map<String, String> oauthParameters = new TreeMap<String, String>();
                Set<Map.Entry<String, String>> oauthSet = oauthParameters.entrySet();
                parameters.addAll(oauthSet);
                FlickrApplication.getInstance().addOauthHeaders(parameters);

                // newRequestMessage adds the OAuth parameters and signature for a POST to the
                // upload URL. The signed parameters and headers are then copied into the real
                // request below.
                res = mOauthClient.newRequestMessage("POST",
                        "https://api.flickr.com/services/upload/buddyicon",
                        parameters);
            } catch (InterruptedIOException ioe) {
                // An interruption while signing becomes InterruptedTaskException; any other
                // failure here becomes an ApiException with OAUTH_ERROR.
                ioe.printStackTrace();
                throw new InterruptedTaskException(ioe);
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
                throw new InterruptedTaskException(e);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new ApiException(ErrorCode.OAUTH_ERROR,
                        ioe.getMessage(), ioe);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                throw new ApiException(ErrorCode.OAUTH_ERROR,
                        e.getMessage(), e);
            } catch (net.oauth.OAuthException e) {
                e.printStackTrace();
                throw new ApiException(ErrorCode.OAUTH_ERROR,
                        e.getMessage(), e);
            }
            try {
                res.getBodyAsStream();
                String url = res.URL;

                // upload photo
                UploadMultipartEntity reqEntity = new UploadMultipartEntity((ApiCallback) null);

                // The image goes in the "photo" part, and each signed parameter follows as its own
                // text part, so the signature travels in the multipart body. The log shows only
                // the keys.
                reqEntity.addPart("photo", new FileBody(photoFile));

                for (Map.Entry arg : res.getParameters()) {
                    reqEntity.addPart((String) arg.getKey(),
                            new StringBody((String) arg.getValue()));
                    Logger.debug("UploadUserIconService",
                            (String) arg.getKey() + "=***");
                }

                HttpPost request = new HttpPost(url);
                Logger.debug("UploadUserIconService", url);
                request.setEntity(reqEntity);
                // The headers produced by signing are copied as they are.
                for (Map.Entry<String, String> header : res.getHeaders()) {
                    request.addHeader(header.getKey(),
                            header.getValue());
                }

                // The response is kept in lastResponse as well as used here.
                HttpResponse response = (this.lastResponse = NetUtil
                        .createHttpClient().execute(request));
                // Wrapping the raw response as an OAuth message lets an error reply's parameters
                // be read below.
                net.oauth.http.HttpResponseMessage meta = net.oauth.http.HttpMessageDecoder
                        .decode(new net.oauth.client.httpclient4.HttpMethodResponse(request, response, null,
                                "requestEncoding"));
                res = net.oauth.client.OAuthResponseMessageFactory.create(meta);
                Logger.debug("UploadUserIconService", "response=" + res);
                // Any status other than 200 becomes an OAuthProblemException carrying the response
                // dump. The body stream is closed first, and read errors along the way are
                // ignored.
                if (meta.getStatusCode() != 200) {
                    net.oauth.OAuthProblemException exception = new net.oauth.OAuthProblemException();
                    try {
                        res.getParameters();
                        Logger.debug("UploadUserIconService", "response = " + res);
                    } catch (IOException localIOException1) {
                    }
                    exception.getParameters().putAll(res.getDump());
                    try {
                        InputStream ins = res.getBodyAsStream();
                        if (ins != null)
                            ins.close();
                    } catch (IOException localIOException2) {
                    }
                    throw exception;
                }
            } catch (net.oauth.OAuthException e) {
                // The application decides from the exception whether the token is no longer valid:
                // if so an ApiAuthException is thrown, otherwise an ApiException with OAUTH_ERROR.
                e.printStackTrace();
                boolean invalid = FlickrApplication.getInstance().adjustAccoridngToOAuthException(e);
                if (invalid) {
                    throw new ApiAuthException(ErrorCode.OAUTH_ERROR,
                            e.getMessage(), e);
                } else {
                    throw new ApiException(ErrorCode.OAUTH_ERROR,
                            e.getMessage(), e);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                throw new ApiException(ErrorCode.NETWORK_ERROR,
                        e.getMessage(), e);
            } catch (ClosedByInterruptException e) {
                // ClosedByInterruptException must be caught before the general IOException because
                // it is a subclass. Unlike the signing step, an InterruptedIOException here is
                // reported as NETWORK_ERROR rather than InterruptedTaskException.
                e.printStackTrace();
                throw new InterruptedTaskException(e);
            } catch (InterruptedIOException ioe) {
                ioe.printStackTrace();
                throw new ApiException(ErrorCode.NETWORK_ERROR,
                        ioe.getMessage(), ioe);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new ApiException(ErrorCode.NETWORK_ERROR,
                        ioe.getMessage(), ioe);
            }

            try {
                // The body is read only for the debug log; a read failure other than an
                // interruption becomes RESPONSE_ERROR.
                Logger.debug("UploadUserIconService", "response ok = " + res.readBodyAsString());
            }
            catch (InterruptedIOException ioe) {
                ioe.printStackTrace();
                throw new InterruptedTaskException(ioe);
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
                throw new InterruptedTaskException(e);
            } catch (IOException ioe) {
                throw new ApiException(ErrorCode.RESPONSE_ERROR, ioe);
            }
        } catch (Throwable thrown) {
            // Every throwable, including the checked ones created above, leaves uploadIcon with
            // its type unchanged, so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the original throwable is thrown as it is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns.
        throw (T) thrown;
    }

}
