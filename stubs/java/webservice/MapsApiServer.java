/*
 * Stand-in for the Google Places and Directions web services (maps.googleapis.com) that the app
 * asks through Volley: place/nearbysearch/json, place/details/json and directions/json.
 * A small HTTP server on 127.0.0.1 at a free port, answering from a places file it is given
 * (a JSON array of places in the details shape, see stubs/data/sample_places.json).
 * Point VoiceMapApplication.mapsApiUrl at url() to use it.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapsApiServer {

    static final double EARTH_RADIUS_M = 6371000.0;
    /** Fixed travel speed for route durations: 40 km/h. */
    static final double SPEED_M_PER_S = 40000.0 / 3600.0;
    static final int ROUTE_STEPS = 3;
    static final String[] COMPASS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private final HttpServer server;
    private final JsonArray places;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private MapsApiServer(JsonArray places) throws IOException {
        this.places = places;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the places in placesJson (a JSON array of place objects). */
    public static MapsApiServer start(String placesJson) throws IOException {
        return new MapsApiServer(JsonParser.parseString(placesJson).getAsJsonArray());
    }

    public static MapsApiServer start(File placesFile) throws IOException {
        return start(new String(Files.readAllBytes(placesFile.toPath()), StandardCharsets.UTF_8));
    }

    /** "http://127.0.0.1:PORT", the value for VoiceMapApplication.mapsApiUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Usage: MapsApiServer [places.json] (default stubs/data/sample_places.json). Prints the URL and keeps serving. */
    public static void main(String[] args) throws IOException {
        MapsApiServer s = start(new File(args.length > 0 ? args[0] : "stubs/data/sample_places.json"));
        System.out.println(s.url());
    }

    /**
     * No key parameter is read, so requests without a key are answered, while the real services
     * refuse them with REQUEST_DENIED.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        if (path.equals("/maps/api/place/nearbysearch/json")) {
            answer = nearbySearch(query);
        } else if (path.equals("/maps/api/place/details/json")) {
            answer = details(query);
        } else if (path.equals("/maps/api/directions/json")) {
            answer = directions(query);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** "lat,lng" to {lat, lng}, or null when malformed or out of range. */
    static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double[] placeLatLng(JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        return new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.add("html_attributions", new JsonArray());
        answer.addProperty("status", status);
        return answer;
    }

    /** keyword matches one of the place's types (spaces read as '_') or a part of its name, ignoring case. */
    static boolean matches(JsonObject place, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (place.has("name") && place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
            return true;
        }
        if (place.has("types")) {
            for (JsonElement type : place.getAsJsonArray("types")) {
                if (type.getAsString().equalsIgnoreCase(k.replace(' ', '_'))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every match comes in one answer with no next_page_token, unlike the real service's pages of
     * 20. Only keyword filters the places, since type and name are not read.
     */
    JsonObject nearbySearch(Map<String, String> query) {
        double[] at = parseLatLng(query.get("location"));
        boolean byDistance = "distance".equals(query.get("rankby"));
        double radius;
        try {
            // With rankby=distance the radius is not read and no keyword is needed, while the real
            // service requires a keyword, name or type there and rejects a radius. A radius above
            // 50 000 m is also taken as given.
            radius = byDistance ? Double.MAX_VALUE : Double.parseDouble(query.get("radius"));
        } catch (RuntimeException e) {
            radius = -1;
        }
        JsonArray results = new JsonArray();
        if (at == null || radius < 0) {
            JsonObject answer = status("INVALID_REQUEST");
            answer.add("results", results);
            return answer;
        }
        List<JsonObject> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double[] p = placeLatLng(place);
            double d = distance(at[0], at[1], p[0], p[1]);
            if (d <= radius && matches(place, query.get("keyword"))) {
                // nearest first when ranking by distance; file order otherwise
                int i = found.size();
                while (byDistance && i > 0 && distances.get(i - 1) > d) {
                    i--;
                }
                found.add(i, place);
                distances.add(i, d);
            }
        }
        for (JsonObject place : found) {
            results.add(summary(place));
        }
        JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    /** The fields a nearby search result carries: no address, phone, website, reviews or hours beyond open_now. */
    static JsonObject summary(JsonObject place) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"place_id", "name", "vicinity", "types", "geometry", "rating"}) {
            if (place.has(key)) {
                result.add(key, place.get(key).deepCopy());
            }
        }
        if (place.has("opening_hours") && place.getAsJsonObject("opening_hours").has("open_now")) {
            JsonObject hours = new JsonObject();
            hours.add("open_now", place.getAsJsonObject("opening_hours").get("open_now"));
            result.add("opening_hours", hours);
        }
        return result;
    }

    /**
     * The whole stored place is returned, since a fields parameter is not read, while the real
     * service returns only the fields it names. Both placeid and place_id are accepted.
     */
    JsonObject details(Map<String, String> query) {
        String id = query.containsKey("placeid") ? query.get("placeid") : query.get("place_id");
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.has("place_id") && place.get("place_id").getAsString().equals(id)) {
                JsonObject answer = status("OK");
                answer.add("result", place.deepCopy());
                return answer;
            }
        }
        return status("NOT_FOUND");
    }

    /**
     * Origin and destination are read only as "lat,lng", and anything else gives INVALID_REQUEST,
     * while the real service also takes addresses and place IDs. Mode, waypoints and alternatives
     * are not read.
     */
    JsonObject directions(Map<String, String> query) {
        double[] from = parseLatLng(query.get("origin"));
        double[] to = parseLatLng(query.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        if (from == null || to == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        // points along the straight line, one step between each pair
        List<double[]> points = new ArrayList<>();
        // The route is a straight line cut into ROUTE_STEPS equal steps of total/3 metres each,
        // with no roads, and every step is labelled DRIVING.
        for (int i = 0; i <= ROUTE_STEPS; i++) {
            double f = (double) i / ROUTE_STEPS;
            points.add(i == 0 ? from : i == ROUTE_STEPS ? to : new double[]{
                    Math.round((from[0] + (to[0] - from[0]) * f) * 1e5) / 1e5, Math.round((from[1] + (to[1] - from[1]) * f) * 1e5) / 1e5});
        }
        JsonArray steps = new JsonArray();
        double total = distance(from[0], from[1], to[0], to[1]);
        double d = total / ROUTE_STEPS;
        for (int i = 0; i < ROUTE_STEPS; i++) {
            double[] a = points.get(i);
            double[] b = points.get(i + 1);
            // Each instruction gives only a compass heading from compass(), with no turns or
            // street names.
            String instruction = (i == 0 ? "Head <b>" : "Continue <b>") + compass(a, b) + "</b>";
            if (i == ROUTE_STEPS - 1) {
                instruction += "<div style=\"font-size:0.9em\">Destination will be ahead</div>";
            }
            JsonObject step = new JsonObject();
            step.add("distance", distanceJson(d));
            step.add("duration", durationJson(d));
            step.add("start_location", latLngJson(a));
            step.add("end_location", latLngJson(b));
            step.addProperty("html_instructions", instruction);
            step.add("polyline", polylineJson(points.subList(i, i + 2)));
            step.addProperty("travel_mode", "DRIVING");
            steps.add(step);
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", distanceJson(total));
        leg.add("duration", durationJson(total));
        leg.addProperty("start_address", from[0] + "," + from[1]);
        leg.addProperty("end_address", to[0] + "," + to[1]);
        leg.add("start_location", latLngJson(from));
        leg.add("end_location", latLngJson(to));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLngJson(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}));
        bounds.add("southwest", latLngJson(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JsonObject route = new JsonObject();
        route.add("bounds", bounds);
        route.add("legs", legs);
        route.add("overview_polyline", polylineJson(points));
        route.addProperty("summary", "Straight line");
        route.add("warnings", new JsonArray());
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    static String compass(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return COMPASS[(int) Math.round(bearing / 45) % 8];
    }

    static JsonObject latLngJson(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** "850 m" under a kilometre, else "12.3 km". */
    static JsonObject distanceJson(double metres) {
        long m = Math.round(metres);
        JsonObject o = new JsonObject();
        o.addProperty("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", m / 1000.0));
        o.addProperty("value", m);
        return o;
    }

    /** Seconds at the fixed speed; text "1 min", "25 mins", "1 hour 5 mins", "2 hours 1 min". */
    static JsonObject durationJson(double metres) {
        // Durations come from the fixed 40 km/h rather than from traffic or road speeds. For
        // example, 12 000 m gives 1080 s, shown as "18 mins".
        long seconds = Math.round(metres / SPEED_M_PER_S);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        minutes = minutes % 60;
        String text = minutes + (minutes == 1 ? " min" : " mins");
        if (hours > 0) {
            text = hours + (hours == 1 ? " hour " : " hours ") + text;
        }
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", seconds);
        return o;
    }

    static JsonObject polylineJson(List<double[]> points) {
        JsonObject o = new JsonObject();
        o.addProperty("points", encodePolyline(points));
        return o;
    }

    /** Encoded polyline: each coordinate times 1e5, as a delta from the previous point, in 5-bit groups offset by 63. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    static void encodeValue(long value, StringBuilder sb) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
