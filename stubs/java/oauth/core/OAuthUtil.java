// Stand-in for the Yahoo OAuth library class oauth.core.OAuthUtil (not served by any registry):
// OAuth 1.0 percent-encoding and the form/URL builders for signed parameters.
package oauth.core;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class OAuthUtil {
    private OAuthUtil() {
    }

    /** RFC 3986 percent-encoding as OAuth 1.0 asks for it (space is %20, "~" stays). */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String percentDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the parameters as an application/x-www-form-urlencoded body */
    public static String buildBody(List<OAuthParam> params) {
        StringBuilder sb = new StringBuilder();
        for (OAuthParam p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(percentEncode(p.getName())).append('=').append(percentEncode(p.getValue()));
        }
        return sb.toString();
    }

    /** @return the URL with the parameters appended to its query */
    public static String buildUrl(String url, List<OAuthParam> params) {
        String query = buildBody(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** Reads a form body or query back into parameters, in their order. */
    public static List<OAuthParam> parseForm(String form) {
        List<OAuthParam> params = new ArrayList<OAuthParam>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new OAuthParam(percentDecode(name), percentDecode(value)));
        }
        return params;
    }
}
