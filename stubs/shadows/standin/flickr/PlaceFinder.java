// Stand-in for the maps service's location lookup (http://gws2.maps.yahoo.com/FindLocation) that the
// older nearby screens ask for the address of a point (task.findLocation.FindLocationTask: q=lat,lon,
// flags=J for JSON, gflags=R for a reverse lookup). It answers from the places the photo service
// stand-in (PhotoService) holds, as its geocode does: the nearest town within 30 km is the city, a
// neighbourhood within 3 km the neighborhood, in the lookup's JSON ("ResultSet" with "Error",
// "Found" and one "Result" that carries its "quality": 50 at neighbourhood level, 40 at town level).
// It serves on this machine's loopback interface at the HTTP port, at the address that the hosts file
// (stubs/hosts, the jdk.net.hosts.file setting) gives the host.
// A query that is a name, not a point (task.findLocation.SearchPlaceTask: q=the name, flags=jg), is
// answered with the places whose name holds it, case aside: "Found", and "Result" one object (or
// an array for more) with each place's "name", "latitude" and "longitude"; "Found" 0 for none.
package standin.flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class PlaceFinder {
    static final String HOST = "gws2.maps.yahoo.com";
    static final int TOWN = 7, NEIGHBOURHOOD = 22;

    private static HttpServer server;

    private PlaceFinder() {
    }

    /** Starts the lookup (once per process). */
    public static synchronized void start() {
        if (server == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
                http.createContext("/", PlaceFinder::handle);
                http.start();
                server = http;
            } catch (IOException e) {
                throw new IllegalStateException("location lookup stand-in could not start", e);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"/FindLocation".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "");
                return;
            }
            String q = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                // Only q is read, so flags and gflags are ignored and the answer is always JSON,
                // unlike the lookup service, where flags=J is what asks for JSON.
                if (pair.startsWith("q=")) {
                    q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8.name());
                }
            }
            send(exchange, 200, new JSONObject().put("ResultSet", find(q)).toString());
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * The result set for "lat,lon": the place of the point, if the service knows one near it; for
     * a name, the places named so.
     */
    static JSONObject find(String q) throws JSONException {
        JSONObject set = new JSONObject().put("version", "1.0").put("Locale", "en_US");
        double lat, lon;
        try {
            String[] point = q.split(",");
            lat = Double.parseDouble(point[0].trim());
            lon = Double.parseDouble(point[1].trim());
        } catch (RuntimeException e) {
            if (q != null && !q.trim().isEmpty()) {
                return named(set.put("Error", 0).put("ErrorMessage", "No error"), q.trim().toLowerCase(Locale.ROOT));
            }
            return set.put("Error", 100).put("ErrorMessage", "No location parameters").put("Found", 0);
        }
        PhotoService.Place town = null, neighbourhood = null;
        synchronized (PhotoService.class) {
            List<PhotoService.Place> near = PhotoService.get().places.stream()
                    .filter(p -> PhotoService.distanceKm(lat, lon, p.lat, p.lon) <= 30)
                    .sorted(Comparator.comparingDouble(p -> PhotoService.distanceKm(lat, lon, p.lat, p.lon)))
                    .collect(Collectors.toList());
            for (PhotoService.Place p : near) {
                if (town == null && p.type == TOWN) {
                    town = p;
                } else if (neighbourhood == null && p.type == NEIGHBOURHOOD
                        && PhotoService.distanceKm(lat, lon, p.lat, p.lon) <= 3) {
                    neighbourhood = p;
                }
            }
        }
        set.put("Error", 0).put("ErrorMessage", "No error");
        PhotoService.Place place = neighbourhood != null ? neighbourhood : town;
        if (place == null) {
            return set.put("Found", 0);
        }
        return set.put("Found", 1).put("Result", new JSONObject()
                .put("quality", neighbourhood != null ? 50 : 40)
                .put("latitude", String.valueOf(lat)).put("longitude", String.valueOf(lon))
                .put("neighborhood", neighbourhood != null ? neighbourhood.name : "")
                .put("city", town != null ? town.name : "")
                .put("state", place.state).put("country", place.country)
                .put("woeid", place.woeid).put("woetype", place.type));
    }

    /** The places whose name holds the name asked: Result one object for one, an array for more. */
    private static JSONObject named(JSONObject set, String name) throws JSONException {
        JSONArray found = new JSONArray();
        synchronized (PhotoService.class) {
            for (PhotoService.Place p : PhotoService.get().places) {
                if (p.name.toLowerCase(Locale.ROOT).contains(name)) {
                    found.put(new JSONObject().put("name", p.name).put("latitude", String.valueOf(p.lat))
                            .put("longitude", String.valueOf(p.lon)));
                }
            }
        }
        set.put("Found", found.length());
        return found.length() == 0 ? set : set.put("Result", found.length() == 1 ? found.get(0) : found);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
