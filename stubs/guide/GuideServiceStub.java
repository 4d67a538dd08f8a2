/*
 * Stand-in for the guide service (NetDefine.HeadUrl) and the geocoding service
 * (NetDefine.LocationUrl), which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that works out each answer from guide-data.json beside it and the request.
 * start() binds it to 127.0.0.1 on a free port and points the JVM's http.proxyHost/http.proxyPort
 * at it, so the library's requests for those hosts reach it unchanged; stop() clears them.
 */
package guide;

import com.fennera.lz.tourlibrary.network.NetDefine;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GuideServiceStub {
    public static final String DATA_FILE = "stubs/guide/guide-data.json";
    private static final String GUIDE_HOST = URI.create(NetDefine.HeadUrl).getHost();
    private static final String GEOCODE_HOST = URI.create(NetDefine.LocationUrl).getHost();

    private final JsonObject data;
    private final HttpServer server;

    private GuideServiceStub() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static GuideServiceStub start() throws IOException {
        GuideServiceStub stub = new GuideServiceStub();
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        JsonObject request = new JsonObject();
        JsonElement body = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        if (body.isJsonObject()) {
            request = body.getAsJsonObject();
        }
        int status = 200;
        JsonObject answer;
        if (GUIDE_HOST.equals(uri.getHost()) && path.equals("/main")) {
            JsonObject areas = new JsonObject();
            areas.add("advert", data.get("advert"));
            areas.add("scenics", data.get("scenics"));
            answer = success(areas);
        } else if (GUIDE_HOST.equals(uri.getHost()) && path.equals("/attractions/find/specified/info")) {
            answer = success(beacons(request.getAsJsonArray("list")));
        } else if (GUIDE_HOST.equals(uri.getHost()) && path.equals("/main/scenics/specified/info")) {
            answer = oneArea(request.get("language").getAsString(), request.get("scenicsId").getAsString());
        } else if (GUIDE_HOST.equals(uri.getHost()) && path.equals("/android/version")) {
            answer = success(data.get("version"));
        } else if (GEOCODE_HOST.equals(uri.getHost()) && path.equals("/maps/api/geocode/json")) {
            answer = place(uri.getQuery());
            // A latlng that is not two numbers gets HTTP 422 and an "error" field in this stub,
            // unlike the Google Geocoding API, which answers 200 with status INVALID_REQUEST.
            status = answer.has("error") ? 422 : 200;
        } else if (GUIDE_HOST.equals(uri.getHost()) || GEOCODE_HOST.equals(uri.getHost())) {
            status = 404;
            answer = error("No such path: " + path);
        } else {
            // As a proxy, it reaches no other host.
            status = 502;
            answer = error("No route to host: " + uri.getHost());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stored beacons whose major and minor match, in the order asked; unknown ones left out. */
    private JsonArray beacons(JsonArray asked) {
        JsonArray found = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject one = element.getAsJsonObject();
            for (JsonElement stored : data.getAsJsonArray("beacons")) {
                JsonObject beacon = stored.getAsJsonObject();
                if (beacon.get("major").getAsString().equals(one.get("major").getAsString())
                        && beacon.get("minor").getAsString().equals(one.get("minor").getAsString())) {
                    found.add(beacon);
                }
            }
        }
        return found;
    }

    /** The area with only the content in that language, or a refusal for an unknown id. */
    private JsonObject oneArea(String language, String scenicsId) {
        for (JsonElement stored : data.getAsJsonArray("scenics")) {
            JsonObject area = stored.getAsJsonObject().deepCopy();
            if (area.get("id").getAsString().equals(scenicsId)) {
                JsonArray content = new JsonArray();
                for (JsonElement audio : area.getAsJsonArray("contentInfo")) {
                    if (audio.getAsJsonObject().get("language").getAsString().equals(language)) {
                        content.add(audio);
                    }
                }
                area.add("contentInfo", content);
                return success(area);
            }
        }
        JsonObject refusal = new JsonObject();
        refusal.addProperty("code", 1);
        refusal.addProperty("message", "No scenic area " + scenicsId);
        return refusal;
    }

    /** The nearest stored place to latlng=LAT,LNG, or an error when latlng is not two numbers. */
    private JsonObject place(String query) {
        String[] latlng = query == null ? new String[0] : query.replaceFirst("^latlng=", "").split(",");
        double lat;
        double lng;
        try {
            if (latlng.length != 2) {
                throw new NumberFormatException();
            }
            lat = Double.parseDouble(latlng[0]);
            lng = Double.parseDouble(latlng[1]);
        } catch (NumberFormatException e) {
            return error("latlng must be two numbers: " + query);
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement stored : data.getAsJsonArray("places")) {
            JsonObject place = stored.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = place.get("lng").getAsDouble() - lng;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        JsonObject result = new JsonObject();
        result.add("formatted_address", nearest.get("formatted_address"));
        result.add("types", nearest.get("types"));
        // Always exactly one result here, unlike the Google Geocoding API, which can return
        // several for one point.
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("results", results);
        return answer;
    }

    private static JsonObject success(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", text);
        return answer;
    }
}
