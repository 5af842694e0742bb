// Stand-in for the program's backend, which can't be had: the ad-config endpoint (AdConfigApi) and the event
// endpoints (ClockUtils, EventQueue). A JDK HTTP server on 127.0.0.1 that answers each path from a JSON file
// ({"/path": answer, ...}, read again on every request; 404 for a path it lacks) and keeps every request it receives.
// ETag: each answer has one (a hash of its text), sent as the ETag header and, in an object answer that has none,
// as its "etag" field; an unchanged answer keeps its ETag, so a client that sent it (If-None-Match) keeps its copy.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public final class BackendServer implements AutoCloseable {
    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String ifNoneMatch;
        public final String body;

        Received(String method, String path, String ifNoneMatch, String body) {
            this.method = method;
            this.path = path;
            this.ifNoneMatch = ifNoneMatch;
            this.body = body;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final File answers;
    private final HttpServer http;
    private volatile boolean print;

    /** Serves [answers] on 127.0.0.1 at [port] (0: any free port). */
    public BackendServer(File answers, int port) throws IOException {
        this.answers = answers;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Received(exchange.getRequestMethod(), path, ifNoneMatch, body));
        if (print) System.out.println("received " + exchange.getRequestMethod() + " " + path + " " + body);
        Object answer = null;
        try {
            answer = new JSONObject(new String(Files.readAllBytes(answers.toPath()), StandardCharsets.UTF_8)).opt(path);
        } catch (Exception e) {
            System.err.println("BackendServer: can't read " + answers + ": " + e);
        }
        String text = String.valueOf(answer == null ? "{}" : answer);
        if (answer != null) {
            String etag = etag(text.getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("ETag", etag);
            if (answer instanceof JSONObject && !((JSONObject) answer).has("etag")) {
                try {
                    text = new JSONObject(text).put("etag", etag).toString();
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** Runs it on its own, printing what it receives: {@code BackendServer answers.json [port]}. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.print = true;
        System.out.println("BackendServer on " + server.url("/"));
    }
}
