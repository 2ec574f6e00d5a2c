// Stand-in for the software update server that share.update.SoftwareUpdateManager asks (the app's
// UPDATE_URL setting, with the asking app's version code in place of its %d). It holds the latest
// release (version name and code, its download page, whether it is mandatory) and answers each
// request from that: the update document when the asking version code is older than the latest,
// 404 (no update data for this version) when it is not.
//
// start() runs it on this machine's loopback interface, at a free port, and points the app's
// UPDATE_URL setting (ApplicationBase's config value, read when the manager is built) at it,
// keeping the setting's path and %d. No address or port is fixed.
package standin.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateService {

    private static UpdateService instance;

    private final HttpServer server;
    /** The path of the setting, with (\d+) where the version code goes. */
    private final Pattern path;
    /** The version codes that asked, in order. */
    private final List<Integer> asked = new CopyOnWriteArrayList<>();

    private volatile String versionName;
    private volatile int versionCode;
    private volatile String downloadUri;
    private volatile boolean mandatory;

    private UpdateService(String updateUrl) throws IOException {
        // what follows the host: the path (with %d) and any query
        String pathAndQuery = updateUrl.substring(updateUrl.indexOf('/', updateUrl.indexOf("://") + 3));
        String[] around = pathAndQuery.split("\\?", 2)[0].split("%d", -1);
        if (around.length != 2) {
            throw new IllegalStateException("UPDATE_URL has no %d in its path: " + updateUrl);
        }
        path = Pattern.compile(Pattern.quote(around[0]) + "(\\d+)" + Pattern.quote(around[1]));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        setConfig("UPDATE_URL", "http://" + InetAddress.getLoopbackAddress().getHostName() + ":"
                + server.getAddress().getPort() + pathAndQuery);
    }

    /**
     * Starts the service (once per process) with the given latest release and points the app's
     * UPDATE_URL setting at it; call it after the application is created and before the update
     * manager is built.
     */
    public static synchronized UpdateService start(String versionName, int versionCode, String downloadUri,
            boolean mandatory) {
        if (instance == null) {
            String updateUrl = ApplicationBase.getStringConfig("UPDATE_URL");
            if (updateUrl == null) {
                throw new IllegalStateException("the app has no UPDATE_URL setting");
            }
            try {
                instance = new UpdateService(updateUrl);
            } catch (IOException e) {
                throw new IllegalStateException("update stand-in could not start", e);
            }
        }
        instance.release(versionName, versionCode, downloadUri, mandatory);
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** Makes the given release the latest one. */
    public void release(String versionName, int versionCode, String downloadUri, boolean mandatory) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUri = downloadUri;
        this.mandatory = mandatory;
    }

    /** @return the version codes of the requests so far */
    public List<Integer> getAsked() {
        return asked;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher m = path.matcher(exchange.getRequestURI().getPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
                send(exchange, 404, "");
                return;
            }
            int asking = Integer.parseInt(m.group(1));
            asked.add(asking);
            if (asking >= versionCode) {
                send(exchange, 404, "");
                return;
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<softwareupdate>\n<update>\n");
            xml.append("<version>").append(escape(versionName)).append("</version>\n");
            xml.append("<versioncode>").append(versionCode).append("</versioncode>\n");
            xml.append("<uri>").append(escape(downloadUri)).append("</uri>\n");
            if (mandatory) {
                xml.append("<mandatory/>\n");
            }
            xml.append("</update>\n</softwareupdate>\n");
            send(exchange, 200, xml.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Sets one of the app's config values (ApplicationBase keeps them in a private map). */
    @SuppressWarnings("unchecked")
    private static void setConfig(String id, String value) {
        try {
            Field values = ApplicationBase.class.getDeclaredField("configValues");
            values.setAccessible(true);
            ((Map<String, Object>) values.get(null)).put(id, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
