// Backend stand-in for the app's server (used by tests and the start command): the HTTP side. It serves the
// ".action" endpoints (see Api), the share page, the Qiniu-style upload, the uploaded files and the pictures of
// third-party sign-ins (sns/), on 127.0.0.1 only.
package backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Api api = new Api(store);

    private BackendServer(int port) throws IOException {
        store.loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        store.imageBase = imageBaseUrl();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    /** The app's BASE_URL: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The app's IMAGE_BASE_URL: url() + "files/" (an uploaded KEY is served at imageBaseUrl() + KEY). */
    public String imageBaseUrl() {
        return url() + "files/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to this mobile by UserRegister/sendCode.action, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    /** Makes TestUserAction/testUser.action answer success for this user (id, nick or mobile). */
    public void setTester(String user) {
        synchronized (store) {
            Store.User u = store.user(user) != null ? store.user(user) : store.byField("mobile", user);
            if (u != null) {
                store.testers.add(u.id());
            }
        }
    }

    /** A stored user field by its wire name (nick, mobile, password, deviceToken, clientId, message_status, ...), or null. */
    public String userField(String user, String field) {
        synchronized (store) {
            Store.User u = store.user(user) != null ? store.user(user) : store.byField("mobile", user);
            return u == null ? null : field.equals("tags") ? String.join(",", u.tags) : u.f.get(field);
        }
    }

    /** The bytes uploaded under KEY, or null. */
    public byte[] file(String key) {
        synchronized (store) {
            return store.files.get(key);
        }
    }

    /** Saved feedback, one "uid TAB content TAB contact" entry each. */
    public List<String> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    /** Reports, one "activity|user TAB reported id TAB reporter uid" entry each. */
    public List<String> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + b.url() + " (files at " + b.imageBaseUrl() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            int files = path.indexOf("/files/");
            if (files >= 0 && (method.equals("GET") || method.equals("HEAD"))) {
                byte[] data;
                synchronized (store) {
                    data = store.files.get(URLDecoder.decode(path.substring(files + 7), StandardCharsets.UTF_8));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            if (path.contains("/sns/") && (method.equals("GET") || method.equals("HEAD"))) {
                // A third-party sign-in's profile picture (the Umeng stand-in's sns/<id>.png): one colour per id.
                BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics g = picture.getGraphics();
                g.setColor(new Color(path.hashCode() & 0xFFFFFF));
                g.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            if (path.endsWith("/upload") && method.equals("POST")) {
                upload(ex, params);
                return;
            }
            if (path.endsWith("/Activity/share.action") && method.equals("GET")) {
                String page = api.sharePage(params.get("aid"));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>No such post</body></html>" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith(".action")) {
                params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                String[] parts = path.split("/");
                String action = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
                String reply = api.handle(action, params);
                if (reply != null) {
                    send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, "application/json; charset=utf-8",
                    "{\"status\":\"error\",\"error\":\"unknown path\"}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"status\":\"error\",\"error\":\"server failure\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Qiniu stand-in: POST upload?key=KEY&token=TOKEN, body = the raw file bytes. */
    private void upload(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String key = params.get("key");
        String token = params.get("token");
        String reply;
        int code;
        synchronized (store) {
            if (token == null || !store.tokens.contains(token)) {
                code = 401;
                reply = Json.write(Json.obj("error", "bad token"));
            } else if (key == null || key.isEmpty()) {
                code = 400;
                reply = Json.write(Json.obj("error", "no key"));
            } else {
                store.files.put(key, body);
                code = 200;
                // The hash here is the lowercase hex SHA-1 of the uploaded bytes, unlike Qiniu,
                // whose upload reply gives its own etag of the file in URL-safe Base64.
                reply = Json.write(Json.obj("key", key, "hash", sha1(body)));
            }
        }
        send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Parses application/x-www-form-urlencoded text; a bare name with no '=' maps to null. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            m.put(name, eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        } else if (p.endsWith(".amr")) {
            return "audio/amr";
        } else if (p.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
