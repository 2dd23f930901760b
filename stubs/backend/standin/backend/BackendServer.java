// Stand-in for the app's backend (remote config and app feeds), run on this machine for tests and the start command.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Answers GET /config and GET /feeds/{guid} from a catalog file (see catalog.json: the config, the
 * feeds by guid and the apps by package name), honouring "count" (apps per feed). An app's click URL
 * is its "click_url" or else its store page. Serves the icon, screenshot and APK files, the impression
 * URLs the feeds name and the help page, and records every request.
 * Tests change the config or make /config and /feeds fail through putConfig and setFailing.
 */
public class BackendServer {

    public static final String CATALOG = "stubs/backend/catalog.json";

    private final HttpServer server;
    private final JsonObject catalog;
    private final String base;
    private final Map<String, Object> configOverrides = Collections.synchronizedMap(new HashMap<String, Object>());
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean failing;

    private BackendServer(String catalogPath) throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(catalogPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 with an ephemeral port. */
    public static BackendServer start(String catalogPath) throws IOException {
        return new BackendServer(catalogPath);
    }

    public String getUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** A config value answered instead of (or besides) the catalog's. */
    public void putConfig(String key, Object value) {
        configOverrides.put(key, value);
    }

    /** While set, /config and /feeds answer 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Clears the overrides, the failing mode and the recorded requests. */
    public void reset() {
        configOverrides.clear();
        failing = false;
        hits.clear();
    }

    /** Every request so far, as path?query. */
    public List<String> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The decoded query parameter of the last request whose path starts with pathPrefix, or null. */
    public String lastParam(String pathPrefix, String name) {
        List<String> all = getHits();
        for (int i = all.size() - 1; i >= 0; i--) {
            String hit = all.get(i);
            if (hit.startsWith(pathPrefix)) {
                return query(hit).get(name);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String hit = rawQuery == null ? path : path + "?" + rawQuery;
        hits.add(hit);
        try {
            if (failing && (path.equals("/config") || path.startsWith("/feeds/"))) {
                send(exchange, 500, "text/plain", "stand-in failing mode".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/config")) {
                sendJson(exchange, config());
            } else if (path.startsWith("/feeds/")) {
                JsonObject feeds = feedResponse(path.substring("/feeds/".length()), query(hit).get("count"));
                if (feeds == null) {
                    send(exchange, 404, "text/plain", "no such feed".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, feeds);
                }
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.startsWith("/apk/") && apps().has(packageOf(path, ".apk"))) {
                send(exchange, 200, "application/vnd.android.package-archive", apk(packageOf(path, ".apk")));
            } else if (path.startsWith("/click/")) {
                ClickRedirects.redirect(exchange, path);
            } else if (path.equals("/help")) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Help</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/imp")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject config() {
        JsonObject config = withBase(catalog.getAsJsonObject("config")).getAsJsonObject();
        synchronized (configOverrides) {
            for (Map.Entry<String, Object> e : configOverrides.entrySet()) {
                config.add(e.getKey(), new Gson().toJsonTree(e.getValue()));
            }
        }
        return config;
    }

    private JsonObject feedResponse(String guid, String count) throws Exception {
        JsonObject source = catalog.getAsJsonObject("feeds").getAsJsonObject(guid);
        if (source == null) {
            return null;
        }
        int limit = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        JsonObject response = new JsonObject();
        response.add("properties", source.get("properties"));
        JsonArray feeds = new JsonArray();
        for (JsonElement f : source.getAsJsonArray("feeds")) {
            JsonObject feed = f.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", feed.get("id"));
            JsonObject properties = feed.getAsJsonObject("properties").deepCopy();
            properties.addProperty("icon", base + "/img/feed/" + feed.get("id").getAsString() + ".png");
            out.add("properties", properties);
            JsonArray apps = new JsonArray();
            for (JsonElement pkg : feed.getAsJsonArray("apps")) {
                if (apps.size() < limit) {
                    apps.add(app(pkg.getAsString()));
                }
            }
            out.add("apps", apps);
            feeds.add(out);
        }
        response.add("feeds", feeds);
        return response;
    }

    /** An app of a feed, its token (base64 JSON) holding the catalog and delivery data. */
    private JsonObject app(String pkg) throws Exception {
        JsonObject entry = apps().getAsJsonObject(pkg);
        JsonObject app = new JsonObject();
        app.add("name", entry.get("name"));
        app.addProperty("description", entry.get("name").getAsString() + " by " + entry.get("publisher").getAsString());
        app.add("rating", entry.get("rating"));
        JsonObject category = new JsonObject();
        category.add("name", entry.get("category"));
        app.add("category", category);
        app.add("install_count", entry.get("install_count"));
        app.add("publisher", entry.get("publisher"));
        JsonArray assets = new JsonArray();
        assets.add(asset("icon", base + "/img/" + pkg + "/icon.png"));
        assets.add(asset("screenshot", base + "/img/" + pkg + "/screenshot1.png"));
        app.add("assets", assets);
        app.add("properties", new JsonObject());
        app.add("preselect", entry.get("preselect"));

        byte[] apk = apk(pkg);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("delivery_url", base + "/apk/" + pkg + ".apk");
        delivery.add("click_url", entry.has("click_url") ? withBase(entry.get("click_url"))
                : new JsonPrimitive("https://play.google.com/store/apps/details?id=" + pkg));
        delivery.addProperty("impression_url", base + "/imp?app=" + pkg);
        delivery.addProperty("primary_signature", hex(MessageDigest.getInstance("SHA-256").digest(apk)));
        delivery.addProperty("secondary_signature", hex(MessageDigest.getInstance("SHA-1").digest(apk)));
        delivery.add("permissions", entry.get("permissions"));
        delivery.add("version_code", entry.get("version_code"));
        delivery.addProperty("size", apk.length);
        JsonObject method = new JsonObject();
        method.add("type", entry.get("type"));
        method.add("properties", delivery);
        JsonArray methods = new JsonArray();
        methods.add(method);
        JsonObject token = new JsonObject();
        token.addProperty("catalog_app_id", pkg);
        token.add("catalog_id", entry.get("catalog_id"));
        token.add("delivery_methods", methods);
        app.addProperty("token", Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8)));
        return app;
    }

    private JsonObject apps() {
        return catalog.getAsJsonObject("apps");
    }

    private static JsonObject asset(String type, String url) {
        JsonObject asset = new JsonObject();
        asset.addProperty("type", type);
        asset.addProperty("url", url);
        return asset;
    }

    /** Replaces "{base}" in the catalog's strings by this server's address. */
    private JsonElement withBase(JsonElement element) {
        return JsonParser.parseString(element.toString().replace("{base}", base));
    }

    /** The app's APK: a zip naming its package and version code (the same bytes each time). */
    private byte[] apk(String pkg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("package.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write((pkg + "\n" + apps().getAsJsonObject(pkg).get("version_code") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** A solid 48x48 PNG whose colour follows the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String packageOf(String path, String suffix) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
    }

    private static Map<String, String> query(String hit) {
        Map<String, String> params = new HashMap<>();
        int q = hit.indexOf('?');
        if (q >= 0) {
            for (String pair : hit.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return params;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
