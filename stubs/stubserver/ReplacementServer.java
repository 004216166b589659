/*
 * Replacement for the app's servers (JSON API, app-management config, remote settings, HTML
 * schedule page), for runs and tests on this machine. It listens on 127.0.0.1 only, answers from
 * the data files in stubs/data (system property stubs.data names another folder) and keeps the
 * changes that requests make in memory for the run.
 *
 *   /bus_api/public/api/v2/<node>    JSON API (the *_NODE paths); an unknown node: 404
 *   /bus_api/settings                remote settings of GlobalReferenceEngine
 *   /Ads/Services/app_services.php   app-management config; /Ads/<file> its images
 *   /GSRTCOnline/searchService       HTML schedule page that ScraperAsyncTask reads (POST)
 *   /images/<file>                   station, place and customer pictures
 *   /dtashion/...                    shopping offers and their log: {}
 *
 * It reads HTTP/1.1 itself rather than through com.sun.net.httpserver: the JDK's HttpURLConnection
 * sends spaces in path segments raw ("GET /a b HTTP/1.1"), and that server cuts the path there.
 * Run: java stubserver.ReplacementServer <port> [dataDir]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ReplacementServer {
    private static final String API = "/bus_api/public/api/v2/";
    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    private static final String[] TYPES = {"EXPRESS", "GURJARNAGRI", "SLEEPER", "VOLVO"};
    private static final List<String> STATION_RATINGS = Arrays.asList("overallRating", "cleanlinessRating", "safetyRating", "foodRating");
    private static final List<String> PLACE_RATINGS = Arrays.asList("overallRating", "cleanlinessRating", "safetyRating", "locationRating", "staffRating");
    private static final int PAGE = 10;

    private final File dir = new File(System.getProperty("stubs.data", "stubs/data"));
    private final JsonArray stops = load("stops.json").getAsJsonArray();
    private final JsonArray trips = load("trips.json").getAsJsonArray();
    private final JsonArray stations = load("stations.json").getAsJsonArray();
    private final JsonArray places = load("places.json").getAsJsonArray();
    private final JsonArray helplines = load("helplines.json").getAsJsonArray();
    private final JsonArray customers = load("customers.json").getAsJsonArray();
    private final JsonArray follows = load("follows.json").getAsJsonArray(); // [followerId, followedId]
    private final JsonArray reviews = load("reviews.json").getAsJsonArray();
    private final JsonObject appManage = load("appmanage.json").getAsJsonObject();
    private final JsonObject settings = load("settings.json").getAsJsonObject();
    /** Session token to the stations ("S:id") and places ("P:id") it viewed, newest first. */
    private final Map<String, LinkedList<String>> views = new HashMap<>();
    private final ServerSocket socket;

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 1) {
            System.setProperty("stubs.data", args[1]);
        }
        System.out.println(start(Integer.parseInt(args[0])).base());
        Thread.currentThread().join();
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ReplacementServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "replacement-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The live remote settings; a change shows in the next /bus_api/settings answer. */
    public JsonObject settings() {
        return settings;
    }

    /** The live app-management data; a change shows in the next app_services.php answer. */
    public JsonObject appManage() {
        return appManage;
    }

    // ---- HTTP: one request per connection ----

    private void serve(Socket client) {
        // Each connection carries exactly one request. The answer always says Connection: close,
        // and the socket is closed after it, whereas HTTP/1.1 keeps a connection open for further
        // requests unless a side asks to close it. A read that stalls past the 30-second timeout
        // also ends the connection with no answer.
        try (Socket s = client) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String line = readLine(in);
            // Only the target, the text between the first and the last space, is passed on. The
            // method and the version are never looked at, so a GET and a POST to one path reach
            // the same branch of route, where an HTTP server would tell them apart.
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            // An empty request line, or one without two separate spaces, closes the connection
            // with no answer at all, where an HTTP server replies with status 400.
            if (a < 0 || b <= a) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) {
                    // Names are lower-cased, so lookups ignore case as HTTP requires. A repeated
                    // header keeps only its last value, whereas HTTP reads repeated fields as one
                    // comma-joined list.
                    headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
            }
            OutputStream out = s.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
            String host = headers.get("host");
            Object[] reply;
            synchronized (this) {
                reply = route(line.substring(a + 1, b), "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host), body);
            }
            byte[] data = (byte[]) reply[2];
            out.write(("HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Not Found") + "\r\nContent-Type: " + reply[1]
                    + "\r\nContent-Length: " + data.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(data);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        boolean chunked = "chunked".equalsIgnoreCase(headers.get("transfer-encoding"));
        // Without Transfer-Encoding: chunked, the body is exactly Content-Length bytes, and it is
        // empty when that header is missing or not a number. A chunk size that is not hex throws,
        // and serve then drops the connection unanswered rather than replying 400.
        int n = chunked ? Integer.parseInt(readLine(in).split(";")[0].trim(), 16) : toInt(headers.get("content-length"));
        while (n > 0) {
            byte[] buf = new byte[n];
            for (int done = 0, r; done < n; done += r) {
                if ((r = in.read(buf, done, n - done)) < 0) {
                    throw new IOException("body cut short");
                }
            }
            body.write(buf);
            // After each chunk, the line that ends its data must be empty before another size line
            // is read. Anything else ends the body there, and the lines up to the next empty one
            // are skipped as trailers, where HTTP would treat the message as malformed.
            n = chunked && readLine(in).isEmpty() ? Integer.parseInt(readLine(in).split(";")[0].trim(), 16) : 0;
        }
        while (chunked && !readLine(in).isEmpty()) {
            // trailer lines
        }
        return body.toByteArray();
    }

    /** Answers one request as {status, content type, bytes}. */
    private Object[] route(String target, String base, String body) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = form(q < 0 ? "" : target.substring(q + 1));
        if (path.startsWith(API)) {
            JsonElement answer = api(path.substring(API.length()), params, body, base);
            if (answer != null) {
                return json(answer);
            }
        } else if (path.equals("/bus_api/settings")) {
            return json(liveSettings(base));
        } else if (path.equals("/Ads/Services/app_services.php")) {
            return json(appManage);
        } else if (path.startsWith("/Ads/") || path.startsWith("/images/")) {
            // Only the last path segment names the file, so /Ads/x.png and /images/x.png serve the
            // same file from the images folder. Every file is sent as image/png whatever its
            // format, where a file server would set the type from the file.
            File f = new File(new File(dir, "images"), decode(path.substring(path.lastIndexOf('/') + 1)));
            if (f.isFile()) {
                return new Object[]{200, "image/png", Files.readAllBytes(f.toPath())};
            }
        } else if (path.equals("/GSRTCOnline/searchService")) {
            // The body is read as form fields whatever its Content-Type says, and a body field
            // replaces a query field of the same name.
            params.putAll(form(body));
            return new Object[]{200, "text/html; charset=utf-8", schedulePage(params, base).getBytes(StandardCharsets.UTF_8)};
        } else if (path.startsWith("/dtashion")) {
            return json(new JsonObject());
        }
        return new Object[]{404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] json(JsonElement e) {
        return new Object[]{200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8)};
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return m;
    }

    /** Percent-decodes (and turns '+' into a space); text with a stray '%' stays as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    // ---- JSON API ----

    private JsonElement api(String node, Map<String, String> params, String body, String base) {
        List<String> seg = new ArrayList<>();
        for (String s : node.split("/", -1)) {
            // Segments are decoded with form rules, so a '+' in a stop name becomes a space,
            // whereas in a URI path '+' is an ordinary character. Because the split happens before
            // decoding, a %2F stays inside its segment as '/'.
            seg.add(decode(s));
        }
        if (seg.get(0).equals("gsrtc") && seg.size() > 1) {
            seg.remove(0);
            seg.set(0, "gsrtc/" + seg.get(0));
        }
        String name = seg.get(0), arg = String.join("/", seg.subList(1, seg.size()));
        JsonObject in = parseObject(body);
        switch (name) {
            case "topStationAndPlaceList": {
                JsonArray st = new JsonArray(), pl = new JsonArray();
                for (JsonElement e : stations) {
                    st.add(stationJson(str(e.getAsJsonObject(), "stopId"), base));
                }
                for (JsonElement e : places) {
                    pl.add(placeJson(e.getAsJsonObject(), base));
                }
                return obj("stationList", st, "placeList", pl, "isShowDTashion", false, "dtashionProductsBasePath", base + "/dtashion");
            }
            case "busStopsObject":
            case "gsrtc/busStopsObject":
                return searchStops(arg);
            case "busStopDetailsByName": {
                for (JsonElement s : stops) {
                    if (str(s.getAsJsonObject(), "title").equalsIgnoreCase(arg.trim())) {
                        return stationJson(str(s.getAsJsonObject(), "id"), base);
                    }
                }
                return obj("busStopTitle", arg);
            }
            case "gsrtc/searchBuses": {
                JsonArray list = new JsonArray();
                for (JsonObject b : search(str(in, "busStopFromCode"), str(in, "busStopToCode"), str(in, "journeyDate"), base)) {
                    if (!"true".equals(str(find(trips, "code", str(b, "tripCodeNo")), "listRoute"))) {
                        b.remove("routeList");
                    }
                    list.add(b);
                }
                return obj("busDetailList", list, "cookieHeader", "");
            }
            case "gsrtc/routeDetails":
                return routeDetails(params.get("trip_code"), params.get("from_code"), params.get("to_code"));
            case "helplineNumbersObject":
                return obj("helplineList", helplines.deepCopy());
            case "stationRatingReviews":
            case "placeRatingReviews":
                return ratings(name.startsWith("station"), at(seg, 1), at(seg, 2), toInt(at(seg, 3)), base);
            case "addStationRatingReviews":
            case "addPlaceRatingReviews":
                return saveReview(name.contains("Station"), in, base);
            case "pushStationToCustomer":
            case "pushPlaceToCustomer": {
                String key = name.contains("Station") ? "S:" + str(in, "stationId") : "P:" + str(in, "placeId");
                LinkedList<String> seen = views.computeIfAbsent(str(in, "objectId"), k -> new LinkedList<>());
                seen.remove(key);
                seen.addFirst(key);
                return new JsonObject();
            }
            case "customers": {
                JsonObject c = find(customers, "sessionToken", arg);
                return c == null ? new JsonObject() : customerJson(c, base, true);
            }
            case "followers":
                return followers(arg, Math.max(1, toInt(params.get("page"))), params.containsKey("limit") ? toInt(params.get("limit")) : PAGE, base);
            case "follows":
                return follow(in);
            case "authorize":
                return authorize(str(in, "via"), str(in, "token"), base);
            case "recentViewHistories":
                return recentViews(seg, params, base);
            default:
                return null;
        }
    }

    /** busStopsObject, gsrtc/busStopsObject: stops whose title starts with the text (or whose code is it), then those that contain it. */
    private JsonObject searchStops(String text) {
        String q = text.trim().toUpperCase(Locale.ROOT);
        List<JsonElement> starts = new ArrayList<>(), contains = new ArrayList<>();
        for (JsonElement e : stops) {
            JsonObject s = e.getAsJsonObject();
            String title = str(s, "title").toUpperCase(Locale.ROOT);
            JsonObject stop = obj("id", s.get("id"), "busStopTitle", str(s, "title"), "busStopCode", str(s, "code"), "busStopStatus", true);
            if (title.startsWith(q) || str(s, "code").equalsIgnoreCase(q)) {
                starts.add(stop);
            } else if (title.contains(q)) {
                contains.add(stop);
            }
        }
        starts.addAll(contains);
        JsonArray list = new JsonArray();
        starts.forEach(list::add);
        return obj("busStops", list);
    }

    // ---- timetable: a trip's "stops" are [stopId, minutes from the origin, km from the origin] ----

    /** One BusDetail, with its routeList, for each trip that calls at from before to on date. */
    private List<JsonObject> search(String from, String to, String date, String base) {
        List<JsonObject> found = new ArrayList<>();
        Calendar day = parseDate(date);
        for (JsonElement e : day == null ? new JsonArray() : trips) {
            JsonObject t = e.getAsJsonObject();
            int i = stopIndex(t, from), j = stopIndex(t, to);
            if (i < 0 || j <= i) {
                continue;
            }
            int atFrom = minutes(str(t, "dep")) + call(t, i, 1), mins = call(t, j, 1) - call(t, i, 1), km = call(t, j, 2) - call(t, i, 2);
            Calendar origin = (Calendar) day.clone();
            origin.add(Calendar.DATE, -(atFrom / 1440));
            if (t.has("days") && !t.get("days").toString().contains("\"" + DAYS[origin.get(Calendar.DAY_OF_WEEK) - 1] + "\"")) {
                continue;
            }
            int fare = (int) Math.round(km * t.get("rate").getAsDouble());
            found.add(obj("tripCodeNo", str(t, "code"), "busTypeName", str(t, "type"), "departureTimeOrigin", clock(atFrom),
                    "journeyHours", mins / 60 + ":" + (mins % 60 < 10 ? "0" : "") + mins % 60,
                    "fromStopName", stopTitle(t, 0), "tillStopName", stopTitle(t, t.getAsJsonArray("stops").size() - 1),
                    "adultFare", String.valueOf(fare), "childFare", String.valueOf((fare + 1) / 2), "totalKM", String.valueOf(km),
                    "seatAvailable", str(t, "seats"), "routeNo", str(t, "routeNo"), "journeyDate", date, "corporation", "GSRTC",
                    "url", base + "/GSRTCOnline", "routeList", routeList(t, i, j, origin)));
        }
        found.sort((x, y) -> str(x, "departureTimeOrigin").compareTo(str(y, "departureTimeOrigin")));
        return found;
    }

    /** gsrtc/routeDetails: trip's stops from fromCode to toCode (from its start or to its end where a code is not on it), today. */
    private JsonObject routeDetails(String code, String fromCode, String toCode) {
        JsonObject t = find(trips, "code", code);
        if (t == null) {
            return obj("routeList", new JsonArray());
        }
        int i = Math.max(0, stopIndex(t, fromCode)), j = stopIndex(t, toCode);
        j = j <= i ? t.getAsJsonArray("stops").size() - 1 : j;
        int km = call(t, j, 2) - call(t, i, 2), fare = (int) Math.round(km * t.get("rate").getAsDouble());
        return obj("totalDistance", km, "corporation", "GSRTC", "seatsAvailable", t.get("seats"), "adultFare", fare,
                "childFare", (fare + 1) / 2, "routeList", routeList(t, i, j, Calendar.getInstance()));
    }

    /** Stops i..j of trip t that leaves on the origin day; the trip's terminal has no departure (""). */
    private JsonArray routeList(JsonObject t, int i, int j, Calendar origin) {
        JsonArray list = new JsonArray();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        for (int k = i; k <= j; k++) {
            Calendar at = (Calendar) origin.clone();
            at.set(Calendar.HOUR_OF_DAY, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MINUTE, minutes(str(t, "dep")) + call(t, k, 1));
            boolean terminal = k == t.getAsJsonArray("stops").size() - 1;
            list.add(obj("city", stopTitle(t, k), "landmark", stopTitle(t, k), "departureTime", terminal ? "" : fmt.format(at.getTime())));
        }
        return list;
    }

    /** The HTML page: one header per bus type, then a container with that type's rows. */
    private String schedulePage(Map<String, String> form, String base) {
        Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
        for (String type : TYPES) {
            byType.put(type, new ArrayList<>());
        }
        for (JsonObject b : search(form.get("selectStartPlace"), form.get("selectEndPlace"), form.get("txtJourneyDate"), base)) {
            byType.computeIfAbsent(str(b, "busTypeName"), k -> new ArrayList<>()).add(b);
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Search Service</title></head><body>\n");
        boolean none = true;
        for (Map.Entry<String, List<JsonObject>> group : byType.entrySet()) {
            if (group.getValue().isEmpty()) {
                continue;
            }
            none = false;
            h.append("<span class=\"busServiceHeader\">").append(esc(group.getKey())).append(", Services: ").append(group.getValue().size())
                    .append("</span>\n<div class=\"bus-item-details\">\n");
            for (JsonObject b : group.getValue()) {
                List<String> route = new ArrayList<>();
                for (JsonElement r : b.getAsJsonArray("routeList")) {
                    route.add(esc(str(r.getAsJsonObject(), "city")));
                }
                h.append("<div>\n <div class=\"column-one\"><div>").append(esc(str(b, "tripCodeNo"))).append("</div><div><font>")
                        .append(String.join(", ", route)).append("</font></div></div>\n");
                String[][] columns = {{"two", "Departure", "", "departureTimeOrigin"}, {"three", "From", "", "fromStopName"},
                        {"four", "To", "", "tillStopName"}, {"five", "Duration", "Hrs", "journeyHours"}, {"six", "Fare", "Rs", "adultFare"}};
                for (String[] c : columns) {
                    h.append(" <div class=\"column-").append(c[0]).append("\"><div>").append(c[1]).append("</div>")
                            .append(c[2].isEmpty() ? "" : "<div>" + c[2] + "</div>").append("<div>").append(esc(str(b, c[3]))).append("</div></div>\n");
                }
                h.append(" <div class=\"clearfix\"><button>").append(str(b, "seatAvailable")).append("</button></div>\n</div>\n");
            }
            h.append("</div>\n");
        }
        return h.append(none ? "<p>Oops! No direct buses found...</p>\n" : "").append("</body></html>\n").toString();
    }

    private int stopIndex(JsonObject trip, String code) {
        JsonArray st = trip.getAsJsonArray("stops");
        for (int k = 0; k < st.size(); k++) {
            if (code != null && str(find(stops, "id", String.valueOf(call(trip, k, 0))), "code").equalsIgnoreCase(code.trim())) {
                return k;
            }
        }
        return -1;
    }

    /** Field f of the trip's k-th call: 0 stop id, 1 minutes from the origin, 2 km from the origin. */
    private static int call(JsonObject trip, int k, int f) {
        return trip.getAsJsonArray("stops").get(k).getAsJsonArray().get(f).getAsInt();
    }

    private String stopTitle(JsonObject trip, int k) {
        return str(find(stops, "id", String.valueOf(call(trip, k, 0))), "title");
    }

    // ---- stations, places, reviews ----

    /** The Station for a stop id, with the station data where there is some and the review figures. */
    private JsonElement stationJson(String stopId, String base) {
        JsonObject stop = find(stops, "id", stopId), st = find(stations, "stopId", stopId);
        if (stop == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = obj("busStopId", stopId, "busStopTitle", str(stop, "title"), "busStopCode", str(stop, "code"), "description", str(st, "description"));
        if (st != null) {
            JsonArray pl = new JsonArray();
            for (JsonElement id : st.getAsJsonArray("places")) {
                pl.add(placeJson(find(places, "placeId", id.getAsString()), base));
            }
            o.add("images", images(st.getAsJsonArray("images"), base));
            o.add("places", pl);
        }
        return addReviewFigures(o, "stationId", stopId);
    }

    private JsonElement placeJson(JsonObject place, String base) {
        if (place == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = place.deepCopy();
        o.add("images", images(place.getAsJsonArray("images"), base));
        return addReviewFigures(o, "placeId", str(place, "placeId"));
    }

    private static JsonArray images(JsonArray files, String base) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            String url = base + "/images/" + files.get(i).getAsString();
            list.add(obj("imageId", i + 1, "sortOrder", i, "description", "", "imageSmall", url, "imageSmallSize", "48x48",
                    "imageZoom", url, "imageZoomSize", "48x48", "isThumb", i == 0));
        }
        return list;
    }

    private JsonObject addReviewFigures(JsonObject o, String key, String id) {
        List<JsonObject> rs = reviewsOf(key, id);
        o.addProperty("noOfReviews", rs.size());
        o.addProperty("avgRating", rs.isEmpty() ? 0 : aggregate(Collections.singletonList("overallRating"), rs).get("overallRating").getAsDouble());
        return o;
    }

    /** The reviews whose key (stationId, placeId or customerId) is id, newest first. */
    private List<JsonObject> reviewsOf(String key, String id) {
        List<JsonObject> rs = new ArrayList<>();
        for (JsonElement e : reviews) {
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(id)) {
                rs.add(e.getAsJsonObject());
            }
        }
        rs.sort((x, y) -> {
            int byDate = str(y, "reviewDate").compareTo(str(x, "reviewDate"));
            return byDate != 0 ? byDate : y.get("_id").getAsInt() - x.get("_id").getAsInt();
        });
        return rs;
    }

    /** stationRatingReviews, placeRatingReviews: page (0-based, 10 a page) of reviews, the averages, and the token's own rating and review. */
    private JsonObject ratings(boolean station, String id, String token, int page, String base) {
        List<JsonObject> rs = reviewsOf(station ? "stationId" : "placeId", id);
        JsonArray list = new JsonArray();
        for (int k = Math.max(0, page * PAGE); k < Math.min(rs.size(), (page + 1) * PAGE); k++) {
            list.add(reviewJson(rs.get(k), base));
        }
        JsonObject me = find(customers, "sessionToken", token), mine = null;
        for (JsonObject r : rs) {
            mine = mine == null && me != null && str(r, "customerId").equals(str(me, "customerId")) ? r : mine;
        }
        List<String> keys = station ? STATION_RATINGS : PLACE_RATINGS;
        return obj("reviewList", list, "tRating", rs.isEmpty() ? null : aggregate(keys, rs),
                "userRating", mine == null ? null : aggregate(keys, Collections.singletonList(mine)),
                "userReview", mine == null ? null : reviewJson(mine, base));
    }

    private static JsonObject aggregate(List<String> keys, List<JsonObject> rs) {
        JsonObject o = obj("count", rs.size());
        for (String k : keys) {
            double sum = 0;
            for (JsonObject r : rs) {
                sum += num(r, k);
            }
            o.addProperty(k, Math.round(sum / rs.size() * 10) / 10.0);
        }
        return o;
    }

    /** A Review: userPic carries the reviewer's session token, userPicAbsolute the picture (none when anonymous). */
    private JsonObject reviewJson(JsonObject r, String base) {
        JsonObject c = find(customers, "customerId", str(r, "customerId"));
        return obj("_id", r.get("_id"), "overallRating", num(r, "overallRating"), "reviewDate", str(r, "reviewDate"),
                "reviewText", str(r, "reviewText"), "userName", c == null ? "Anonymous" : str(c, "customerName"),
                "userPic", str(c, "sessionToken"), "userPicAbsolute", c == null ? null : base + "/images/user.png",
                "userId", c == null ? "0" : str(c, "customerId"), "gender", str(c, "gender"));
    }

    /** addStationRatingReviews, addPlaceRatingReviews: ADD a review by the objectId customer ("" = anonymous), or EDIT review reviewId. */
    private JsonObject saveReview(boolean station, JsonObject in, String base) {
        String key = station ? "stationId" : "placeId", token = str(in, "objectId");
        JsonObject r = "EDIT".equalsIgnoreCase(str(in, "actionType")) ? find(reviews, "_id", str(in, "reviewId")) : null;
        if (r == null || !r.has(key)) {
            int next = 1;
            for (JsonElement e : reviews) {
                next = Math.max(next, e.getAsJsonObject().get("_id").getAsInt() + 1);
            }
            JsonObject me = find(customers, "sessionToken", token);
            r = obj("_id", next, key, str(in, key), "customerId", me == null ? 0 : me.get("customerId"));
            reviews.add(r);
        }
        r.addProperty("overallRating", num(in, "oRating"));
        for (String k : (station ? STATION_RATINGS : PLACE_RATINGS).subList(1, station ? 4 : 5)) {
            r.addProperty(k, num(in, k));
        }
        r.addProperty("reviewText", str(in, "comment"));
        r.addProperty("reviewDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return ratings(station, str(r, key), token, 0, base);
    }

    // ---- customers ----

    /** Followers of id (side 0) or the customers id follows (side 1), in the order of the edges. */
    private List<JsonObject> edges(String id, int side) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : follows) {
            if (e.getAsJsonArray().get(1 - side).getAsString().equals(id)) {
                list.add(find(customers, "customerId", e.getAsJsonArray().get(side).getAsString()));
            }
        }
        return list;
    }

    /** A Customer with its counts; full adds up to 10 activities (its reviews) and its followings. */
    private JsonObject customerJson(JsonObject c, String base, boolean full) {
        String id = str(c, "customerId");
        JsonObject o = obj("customerPic", base + "/images/user.png", "followersCount", edges(id, 0).size(),
                "followingsCount", edges(id, 1).size(), "reviewsCount", reviewsOf("customerId", id).size(), "followedByMe", false,
                "isFollowedByMe", false, "activities", new JsonArray(), "followings", new JsonArray());
        for (String k : Arrays.asList("customerId", "customerName", "email", "gender", "website", "bio", "sessionToken", "createdAt", "updatedAt")) {
            o.add(k, c.get(k));
        }
        for (JsonObject r : full ? reviewsOf("customerId", id) : Collections.<JsonObject>emptyList()) {
            boolean station = r.has("stationId");
            if (o.getAsJsonArray("activities").size() < PAGE) {
                o.getAsJsonArray("activities").add(obj("id", r.get("_id"), "activityType", station ? "STATION_RATING_REVIEW_CREATED" : "PLACE_RATING_REVIEW_CREATED",
                        "activityTime", str(r, "reviewDate"), "dataPayload", str(r, "reviewText"), "uReviewObj", reviewJson(r, base),
                        station ? "stationObj" : "placeObj", station ? stationJson(str(r, "stationId"), base) : placeJson(find(places, "placeId", str(r, "placeId")), base)));
            }
        }
        for (JsonObject f : full ? edges(id, 1) : Collections.<JsonObject>emptyList()) {
            o.getAsJsonArray("followings").add(customerJson(f, base, false));
        }
        return o;
    }

    /** followers: page (1-based) of the customer's followers and their total. */
    private JsonObject followers(String token, int page, int limit, String base) {
        JsonObject c = find(customers, "sessionToken", token);
        List<JsonObject> all = c == null ? Collections.<JsonObject>emptyList() : edges(str(c, "customerId"), 0);
        JsonArray list = new JsonArray();
        for (int k = (page - 1) * limit; k < Math.min(all.size(), page * limit); k++) {
            list.add(customerJson(all.get(k), base, false));
        }
        return obj("recordsCount", all.size(), "followers", list);
    }

    /** follows: FOLLOW or UNFOLLOW adds or removes the edge customerToken -> targetCustomerToken. */
    private JsonObject follow(JsonObject in) {
        JsonObject me = find(customers, "sessionToken", str(in, "customerToken")), target = find(customers, "sessionToken", str(in, "targetCustomerToken"));
        if (me == null || target == null || me == target) {
            return new JsonObject();
        }
        JsonArray edge = new JsonArray();
        edge.add(me.get("customerId"));
        edge.add(target.get("customerId"));
        for (int k = follows.size() - 1; k >= 0; k--) {
            if (follows.get(k).equals(edge)) {
                follows.remove(k);
            }
        }
        boolean followed = "FOLLOW".equalsIgnoreCase(str(in, "action"));
        if (followed) {
            follows.add(edge);
        }
        return obj("action", str(in, "action"), "followedByMe", followed, "followersCount", edges(str(target, "customerId"), 0).size());
    }

    /** authorize: the customer signed in through (via, provider token), created when new. */
    private JsonObject authorize(String via, String token, String base) {
        long next = 1;
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (!token.isEmpty() && str(c, "via").equalsIgnoreCase(via) && str(c, "authToken").equals(token)) {
                return customerJson(c, base, true);
            }
            next = Math.max(next, c.get("customerId").getAsLong() + 1);
        }
        if (token.isEmpty()) {
            return new JsonObject();
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        String name = via.isEmpty() ? "New" : via.substring(0, 1).toUpperCase(Locale.ROOT) + via.substring(1).toLowerCase(Locale.ROOT);
        JsonObject c = obj("customerId", next, "customerName", name + " user", "email", "", "gender", "", "website", "", "bio", "",
                "sessionToken", "tok-" + UUID.randomUUID().toString().replace("-", ""), "via", via, "authToken", token, "createdAt", now, "updatedAt", now);
        customers.add(c);
        return customerJson(c, base, true);
    }

    /** recentViewHistories: the params format is unknown, so the first path piece or query value that is a session token counts. */
    private JsonObject recentViews(List<String> seg, Map<String, String> params, String base) {
        List<String> words = new ArrayList<>(params.values());
        for (String s : seg) {
            words.addAll(Arrays.asList(s.split("[/&=?]")));
        }
        JsonArray st = new JsonArray(), pl = new JsonArray();
        for (String w : words) {
            if (find(customers, "sessionToken", w) != null && views.containsKey(w)) {
                for (String v : views.get(w)) {
                    JsonElement e = v.startsWith("S:") ? stationJson(v.substring(2), base) : placeJson(find(places, "placeId", v.substring(2)), base);
                    if (!e.isJsonNull()) {
                        (v.startsWith("S:") ? st : pl).add(e);
                    }
                }
                break;
            }
        }
        return obj("stationList", st, "placeList", pl);
    }

    // ---- settings and helpers ----

    /** The settings document; a dataAccessUrl of "SELF" names this server's HTML schedule page. */
    private JsonObject liveSettings(String base) {
        JsonObject s = settings.deepCopy();
        if ("SELF".equals(str(s, "dataAccessUrl"))) {
            s.addProperty("dataAccessUrl", base + "/GSRTCOnline/searchService");
            s.addProperty("dataAccessUrlHost", base.substring("http://".length()));
            s.addProperty("dataAccessUrlOrigin", base);
            s.addProperty("dataAccessUrlReferer", base + "/GSRTCOnline/");
        }
        return s;
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, number, boolean, null or text. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** The first object in arr whose key, as text, equals value (never for a blank value), or null. */
    private static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonElement e : arr) {
            if (value != null && !value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement load(String name) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String at(List<String> seg, int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String clock(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static Calendar parseDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        fmt.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(fmt.parse(date == null ? "" : date.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
