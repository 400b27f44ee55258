// Stand-in replacement of the app's REST server and blob storage, for running and testing the app
// here. REST calls under /api/ (see Api), blobs under /blob/{container}/{name}, generated profile
// pictures under /images/. Seed data: the class-path resource /competencyserver/seed.json.
package competencyserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CompetencyServer {

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();
    private final Map<String, String> blobTypes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean verbose;

    private CompetencyServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "competency-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static CompetencyServer start(int port) {
        try {
            CompetencyServer server = new CompetencyServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String blobUrl() {
        return "http://127.0.0.1:" + port() + "/blob/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        CompetencyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.verbose = true;
        System.out.println("REST server:  " + server.apiUrl());
        System.out.println("Blob storage: " + server.blobUrl());
        System.out.println("Log in as learner@example.com / learner123 or preceptor@example.com / preceptor123");
        Thread.currentThread().join();
    }

    // ---- what the server holds, for tests (copies) ----

    /** Device registrations after E3 (upsert on UserId + DeviceId) and E4 (delete). */
    public List<JsonObject> getDeviceRegistrations() {
        return copies(store.deviceRegistrations);
    }

    /** Reported issues received by E15: the request body plus Id and time. */
    public List<JsonObject> getReportedIssues() {
        return copies(store.reportedIssues);
    }

    /** Checklist submissions accepted by E9 (not the seeded ones): the body plus id and submittedOn. */
    public List<JsonObject> getSubmissions() {
        return copies(store.accepted);
    }

    /**
     * While set, E9 turns every submission down with this reply (a 200 whose body is not "1", e.g. "0"), as a
     * server that refuses them; null accepts again. For tests of the app's failure handling.
     */
    public void refuseSubmissions(String reply) {
        api.refusal = reply;
    }

    /** Failure reports received by E10: emailid, checklistname, username, filename, orgId, time. */
    public List<JsonObject> getFailureReports() {
        return copies(store.failureReports);
    }

    /** Patient encounters, seeded and saved by E22/E23, as E22/E23 reply them. */
    public List<JsonObject> getEncounters() {
        return copies(store.encounters);
    }

    /** Stored blobs by "container/name". */
    public Map<String, byte[]> getBlobs() {
        synchronized (blobs) {
            return new LinkedHashMap<>(blobs);
        }
    }

    public byte[] getBlob(String container, String name) {
        synchronized (blobs) {
            return blobs.get(container + "/" + name);
        }
    }

    private List<JsonObject> copies(List<JsonObject> items) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : items) out.add(o.deepCopy());
            return out;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        int status = 500;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (lower.startsWith("/api/")) {
                Api.Call c = new Api.Call();
                c.method = method;
                String below = path.substring(5).replaceAll("/+$", "");
                c.path = below.toLowerCase(Locale.ROOT);
                c.segments = below.split("/");
                c.query = query(ex.getRequestURI().getRawQuery());
                c.authorization = ex.getRequestHeaders().getFirst("Authorization");
                c.body = new String(body, StandardCharsets.UTF_8);
                String host = ex.getRequestHeaders().getFirst("Host");
                c.baseUrl = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
                Api.Reply r = api.handle(c);
                status = r.status();
                send(ex, status, r.contentType(), r.body().getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/blob/")) {
                status = blob(ex, method, path.substring(6), body);
            } else if (lower.startsWith("/images/") && method.equals("GET")) {
                status = 200;
                send(ex, status, "image/png", image(path.substring(8)));
            } else {
                status = 404;
                send(ex, status, Api.TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            send(ex, status, Api.TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    private int blob(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        int slash = key.indexOf('/');
        if (slash <= 0 || slash == key.length() - 1) {
            send(ex, 404, Api.TEXT, "expected /blob/{container}/{name}".getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        if (method.equals("PUT")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (blobs) {
                blobs.put(key, body);
                blobTypes.put(key, type == null ? "application/octet-stream" : type);
            }
            send(ex, 201, null, new byte[0]);
            return 201;
        }
        if (method.equals("GET")) {
            byte[] data;
            String type;
            synchronized (blobs) {
                data = blobs.get(key);
                type = blobTypes.get(key);
            }
            if (data == null) {
                send(ex, 404, Api.TEXT, "no such blob".getBytes(StandardCharsets.UTF_8));
                return 404;
            }
            send(ex, 200, type, data);
            return 200;
        }
        send(ex, 405, Api.TEXT, "method not allowed".getBytes(StandardCharsets.UTF_8));
        return 405;
    }

    /** A small generated picture (a head and shoulders on a colour taken from the name). */
    private byte[] image(String name) throws IOException {
        synchronized (images) {
            byte[] png = images.get(name);
            if (png != null) return png;
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
            g.fillRect(0, 0, 96, 96);
            g.setColor(new Color(250, 250, 250));
            g.fillOval(30, 14, 36, 36);
            g.fillOval(14, 56, 68, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
            return png;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
