// Stand-in for the transit data server and the directions web service, which can't be had here:
// a small HTTP server on this machine that works out its answers from a timetable file
// (stubs/timetable.csv) and the clock.
//   GET /times/<stop_id>  the station of that stop: stop_info, stop_times_east, stop_times_west
//   GET /stops            every station with its next trains
//   GET /directions/json?origin=lat,lng&destination=lat,lng  the distance between the two points
// Run on its own: java -cp <classes and android-all> transitdata.TransitDataServer PORT [TIMETABLE]
package transitdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitDataServer {

    static final DateTimeFormatter ARRIVAL_FORMAT = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH);
    static final DateTimeFormatter NEXT_TRAIN_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ENGLISH);
    static final int STOP_ID = 0, NAME = 1, LAT = 2, LNG = 3, DIRECTION = 4, MINUTES_ALONG = 5;

    interface Answer {
        JSONObject answer(HttpExchange exchange) throws JSONException;
    }

    /** Stations by name, each with its platforms (one timetable row each), east first. */
    final Map<String, List<String[]>> stations = new LinkedHashMap<String, List<String[]>>();
    final Map<String, String[]> stopsById = new LinkedHashMap<String, String[]>();
    int firstSecond;
    int lastSecond;
    int everySeconds;
    int lineMinutes;
    final HttpServer server;

    public TransitDataServer(int port, BufferedReader timetable) throws IOException {
        for (String line; (line = timetable.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            if (fields[0].equals("first")) {
                firstSecond = LocalTime.parse(fields[1]).toSecondOfDay();
            } else if (fields[0].equals("last")) {
                lastSecond = LocalTime.parse(fields[1]).toSecondOfDay();
            } else if (fields[0].equals("every")) {
                everySeconds = Integer.parseInt(fields[1]) * 60;
            } else {
                stopsById.put(fields[STOP_ID], fields);
                List<String[]> station = stations.computeIfAbsent(fields[NAME], name -> new ArrayList<String[]>());
                station.add(fields[DIRECTION].equals("east") ? 0 : station.size(), fields);
                lineMinutes = Math.max(lineMinutes, Integer.parseInt(fields[MINUTES_ALONG]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve("/times/", exchange -> stopTimes(exchange.getRequestURI().getPath().substring("/times/".length())));
        serve("/stops", exchange -> allStops());
        serve("/directions/json", exchange -> directions(exchange.getRequestURI().getQuery()));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String timetable = args.length > 1 ? args[1] : "stubs/timetable.csv";
        TransitDataServer server = new TransitDataServer(Integer.parseInt(args[0]), Files.newBufferedReader(Paths.get(timetable)));
        System.out.println("Transit data stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(String path, Answer answer) {
        server.createContext(path, exchange -> {
            int status = 200;
            byte[] body = new byte[0];
            try {
                JSONObject json = answer.answer(exchange);
                if (json == null) {
                    status = 404;
                } else {
                    body = json.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException | JSONException e) {
                status = 400;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * The day's arrivals at one platform: trains leave each end of the line from the first to the
     * last time; an eastbound one arrives its minutes along the line later, a westbound one the
     * rest of the line later.
     */
    List<LocalTime> arrivals(String[] stop) {
        int along = Integer.parseInt(stop[MINUTES_ALONG]);
        int offset = (stop[DIRECTION].equals("east") ? along : lineMinutes - along) * 60;
        List<LocalTime> times = new ArrayList<LocalTime>();
        for (int second = firstSecond; second <= lastSecond; second += everySeconds) {
            times.add(LocalTime.ofSecondOfDay((second + offset) % (24 * 3600)));
        }
        return times;
    }

    String[] platform(List<String[]> station, String direction) {
        for (String[] stop : station) {
            if (stop[DIRECTION].equals(direction)) {
                return stop;
            }
        }
        return null;
    }

    /** The next arrival after now at the station's platform of that direction, or "None". */
    String nextTrain(List<String[]> station, String direction) {
        String[] stop = platform(station, direction);
        if (stop != null) {
            LocalTime now = LocalTime.now();
            for (LocalTime time : arrivals(stop)) {
                if (time.isAfter(now)) {
                    return time.format(NEXT_TRAIN_FORMAT);
                }
            }
        }
        return "None";
    }

    JSONObject nextTrains(List<String[]> station) throws JSONException {
        return new JSONObject()
                .put("east_bound", nextTrain(station, "east"))
                .put("west_bound", nextTrain(station, "west"));
    }

    JSONArray stopTimes(List<String[]> station, String direction) throws JSONException {
        JSONArray times = new JSONArray();
        String[] stop = platform(station, direction);
        if (stop != null) {
            for (LocalTime time : arrivals(stop)) {
                times.put(new JSONObject()
                        .put("stop_name", stop[NAME])
                        .put("scheduled_arrival_time", time.format(ARRIVAL_FORMAT))
                        .put("departure_time", time.plusSeconds(30).format(ARRIVAL_FORMAT)));
            }
        }
        return times;
    }

    /**
     * A station with one platform is one stop_info object with its next trains; one with two is
     * two objects, east platform first.
     */
    JSONObject stopTimes(String stopId) throws JSONException {
        String[] stop = stopsById.get(stopId);
        if (stop == null) {
            return null;
        }
        List<String[]> station = stations.get(stop[NAME]);
        JSONArray stopInfo = new JSONArray();
        if (station.size() == 1) {
            stopInfo.put(new JSONObject().put("name", stop[NAME]).put("lat", stop[LAT]).put("lng", stop[LNG])
                    .put("next_train", nextTrains(station)));
        } else {
            for (String[] platform : station) {
                stopInfo.put(new JSONObject().put("stop_name", platform[NAME])
                        .put("stop_lat", platform[LAT]).put("stop_lng", platform[LNG]));
            }
        }
        return new JSONObject()
                .put("stop_info", stopInfo)
                .put("stop_times_east", stopTimes(station, "east"))
                .put("stop_times_west", stopTimes(station, "west"));
    }

    JSONObject allStops() throws JSONException {
        JSONArray stops = new JSONArray();
        for (List<String[]> station : stations.values()) {
            String[] stop = station.get(0);
            stops.put(new JSONObject().put("stop_id", stop[STOP_ID]).put("name", stop[NAME])
                    .put("lat", stop[LAT]).put("lng", stop[LNG]).put("next_train", nextTrains(station)));
        }
        return new JSONObject().put("stops", stops);
    }

    /** The great-circle distance from origin to destination, in miles, as the route's one leg. */
    JSONObject directions(String query) throws JSONException {
        double[] origin = null;
        double[] destination = null;
        for (String parameter : query.split("&")) {
            String[] pair = parameter.split("=");
            if (pair[0].equals("origin")) {
                origin = point(pair[1]);
            } else if (pair[0].equals("destination")) {
                destination = point(pair[1]);
            }
        }
        double lat1 = Math.toRadians(origin[0]), lat2 = Math.toRadians(destination[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(destination[1] - origin[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        // This is a straight great-circle distance, using an Earth radius of 3958.8 miles, unlike
        // the Google Directions web service, which measures the distance along the route it finds.
        double miles = 2 * 3958.8 * Math.asin(Math.sqrt(a));
        JSONObject leg = new JSONObject().put("distance",
                new JSONObject().put("text", String.format(Locale.ENGLISH, "%.1f mi", miles)));
        // No status field is set, unlike the Google Directions web service, whose answers carry
        // one.
        return new JSONObject().put("routes", new JSONArray().put(
                new JSONObject().put("legs", new JSONArray().put(leg))));
    }

    private double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }
}
