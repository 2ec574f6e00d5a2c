// Stand-in host for the push messaging servers on this machine: one TLS server on the loopback
// interface at the HTTPS port, with a certificate for the servers' hosts that this JVM is made to
// trust. The hosts file that the jdk.net.hosts.file setting names (stubs/hosts, in the pom's test
// argLine) points those hosts here. Each server's stand-in in this package adds its own paths.
package standin.push;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import standin.signin.SelfSignedCertificate;

public final class PushServers {

    /** The hosts that stubs/hosts points here. */
    static final List<String> HOSTS = Arrays.asList("onepush.query.yahoo.com",
            "register.push.example", "stage.register.push.example", "connector.push.example");

    private static final int HTTPS_PORT = 443;

    private static HttpsServer server;
    private static SelfSignedCertificate certificate;

    private PushServers() {
    }

    /** Starts the server (once per process) and returns it. */
    public static synchronized HttpsServer start() {
        if (server == null) {
            try {
                certificate = new SelfSignedCertificate("Push stand-in", HOSTS);
                certificate.trust("push-standin");
                HttpsServer https = HttpsServer.create(
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(certificate.serverContext()));
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "push-standin");
                    t.setDaemon(true);
                    return t;
                }));
                https.start();
                server = https;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("push stand-in could not start", e);
            }
        }
        return server;
    }

    /** The certificate the server's hosts are served with (for a TLS socket of a stand-in). */
    static synchronized SelfSignedCertificate certificate() {
        start();
        return certificate;
    }
}
