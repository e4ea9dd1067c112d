package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the app's server, which can't be had here: a keyed store in memory, loaded from a
 * JSON file. GET /api/v2/{kind}[/{key}] answers {"result": data[kind][key]}, POST
 * /api/v2/{kind}/{key} stores the form or JSON body there; anything else is 404.
 */
public class ApiServer {

    private final HttpServer server;
    private final JsonObject data;

    public ApiServer(int port, String dataFile) throws IOException {
        data = new JsonParser().parse(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v2/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/v2/".length()).split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonElement value = data.get(path[0]);
        if (path.length == 2 && value != null && value.isJsonObject()) {
            if (post) value.getAsJsonObject().add(path[1], body(exchange));
            value = value.getAsJsonObject().get(path[1]);
        } else if (path.length != 1 || post) {
            value = null;
        }
        JsonObject answer = new JsonObject();
        answer.add("result", value);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(value == null ? 404 : 200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return new JsonParser().parse(body);
        }
        JsonObject form = new JsonObject();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            form.addProperty(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args[1]);
        server.start();
        System.out.println(server.url());
    }
}
