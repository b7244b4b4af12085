// Stand-in for the app's two backends, run by the tests and the start command, never by the app:
// one small HTTP server on this machine answering for media.example (the video list, likes, views,
// posters) and rewards-backend.example (transactions, wallets), told apart by the Host header. Its
// state lives in memory, seeded with the videos in videos.tsv. The app keeps its URLs; the JVM's
// http.proxyHost/http.proxyPort setting sends its plain-http calls here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final int PAGE_SIZE = 5;

    static class Video {
        String vid, title, url, thumbnail;
        int likes, views, downloads;
    }

    private final HttpServer server;
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> transactions = new HashMap<>();
    private final Map<String, BigDecimal> wallets = new HashMap<>();

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/videos.tsv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.split("\t");
            Video video = new Video();
            video.vid = f[0];
            video.title = f[1];
            video.url = f[2];
            video.thumbnail = f[3];
            video.likes = Integer.parseInt(f[4]);
            video.views = Integer.parseInt(f[5]);
            video.downloads = Integer.parseInt(f[6]);
            videos.put(video.vid, video);
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a fresh server on a free loopback port and points the JVM's http proxy at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int likes(String vid) {
        return videos.get(vid).likes;
    }

    public synchronized int views(String vid) {
        return videos.get(vid).views;
    }

    public synchronized List<Map<String, String>> transactions(String userId) {
        return new ArrayList<>(transactions.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized BigDecimal wallet(String userId) {
        return wallets.getOrDefault(userId, BigDecimal.ZERO);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (host.equals("media.example") && path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
            } else if (host.equals("media.example") && path.equals("/api/video_list")) {
                videoList(exchange, params);
            } else if (host.equals("media.example") && path.equals("/api/video_like_count")) {
                count(exchange, params, true);
            } else if (host.equals("media.example") && path.equals("/api/video_view_count")) {
                count(exchange, params, false);
            } else if (host.equals("rewards-backend.example") && path.equals("/rewards/api/post_user_transaction_add")) {
                transactionAdd(exchange, params);
            } else if (host.equals("rewards-backend.example") && path.equals("/rewards/api/post_user_wallet_update")) {
                walletUpdate(exchange, params);
            } else {
                error(exchange, 404, "No such page: " + host + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void videoList(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        if (missing(exchange, params, "api_key", "page")) {
            return;
        }
        int page;
        try {
            page = Integer.parseInt(params.get("page"));
        } catch (NumberFormatException e) {
            error(exchange, 400, "page must be a number");
            return;
        }
        JSONArray data = new JSONArray();
        List<Video> all = new ArrayList<>(videos.values());
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Video video = all.get(i);
            data.put(new JSONObject().put("vid", video.vid).put("video_title", video.title)
                    .put("video_url", video.url).put("video_thumbnail", video.thumbnail)
                    .put("likes", video.likes).put("view", video.views).put("down", video.downloads));
        }
        reply(exchange, 200, new JSONObject().put("JSON_DATA", data));
    }

    // Each like call adds one like, each view call one view; the reply carries the new count.
    private void count(HttpExchange exchange, Map<String, String> params, boolean like) throws IOException, JSONException {
        if (missing(exchange, params, "api_key", "video_id")) {
            return;
        }
        Video video = videos.get(params.get("video_id"));
        if (video == null) {
            error(exchange, 404, "No such video: " + params.get("video_id"));
            return;
        }
        JSONObject entry = new JSONObject().put("status", "1");
        if (like) {
            video.likes++;
            entry.put("count", video.likes).put("likes", video.likes).put("message", "Like count updated");
        } else {
            video.views++;
            entry.put("count", video.views).put("message", "View recorded");
        }
        reply(exchange, 200, new JSONObject().put("JSON_DATA", new JSONArray().put(entry)));
    }

    private void transactionAdd(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        if (missing(exchange, params, "user_id", "type", "date", "money")) {
            return;
        }
        transactions.computeIfAbsent(params.get("user_id"), k -> new ArrayList<>()).add(params);
        success(exchange, "Transaction added");
    }

    private void walletUpdate(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        if (missing(exchange, params, "user_id", "wallet")) {
            return;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("wallet"));
        } catch (NumberFormatException e) {
            error(exchange, 400, "wallet must be an amount");
            return;
        }
        wallets.merge(params.get("user_id"), amount, BigDecimal::add);
        success(exchange, "Wallet updated");
    }

    // A poster: a plain image in a colour of its own for each stored thumbnail.
    private void image(HttpExchange exchange, String name) throws IOException, JSONException {
        for (Video video : videos.values()) {
            if (video.thumbnail.equals(name)) {
                BufferedImage poster = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 36; y++) {
                        poster.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(poster, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        error(exchange, 404, "No such image: " + name);
    }

    private boolean missing(HttpExchange exchange, Map<String, String> params, String... names)
            throws IOException, JSONException {
        for (String name : names) {
            if (params.getOrDefault(name, "").isEmpty()) {
                error(exchange, 400, name + " is required");
                return true;
            }
        }
        return false;
    }

    private void success(HttpExchange exchange, String msg) throws IOException, JSONException {
        JSONObject entry = new JSONObject().put("msg", msg).put("success", "1");
        reply(exchange, 200, new JSONObject().put("JSON_DATA", new JSONArray().put(entry)));
    }

    private void error(HttpExchange exchange, int code, String msg) throws IOException, JSONException {
        reply(exchange, code, new JSONObject().put("msg", msg));
    }

    private void reply(HttpExchange exchange, int code, JSONObject body) throws IOException {
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
