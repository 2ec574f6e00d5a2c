package com.flurry.android.impl.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in order, written and read as a form-encoded body ("a=1&b=2").
 */
public class HttpParams {

    private final List<Map.Entry<String, String>> fParams = new ArrayList<>();

    public void add(String name, String value) {
        fParams.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
    }

    public List<Map.Entry<String, String>> getParams() {
        return fParams;
    }

    public void writeFormEncodedByteStream(OutputStream out) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> p : fParams) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        out.write(body.toString().getBytes("UTF-8"));
    }

    public void readFormEncodedByteStream(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String body = bytes.toString("UTF-8");
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
