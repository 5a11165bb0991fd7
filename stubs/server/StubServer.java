/*
 * Stand-in for the two outside servers the app reads, which can't be reached here: the stations
 * service (GET /vls/v1/stations?contract=NAME&apiKey=KEY) and the about-us data server
 * (GET /aboutapi/about.json, with each app's image at GET /aboutapi/images/NAME.png: the plain
 * placeholder images beside this file). Stations come from stations.json beside this file, keyed by
 * contract name; from one stations request to the next a few bikes move between the open stations of
 * the contract. A request without an apiKey is refused with 403, an unknown contract gets 400. The
 * apps' image_url paths in about.json are served as addresses on this server, on its own port.
 *
 * Run from the project folder (it is compiled with the tests, org.json coming from android-all):
 *   mvn -q test-compile exec:java -Dexec.mainClass=StubServer -Dexec.classpathScope=test -Dexec.args=8089
 * The app is pointed at it by the system properties bikes.stationsUrl and aboutus.updateUrl.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StubServer {

    private final HttpServer server;
    private final JSONObject contracts;
    private final File dataDir;
    private final byte[] about;
    private final Random random = new Random();

    public StubServer(File dataDir, int port) throws Exception {
        contracts = new JSONObject(read(new File(dataDir, "stations.json")));
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JSONObject aboutData = new JSONObject(read(new File(dataDir, "about.json")));
        JSONArray apps = aboutData.getJSONArray("our_apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("image_url", "http://127.0.0.1:" + getPort() + app.getString("image_url"));
        }
        about = aboutData.toString().getBytes(StandardCharsets.UTF_8);
        server.createContext("/vls/v1/stations", this::stations);
        server.createContext("/aboutapi/about.json", ex -> send(ex, 200, about));
        server.createContext("/aboutapi/images/", this::image);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String stationsUrl() {
        return "http://127.0.0.1:" + getPort() + "/vls/v1/stations?contract=";
    }

    public String aboutUrl() {
        return "http://127.0.0.1:" + getPort() + "/aboutapi/about.json";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void stations(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (query.get("apiKey") == null || query.get("apiKey").isEmpty()) {
            send(ex, 403, "{\"error\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray stations = contracts.optJSONArray(String.valueOf(query.get("contract")));
        if (stations == null) {
            send(ex, 400, "{\"error\":\"Unknown contract\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = stations.toString().getBytes(StandardCharsets.UTF_8);
        try {
            moveBikes(stations);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, body);
    }

    private void image(HttpExchange ex) throws IOException {
        File file = new File(dataDir, new File(ex.getRequestURI().getPath()).getName());
        if (!file.getName().endsWith(".png") || !file.isFile()) {
            send(ex, 404, "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()), "image/png");
    }

    /** Takes a bike from one open station that has one and docks it at another with a free stand. */
    private void moveBikes(JSONArray stations) throws JSONException {
        for (int moves = 0; moves < 3; moves++) {
            JSONObject from = stations.getJSONObject(random.nextInt(stations.length()));
            JSONObject to = stations.getJSONObject(random.nextInt(stations.length()));
            if (from == to || !"OPEN".equals(from.getString("status")) || !"OPEN".equals(to.getString("status"))
                    || from.getInt("available_bikes") == 0 || to.getInt("available_bike_stands") == 0) continue;
            from.put("available_bikes", from.getInt("available_bikes") - 1);
            from.put("available_bike_stands", from.getInt("available_bike_stands") + 1);
            to.put("available_bikes", to.getInt("available_bikes") + 1);
            to.put("available_bike_stands", to.getInt("available_bike_stands") - 1);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        send(ex, code, body, "application/json");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File("stubs/server"), args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on " + s.stationsUrl() + " and " + s.aboutUrl());
    }
}
