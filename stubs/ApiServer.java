/*
 * Stand-in for the provider's API server, which can't be had here. It answers the two calls of
 * org.linphone.api.ApiRequester from the data files beside it (balances.txt, rates.txt).
 * Run from the project's root: java stubs/ApiServer.java 8089
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> balances = read(Path.of("stubs", "balances.txt"));
        Map<String, String> rates = read(Path.of("stubs", "rates.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/app/api/user/balance.php", exchange ->
                answer(exchange, "balance", balances.get(query(exchange, "username"))));
        server.createContext("/app/api/rates/cost.php", exchange -> {
            String destination = query(exchange, "destination");
            String rate = null;
            for (int end = destination.length(); rate == null && end > 0; end--) {
                rate = rates.get(destination.substring(0, end));
            }
            answer(exchange, "rate", rate);
        });
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/app/api/");
    }

    /** Lines of "key value". */
    private static Map<String, String> read(Path file) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2) map.put(fields[0], fields[1]);
        }
        return map;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String field, String value) throws IOException {
        byte[] body = (value == null ? "{\"error\": \"not found\"}" : "{\"" + field + "\": \"" + value + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(value == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
