// Stand-in part of the Yahoo sign-in service stand-in (SignInService): the HTTPS proxy that the
// JVM's https.proxyHost/https.proxyPort settings point at. A CONNECT to one of the service's hosts
// is tunnelled to the stand-in's TLS server on this machine; any other host is refused (502).
package standin.signin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;

/**
 * Accepts connections on a free loopback port and gives each client its own daemon thread. A
 * CONNECT for a listed host is answered with 200, and then two pumps copy bytes each way to the
 * target port. Any other request gets 502 and is closed.
 */
final class ConnectProxy implements Runnable {
    private final ServerSocket serverSocket;
    private final Set<String> hosts;
    private final int targetPort;

    ConnectProxy(Set<String> hosts, int targetPort) throws IOException {
        this.hosts = hosts;
        this.targetPort = targetPort;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "signin-standin-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(client);
                    }
                }, "signin-standin-tunnel");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            String[] request = head.split("\r\n", 2)[0].split(" ");
            String host = request.length > 1 ? request[1].split(":")[0].toLowerCase(Locale.US) : "";
            if (request.length < 2 || !"CONNECT".equals(request[0]) || !hosts.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                client.close();
                return;
            }
            final Socket server = new Socket();
            // Unlike a standard HTTP CONNECT proxy, which opens the tunnel to the host and port
            // that the request names, this one sends every allowed host to the single loopback
            // targetPort and ignores the port in the request.
            server.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), targetPort));
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = new Thread(new Runnable() {
                @Override
                public void run() {
                    pump(server, client);
                }
            }, "signin-standin-tunnel-back");
            back.setDaemon(true);
            back.start();
            pump(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        // reads up to and including the blank line that ends the request head
        while ((b = in.read()) != -1) {
            head.write(b);
            last = (last << 8) | b;
            if (last == 0x0D0A0D0A) {
                break;
            }
        }
        return head.toString("ISO-8859-1");
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
            try {
                from.close();
            } catch (IOException ignored) {
            }
        }
    }
}
