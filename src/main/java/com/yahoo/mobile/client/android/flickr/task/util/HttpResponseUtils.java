/*
 * Wraps an HTTP response body as an input stream, together with a character encoding, the content
 * type and the client that produced it, so callers can read it as text and then release resources.
 * Each factory logs and returns null when the source, entity or stream is missing, or when
 * anything throws. Bodies marked gzip or x-gzip are unwrapped through a GZIP stream. The charset
 * comes from the Content-Type parameter and falls back to UTF-8. Callers read with readAll and
 * then call clear, which closes the stream and shuts down the client's connection manager.
 */
package com.yahoo.mobile.client.android.flickr.task.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import net.oauth.OAuthMessage;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class HttpResponseUtils {
    public static class BodyInputStreamWrapper {
        private final static String LOG_TAG = "BodyInputStreamWrapper";
        public static final String TYPE_DEFAULT = "application/json";
        public static final String ENCODING_DEFAULT = "UTF-8";
        public static final String GZIP = "gzip";
        /**
         * Captures the charset value after a semicolon, either unquoted up to the next semicolon
         * or as a double-quoted string that may contain escaped quotes; for example "text/html;
         * charset=ISO-8859-1" puts ISO-8859-1 in group 1. The match is case-sensitive on the word
         * charset.
         */
        private static final Pattern CHARSET = Pattern.compile("; *charset *= *([^;\"]*|\"([^\"]|\\\\\")*\")(;|$)");
        
        
        /**
         * Stream the body is read from; when built from a gzip response it already yields
         * decompressed bytes.
         */
        public InputStream mInputStream;
        /**
         * 从流中读取数据用的encoding
         */
        public String mEncoding;
        /**
         * Raw Content-Type value including any parameters, possibly null; it plays no part in
         * choosing the encoding here.
         */
        public String mType;
        /**
         * Client whose connection manager clear shuts down; when it is null, clear only closes the
         * stream.
         */
        public HttpClient mHttpClient;

        /**
         * A null encoding becomes UTF-8, so readAll always has a charset name to pass to
         * InputStreamReader.
         */
        private BodyInputStreamWrapper(InputStream inputStream, String encoding, String type, HttpClient httpClient) {
            super();
            mInputStream = inputStream;
            if (encoding != null) {
                mEncoding = encoding;
            } else {
            	//default encoding use
                mEncoding = ENCODING_DEFAULT;
            }
            mType = type;
            mHttpClient = httpClient;
        }

        /**
         * Returns the charset named in a Content-Type value, removing surrounding quotes and
         * unescaping \" inside them, so charset="utf-8" gives utf-8; null input or no match gives
         * UTF-8.
         */
        private static final String getCharset(String contentTypeOktostring) {
            if (contentTypeOktostring == null) {
                return ENCODING_DEFAULT;
            }
            Matcher matcher = CHARSET.matcher(contentTypeOktostring);
            if (matcher.find()) {
                String charset = matcher.group(1);
                // The length check of at least two keeps a lone quote character from counting as
                // both the opening and the closing quote.
                if ((charset.length() >= 2) && (charset.charAt(0) == '"') && (charset.charAt(charset.length() - 1) == '"')) {
                	charset = charset.substring(1, charset.length() - 1).replace("\\\"", "\"");
                }
                return charset;
            }
            return ENCODING_DEFAULT;
        }

        /**
         * 从OAuthMessage的实例中得到bodyInputStreamWrapper
         */
        public static BodyInputStreamWrapper createFromOAuthMessage(OAuthMessage msg, HttpClient httpClient) {
            // Any throwable, including one raised while obtaining the body, is logged and becomes
            // a null result.
            try {
                if (msg == null) {
                    Log.e(LOG_TAG, "createFromOAuthMessage  response is null");
                    return null;
                }

                // The message's own body encoding is used as is; if it is null, the constructor
                // substitutes UTF-8.
                InputStream inputStream = msg.getBodyAsStream();

                if (inputStream == null) {
                    Log.e(LOG_TAG, "createFromOAuthMessage  inputStream is null");
                    return null;
                } else {
                    return new BodyInputStreamWrapper(inputStream, msg.getBodyEncoding(), msg.getBodyType(), httpClient);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(LOG_TAG, "createFromOAuthMessage  threw an exception");
            }
            return null;
        }

        /**
         * 从HttpResponse中得到BodyInputStreamWrapper
         */
        public static BodyInputStreamWrapper createFromHttpResponse(HttpResponse httpResponse,HttpClient httpClient) {
            try {
                if (httpResponse == null) {
                    Log.e(LOG_TAG, "createFromHttpResponse  httpResponse is null");
                    return null;
                }
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity == null) {
                    Log.e(LOG_TAG, "createFromHttpResponse  httpEntity is null");
                    return null;
                }

                InputStream inputStream = httpEntity.getContent();
                if (inputStream == null) {
                    Log.e(LOG_TAG, "createFromHttpResponse  inputStream is null");
                    return null;
                }

                // Content-Encoding describes compression, not the charset; it is used only to
                // decide whether to unzip.
                String encoding = null;
                Header contentEncodingHeader = httpEntity.getContentEncoding();
                if (contentEncodingHeader != null) {
                    encoding = contentEncodingHeader.getValue();
                }
                boolean isGZIP = false;
                if (encoding != null) {
                    isGZIP = (GZIP.equalsIgnoreCase(encoding) || "x-gzip".equalsIgnoreCase(encoding));
                }
                if (isGZIP) {
                	// The GZIPInputStream constructor reads the gzip header at once, so a corrupt
                	// or non-gzip body throws here and the method returns null.
                	inputStream = new GZIPInputStream(inputStream);
                }

                String contentType = null;
                Header contentTypeHeader = httpEntity.getContentType();
                if (contentTypeHeader != null) {
                    contentType = contentTypeHeader.getValue();
                }
                // The text charset comes only from Content-Type; "application/json;
                // charset=ISO-8859-1" gives ISO-8859-1, and a missing header gives UTF-8.
                String characterEncoding = getCharset(contentType);
                Log.v(LOG_TAG, "createFromHttpResponse  character encoding:" + characterEncoding);

                return new BodyInputStreamWrapper(inputStream, characterEncoding, contentType, httpClient);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(LOG_TAG, "createFromHttpResponse  threw an Exception");
            }
            return null;
        }

        /**
         * 把包含在InputStream的数据读取出来
         */
        public String readAll() {
            try {
                StringBuilder stringBuilder = new StringBuilder();

                Reader reader = new InputStreamReader(mInputStream, mEncoding);
                char[] buffer = new char[512];
                int read;
                // Reader.read returns -1 at end of stream, which ends the loop.
                while ((read = reader.read(buffer)) > 0) {
                    stringBuilder.append(buffer, 0, read);
                }
                return stringBuilder.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(LOG_TAG, "readAll  threw an exception");
            }
            return null;
        }

        /**
         * Closes the stream first and then shuts down the client; a close error is logged and does
         * not prevent the shutdown. After this the wrapper can no longer be read.
         */
        public void clear() {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e(LOG_TAG, "clear  threw an exception");
                }
            }
            if (mHttpClient != null) {
            	// Shutting down the connection manager ends every connection of that client, not
            	// only the one for this body.
            	mHttpClient.getConnectionManager().shutdown();
            }
        }

    }

}
