// Stand-in for the SNP push servers that the push agent (com.yahoo.platform.mobile.push) talks to:
// the registration server (/reg/device/ gives device ids, /reg/app/ gives app tokens, both as the
// agent's protobuf PDUs) and the config server (/config/, the JSON config the agent's ServiceConfig
// reads), on PushServers' HTTPS host, plus the connector those configs name (SnpConnector: a
// socket on loopback that speaks the agent's framed PDUs). A run gives it messages to deliver.
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.WireHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves device registration, app-token registration and the connector config on the shared HTTPS
 * server that PushServers starts, and passes delivery and acknowledgements to SnpConnector.
 * start() makes one instance per process. Device ids count up from snp-device-0001. An app token
 * joins the device id, the app id and ".token", and a repeat request for the same pair gets the
 * same token back.
 */
public final class SnpService {

    /** The connector host the config names (stubs/hosts points it here). */
    static final String CONNECTOR_HOST = "connector.push.example";

    private static SnpService instance;

    /** Device ids issued, in order. */
    private final List<String> devices = new ArrayList<>();
    /** App token -> {device id, app id}. */
    private final Map<String, String[]> tokens = new LinkedHashMap<>();
    private final SnpConnector connector;

    private SnpService() throws IOException {
        connector = new SnpConnector(this);
        HttpServer server = PushServers.start();
        server.createContext("/reg/device/", this::registerDevice);
        server.createContext("/config/", this::config);
        server.createContext("/reg/app/", this::registerApp);
    }

    /** Starts the stand-in (once per process) on the shared push host. */
    public static synchronized SnpService start() {
        if (instance == null) {
            try {
                instance = new SnpService();
            } catch (IOException e) {
                throw new IllegalStateException("SNP stand-in could not start", e);
            }
        }
        return instance;
    }

    synchronized boolean isDevice(String deviceId) {
        return devices.contains(deviceId);
    }

    /** The device ids issued so far. */
    public synchronized List<String> devices() {
        return new ArrayList<>(devices);
    }

    /** The app tokens issued so far to the given app. */
    public synchronized List<String> tokens(String appId) {
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, String[]> e : tokens.entrySet()) {
            if (e.getValue()[1].equals(appId)) {
                found.add(e.getKey());
            }
        }
        return found;
    }

    /** Whether the device has a connection to the connector now. */
    public boolean isConnected(String deviceId) {
        return connector.isConnected(deviceId);
    }

    /**
     * Sends a message to the app an app token was issued for, over its device's connection.
     *
     * @return the message id, or -1 when the token is unknown or its device is not connected
     */
    public int deliver(String appToken, String payload) {
        String[] target;
        synchronized (this) {
            target = tokens.get(appToken);
        }
        return target == null ? -1 : connector.send(target[0], target[1], payload);
    }

    /** The ids of the messages the agents have acknowledged, in order. */
    public List<Integer> acked() {
        return connector.acked();
    }

    // ---- the HTTPS paths ----

    private void registerDevice(HttpExchange exchange) throws IOException {
        RegDeviceIDReq request = WireHolder.getWire().parseFrom(exchange.getRequestBody().readAllBytes(),
                RegDeviceIDReq.class);
        RegDeviceIDRsp$Builder response = new RegDeviceIDRsp$Builder();
        if (!"POST".equals(exchange.getRequestMethod()) || request.version == null) {
            response.retCode(400).errMsg("no agent version");
        } else {
            synchronized (this) {
                String deviceId = String.format("snp-device-%04d", devices.size() + 1);
                devices.add(deviceId);
                response.retCode(200).deviceID(deviceId);
            }
        }
        send(exchange, 200, "application/x-protobuf", response.build().toByteArray());
    }

    private void config(HttpExchange exchange) throws IOException {
        // the agent names its device in the Authorization header
        String deviceId = exchange.getRequestHeaders().getFirst("Authorization");
        if (!isDevice(deviceId)) {
            send(exchange, 401, "text/plain", "unknown device".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject config = new JSONObject()
                    .put("notifSVRIP", CONNECTOR_HOST)
                    .put("notifPort", connector.port())
                    .put("notifSvrIsSSL", false)
                    .put("keepAlive", 900000)
                    .put("cfgValidPeriod", 1440);
            send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void registerApp(HttpExchange exchange) throws IOException {
        RegAppTokenReq request = WireHolder.getWire().parseFrom(exchange.getRequestBody().readAllBytes(),
                RegAppTokenReq.class);
        RegAppTokenRsp$Builder response = new RegAppTokenRsp$Builder();
        if (!isDevice(request.deviceID)) {
            response.retCode(401).errMsg("unknown device");
        } else if (request.appID == null || request.appID.isEmpty()) {
            response.retCode(400).errMsg("no app id");
        } else {
            synchronized (this) {
                String token = null;
                for (Map.Entry<String, String[]> e : tokens.entrySet()) {
                    if (e.getValue()[0].equals(request.deviceID) && e.getValue()[1].equals(request.appID)) {
                        token = e.getKey();
                    }
                }
                if (token == null) {
                    token = request.deviceID + "." + request.appID + ".token";
                    tokens.put(token, new String[] {request.deviceID, request.appID});
                }
                response.retCode(200).appToken(token);
            }
        }
        send(exchange, 200, "application/x-protobuf", response.build().toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // a fixed length: the agent reads exactly Content-Length bytes
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
