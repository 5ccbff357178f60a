/**
 * Stand-in for the GIPHY sticker search API (api.giphy.com, an outside web service that can't be
 * reached here): answers /v1/stickers/search?q=KEYWORD with the .gif files of stubs/giphy/stickers
 * whose names hold the keyword, in GIPHY's JSON shape, and serves those files under /stickers/.
 * Start it from the repo root: java stubs/giphy/StickerServer.java [port]
 */
package giphy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StickerServer {

    static File folder = new File("stubs/giphy/stickers");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Sticker server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port: read it from getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/";
        server.createContext("/v1/stickers/search", exchange -> {
            String keyword = "";
            String query = exchange.getRequestURI().getRawQuery();
            // Any api_key or limit parameter is ignored, whereas GIPHY rejects requests without a
            // key and pages its results (25 by default).
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("q=")) {
                    keyword = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).toLowerCase();
                }
            }
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (String name : stickers()) {
                // A plain substring test on the file name, so an empty or missing q returns every
                // sticker, unlike GIPHY's ranked search.
                if (name.toLowerCase().contains(keyword)) {
                    if (json.charAt(json.length() - 1) != '[') {
                        json.append(",");
                    }
                    // Entries carry only id and images.original.url, and the reply has no
                    // pagination or meta objects, both of which GIPHY includes.
                    json.append("{\"id\":\"").append(name, 0, name.length() - 4)
                            .append("\",\"images\":{\"original\":{\"url\":\"").append(base).append(name).append("\"}}}");
                }
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/stickers/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/stickers/".length());
            if (Arrays.asList(stickers()).contains(name)) {
                send(exchange, 200, "image/gif", Files.readAllBytes(new File(folder, name).toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** The .gif names in the folder, read anew on every request. */
    static String[] stickers() {
        String[] names = folder.list((dir, name) -> name.endsWith(".gif"));
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
