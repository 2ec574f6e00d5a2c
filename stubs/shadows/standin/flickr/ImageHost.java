// Stand-in for the photo service's image host (https://c1.staticflickr.com/, PhotoService.STATIC),
// whose photos, buddy icons and covers the older screens fetch over HTTPS with the app's HTTP client
// (task.downloadtask.IconDownloadQueue). Each address is answered with the image that the photo
// service stand-in draws for it (PhotoService.image, as the engine's downloads get it), as a PNG.
// It serves on this machine's loopback interface at the HTTPS port, at the address that the hosts
// file (stubs/hosts, the jdk.net.hosts.file setting) gives the host, with a certificate for it that
// this JVM is made to trust.
package standin.flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.concurrent.Executors;

import standin.signin.SelfSignedCertificate;

/**
 * Serves HTTPS on port 443 at the address the image host name resolves to, and start builds the
 * server only once. Every request path is joined to the host and drawn by PhotoService under its
 * class lock, then answered with status 200 as a PNG.
 */
public final class ImageHost {
    static final String HOST = URI.create(PhotoService.STATIC).getHost();

    private static HttpsServer server;

    private ImageHost() {
    }

    /** Starts the host (once per process), trusted from then on. */
    public static synchronized void start() {
        if (server == null) {
            try {
                SelfSignedCertificate certificate = new SelfSignedCertificate("Image stand-in",
                        Collections.singletonList(HOST));
                certificate.trust("image-standin");
                HttpsServer https = HttpsServer.create(
                        new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(certificate.serverContext()));
                https.createContext("/", ImageHost::handle);
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "image-standin");
                    t.setDaemon(true);
                    return t;
                }));
                https.start();
                server = https;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("image stand-in could not start", e);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int[] image;
        synchronized (PhotoService.class) {
            image = (int[]) PhotoService.get().image("https://" + HOST + exchange.getRequestURI()).get("image");
        }
        byte[] png = PhotoService.png(image);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }
}
