// Stand-in for the venue search server that the location dialog asks (auth2.VenueSearcher:
// https://api.foursquare.com/v2/venues/search?ll=LAT,LNG&client_id=...&client_secret=...&v=...&query=Q).
// It answers from the places the photo service stand-in (PhotoService) holds: those within a
// city-wide distance (30 km) of the point whose name holds the query (any case; an empty query
// holds all), nearest first, in the web API's shape (response.venues[]: id, name, location with
// lat, lng, state and country). A request without the point or the client's id and secret is
// refused (400) as the web API refuses it.
//
// start() serves it on TLS at 127.0.0.5:443, which stubs/hosts names for the host, with a
// certificate for the host that this JVM is made to trust (standin.signin.SelfSignedCertificate);
// stop() ends it, so that the host can't be reached.
package standin.flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import standin.signin.SelfSignedCertificate;

public final class VenueService {
    static final String HOST = "api.foursquare.com";
    static final double NEAR_KM = 30;

    private static HttpsServer server;

    private VenueService() {
    }

    /** Starts the server (once per process). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            SelfSignedCertificate certificate = new SelfSignedCertificate("Venue search stand-in",
                    Collections.singletonList(HOST));
            certificate.trust("venue-standin");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.5"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(certificate.serverContext()));
            https.createContext("/v2/venues/search", VenueService::handle);
            https.start();
            server = https;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("venue search stand-in could not start", e);
        }
    }

    /** Stops the server, if it runs. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String[] ll = params.getOrDefault("ll", "").split(",");
            // A request that carries only an oauth_token is refused here as invalid_auth, unlike
            // the web API, which accepts a user token in place of the client id and secret.
            if (params.getOrDefault("client_id", "").isEmpty() || params.getOrDefault("client_secret", "").isEmpty()) {
                send(exchange, 400, "invalid_auth", null);
            } else if (ll.length != 2) {
                send(exchange, 400, "param_error", null);
            } else {
                double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
                String query = params.getOrDefault("query", "").toLowerCase(Locale.US);
                JSONArray venues = new JSONArray();
                synchronized (PhotoService.class) {
                    List<PhotoService.Place> near = PhotoService.get().places.stream()
                            .filter(p -> p.name.toLowerCase(Locale.US).contains(query)
                                    && PhotoService.distanceKm(lat, lon, p.lat, p.lon) <= NEAR_KM)
                            .sorted(Comparator.comparingDouble(p -> PhotoService.distanceKm(lat, lon, p.lat, p.lon)))
                            .collect(Collectors.toList());
                    for (PhotoService.Place p : near) {
                        venues.put(new JSONObject().put("id", p.woeid).put("name", p.name).put("location",
                                new JSONObject().put("lat", p.lat).put("lng", p.lon).put("state", p.state)
                                        .put("country", p.country)));
                    }
                }
                send(exchange, 200, null, new JSONObject().put("venues", venues));
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, "param_error", null);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String errorType, JSONObject response) throws IOException {
        JSONObject meta = new JSONObject();
        try {
            meta.put("code", code);
            if (errorType != null) {
                meta.put("errorType", errorType);
            }
            byte[] body = new JSONObject().put("meta", meta).put("response", response == null ? new JSONObject() : response)
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
