// Stand-in for the gateway, a server that can't be had here: a small HTTP server on 127.0.0.1
// answering GET {baseUrl}ping. It checks the x-gateway-geo-vault JWT's HS256 signature with the
// key set for the x-client-id, reads the location from the JWT's body and compares it with a
// circular region given as a setting: x-gateway-status is OK only for a valid vault inside it,
// x-gateway-geo-dtb the whole metres to its border, x-gateway-geo-region its name when inside.
package standin.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GatewayStandIn {
    private static final double EARTH_RADIUS_METERS = 6_371_000;
    private final HttpServer server;
    private final Map<String, String> keys;
    private final String regionName;
    private final double latitude;
    private final double longitude;
    private final double radiusMeters;
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /** keys: the signing key for each client id; the region: a name, its centre and radius. */
    public GatewayStandIn(Map<String, String> keys, String regionName, double latitude, double longitude, double radiusMeters) throws IOException {
        this.keys = keys;
        this.regionName = regionName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ping", this::ping);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Each answer given so far, as its headers. */
    public List<String> getAnswers() {
        return answers;
    }

    public void stop() {
        server.stop(0);
    }

    private void ping(HttpExchange exchange) throws IOException {
        String key = keys.get(exchange.getRequestHeaders().getFirst("x-client-id"));
        JsonObject location = verifiedLocation(exchange.getRequestHeaders().getFirst("x-gateway-geo-vault"), key);
        int code = 200;
        if (location == null) {
            code = 401;
            exchange.getResponseHeaders().add("x-gateway-status", "INVALID_VAULT");
        } else {
            double fromCentre = distanceMeters(location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble());
            boolean inside = fromCentre <= radiusMeters;
            exchange.getResponseHeaders().add("x-gateway-status", inside ? "OK" : "OUT_OF_REGION");
            exchange.getResponseHeaders().add("x-gateway-geo-dtb", String.valueOf(Math.round(Math.abs(radiusMeters - fromCentre))));
            if (inside) exchange.getResponseHeaders().add("x-gateway-geo-region", regionName);
        }
        String answer = code + " " + exchange.getResponseHeaders().entrySet();
        answers.add(answer);
        System.out.println("gateway answered: " + answer);
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    private static JsonObject verifiedLocation(String vault, String key) {
        String[] parts = vault == null ? new String[0] : vault.split("\\.");
        if (key == null || parts.length != 3) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            String body = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("location");
        } catch (Exception malformed) {
            return null;
        }
    }

    private double distanceMeters(double toLatitude, double toLongitude) {
        double dLat = Math.toRadians(toLatitude - latitude);
        double dLon = Math.toRadians(toLongitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(toLatitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
