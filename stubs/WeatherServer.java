/*
 * Stand-in for the weather server that com.zendelor.utils.GlobalWeather asks (the real one can't be
 * had here). Serves GET /weather?lat=..&lon=..&unit=c|f on loopback and answers with the place of a
 * data file nearest to the asked coordinates:
 *   <weather><city>NAME</city><temp>DEGREES</temp><code>0..7</code></weather>
 * in degrees Celsius, or Fahrenheit for unit=f. A request it can't read gets 400 and no body.
 * Start: java stubs/WeatherServer.java [port] [places file]   (defaults: 8600 and stubs/places.csv)
 * Data file lines: name,latitude,longitude,temperature in degrees Celsius,condition code
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8600;
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/places.csv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#"))
                places.add(line.split(","));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather", exchange -> answer(exchange, places));
        server.start();
        System.out.println("Weather stand-in: http://localhost:" + port + "/weather, " + places.size() + " places");
    }

    private static void answer(HttpExchange exchange, List<String[]> places) throws java.io.IOException {
        byte[] body = new byte[0];
        int status = 400;
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));

            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] place : places) {
                double d = distance(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            double temp = Double.parseDouble(nearest[3]);
            if ("f".equals(query.get("unit")))
                temp = temp * 9 / 5 + 32;
            body = ("<weather><city>" + nearest[0].replace("&", "&amp;").replace("<", "&lt;") + "</city><temp>"
                    + Math.round(temp) + "</temp><code>" + nearest[4].trim() + "</code></weather>\n").getBytes(StandardCharsets.UTF_8);
            status = 200;
        } catch (RuntimeException e) {
            // no coordinates, unreadable numbers or no places: 400
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
