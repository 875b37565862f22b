/*
 * Stand-in for every server the app talks to (settings, AB, global config, catalogues, upgrade,
 * H5 config, log upload, ads config). Start it with
 *   java -cp target/classes server.ReplacementServer 18080
 * from the checkout (18080 is the port UrlHostManagerV2 uses by default).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One small HTTP server that answers the app's requests from the files under its data folder:
 * a request for /a/b is answered with data/a/b (an .html file as text/html), or data/a/b.json, or
 * data/a/b/index.json (where {server} in a JSON file stands for the server's own address); any
 * other path gets 404. Every request is recorded for tests.
 */
public class ReplacementServer {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final HttpServer http;
    private final File data;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private ReplacementServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /**
     * Starts the server on port (0: a free one) with the data folder beside this class, and
     * points the app at it.
     */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port, defaultData());
        System.setProperty("faceu.server.url", server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Replacement server at " + server.url() + ", data " + server.data);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        return requests;
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        // The effect catalogue is built from the effect zips (EffectList).
        File file = path.equals("/effect/update") ? new File(data, "effect/zips") : find(path);
        byte[] body = path.equals("/effect/update") ? EffectList.build(file, url())
                : file == null ? new byte[0] : Files.readAllBytes(file.toPath());
        if (file != null && file.getName().endsWith(".json")) {
            // Addresses in the JSON data start with {server}, this server's own address.
            body = new String(body, StandardCharsets.UTF_8).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        if (file != null && (file.getName().endsWith(".json") || path.endsWith("/"))) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (file != null && file.getName().endsWith(".html")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private File find(String path) {
        String relative = path.replaceAll("^/+|/+$", "");
        for (String name : new String[]{relative, relative + ".json", relative + "/index.json"}) {
            File file = new File(data, name);
            if (!name.isEmpty() && file.isFile() && file.toPath().normalize().startsWith(data.toPath())) {
                return file;
            }
        }
        return null;
    }

    /** The data folder, stubs/server/data under the checkout the server is started from. */
    private static File defaultData() {
        return new File("stubs/server/data").getAbsoluteFile();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
