/*
 * Stand-in for the cell location services the app asks (Mozilla and Google geolocate, Yandex
 * geolocation), which can't be reached from here. It looks each requested cell up in a tower
 * table and answers in that service's shape: a known cell gives its position and accuracy, an
 * unknown one the service's not-found answer.
 *
 * Run: java stubs/locator/LocatorServer.java [towers.csv] [port]
 * and point the app at it with -Dcelltowerlocator.server=http://127.0.0.1:PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocatorServer {

    /** mcc/mnc/lac/cellid -> {lat, lon, accuracy} */
    private final Map<String, double[]> towers = new HashMap<>();

    LocatorServer(String table) throws IOException {
        for (String line : Files.readAllLines(Paths.get(table), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(",");
            if (f.length < 7 || !f[0].matches("\\d+")) continue;
            towers.put(key(f[0], f[1], f[2], f[3]), new double[]{
                    Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])});
        }
    }

    private static String key(Object mcc, Object mnc, Object lac, Object cellId) {
        return Integer.parseInt(mcc.toString().trim()) + "/" + Integer.parseInt(mnc.toString().trim()) + "/"
                + Integer.parseInt(lac.toString().trim()) + "/" + Integer.parseInt(cellId.toString().trim());
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The first requested cell that the table knows, or null. */
    private double[] find(String json, String mcc, String mnc, String lac, String cellId) {
        // The answer comes from the first listed cell the table knows, alone. The other cells in
        // the request never move or refine it, unlike the public services, which weigh every cell
        // and signal sent.
        for (String cell : json.split("\\}")) {
            if (field(cell, cellId) == null) continue;
            double[] tower = towers.get(key(field(cell, mcc), field(cell, mnc), field(cell, lac), field(cell, cellId)));
            if (tower != null) return tower;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Mozilla and Google: geolocate JSON with cellTowers. */
    private void geolocate(HttpExchange exchange) throws IOException {
        // The query string, with any API key, is never read, so a request is answered whatever key
        // it carries. The public services refuse a missing or invalid key.
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        double[] tower = find(json, "mobileCountryCode", "mobileNetworkCode", "locationAreaCode", "cellId");
        if (tower == null) {
            send(exchange, 404, "{\"error\":{\"errors\":[{\"domain\":\"geolocation\",\"reason\":\"notFound\","
                    + "\"message\":\"Not found\"}],\"code\":404,\"message\":\"Not found\"}}");
        } else {
            send(exchange, 200, String.format(Locale.US, "{\"location\":{\"lat\":%.7f,\"lng\":%.7f},\"accuracy\":%s}",
                    tower[0], tower[1], tower[2]));
        }
    }

    /** Yandex: form field json= with gsm_cells. */
    private void yandex(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = form.startsWith("json=") ? form.substring(5) : form;
        if (json.contains("%7B")) json = URLDecoder.decode(json, StandardCharsets.UTF_8);
        double[] tower = find(json, "countrycode", "operatorid", "lac", "cellid");
        if (tower == null) {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
        } else {
            send(exchange, 200, String.format(Locale.US, "{\"position\":{\"latitude\":%.7f,\"longitude\":%.7f,"
                    + "\"altitude\":0.0,\"precision\":%s,\"type\":\"gsm\"}}", tower[0], tower[1], tower[2]));
        }
    }

    public static void main(String[] args) throws IOException {
        String table = args.length > 0 ? args[0] : "stubs/locator/towers.csv";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        LocatorServer locator = new LocatorServer(table);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/geolocate", locator::geolocate);
        server.createContext("/geolocation/v1/geolocate", locator::geolocate);
        server.createContext("/geolocation", locator::yandex);
        server.start();
        System.out.println("Locator stand-in on http://127.0.0.1:" + port + " with " + locator.towers.size() + " towers");
    }
}
