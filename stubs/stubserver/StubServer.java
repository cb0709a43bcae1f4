// Test stand-in for the remote services the app talks to: the YouTube Data API v3 (playlistItems, search,
// videos) and the in-house ad server (/api/ad/random, /api/ad/click). Every answer is computed from
// videos.json / ads.json and the request; nothing is canned. Listens on 127.0.0.1 with an ephemeral port.
// As on YouTube, a private video stays in its playlists, but the videos endpoint leaves it out.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    private static StubServer instance;

    private final HttpServer server;
    private final List<JSONObject> videos = new ArrayList<>(); // newest first
    private final Map<String, JSONObject> byId = new HashMap<>();
    private volatile List<JSONObject> ads = new ArrayList<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private record Reply(int code, JSONObject body) {}

    /** Starts the server once (per class loader) and returns it; later calls return the same instance. */
    public static synchronized StubServer start(File dataDir) {
        if (instance == null) {
            try {
                instance = new StubServer(dataDir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("Bad stub data in " + dataDir, e);
            }
        }
        return instance;
    }

    private StubServer(File dir) throws Exception {
        JSONArray v = read(new File(dir, "videos.json")).getJSONArray("videos");
        for (int i = 0; i < v.length(); i++) {
            videos.add(v.getJSONObject(i));
            byId.put(v.getJSONObject(i).optString("id"), v.getJSONObject(i));
        }
        videos.sort((a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
        setAds(read(new File(dir, "ads.json")).getJSONArray("ads"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ThreadFactory daemons = r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
        server.setExecutor(Executors.newCachedThreadPool(daemons));
        server.createContext("/", this::handle);
        // The JDK's HTTP-Dispatcher thread inherits daemon status from the thread calling start().
        Thread starter = daemons.newThread(server::start);
        starter.start();
        starter.join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces the ads the server holds, as the ad server's admin would. */
    public void setAds(JSONArray list) throws Exception {
        List<JSONObject> next = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) next.add(list.getJSONObject(i));
        ads = next;
    }

    /** Clicks logged for this ad unit and ad id. */
    public int clicks(String adUnitId, String adId) {
        return clicks.getOrDefault(adUnitId + "|" + adId, 0);
    }

    /** Requests received whose path equals {@code path}, e.g. "/youtube/v3/playlistItems". */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private static JSONObject read(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.merge(path, 1, Integer::sum);
        int code;
        String body;
        try {
            // No API key or token is checked here, whereas YouTube rejects Data API requests that
            // carry neither a key nor an OAuth token.
            Reply r = route(path, query(ex.getRequestURI().getRawQuery()));
            code = r.code();
            body = r.body().toString();
        } catch (IllegalArgumentException e) { // bad number or bad %-escape
            code = 400;
            body = "{\"error\":{\"code\":400,\"message\":\"Bad request\"}}";
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "{\"error\":{\"code\":500,\"message\":\"Stub failure\"}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "/youtube/v3/playlistItems": {
                String pl = q.getOrDefault("playlistId", "");
                // An unknown playlistId gives an empty page with status 200 here, where YouTube
                // answers 404 for a playlist it cannot find.
                return page("playlistItems|" + pl, v -> contains(v.optJSONArray("playlists"), pl), q, false);
            }
            case "/youtube/v3/search": {
                String ch = q.get("channelId"), text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                // When channelId is given, q is ignored here, whereas YouTube applies both filters
                // together.
                if (ch != null) return page("channel|" + ch, v -> ch.equals(v.optString("channel")), q, true);
                return page("q|" + text, v -> !text.isEmpty()
                        && v.optString("title").toLowerCase(Locale.ROOT).contains(text), q, true);
            }
            case "/youtube/v3/videos": {
                JSONArray items = new JSONArray();
                // The id is in the answer unless a fields filter leaves it out of items(...).
                String fields = q.get("fields");
                // Only whether id appears inside items(...) is honoured, and pageInfo and
                // contentDetails are sent regardless, whereas YouTube applies the whole fields
                // filter to the whole response.
                boolean withId = fields == null || fields.matches(".*items\\(([^()]*,)?id[,)].*");
                for (String id : q.getOrDefault("id", "").split(",")) {
                    JSONObject v = byId.get(id.trim());
                    if (v == null || v.optBoolean("private")) continue;
                    // The part parameter is ignored, so each item carries only id and
                    // contentDetails.duration, whereas YouTube returns just the parts requested,
                    // such as snippet.
                    items.put(new JSONObject().put("id", withId ? v.optString("id") : null)
                            .put("contentDetails", new JSONObject().put("duration", v.optString("duration"))));
                }
                return new Reply(200, new JSONObject()
                        .put("pageInfo", new JSONObject().put("totalResults", items.length())).put("items", items));
            }
            case "/api/ad/random": {
                List<JSONObject> hits = adsOf(q.getOrDefault("ad_unit_id", ""));
                if (hits.isEmpty()) return new Reply(200, new JSONObject().put("result", JSONObject.NULL));
                JSONObject ad = new JSONObject(hits.get(ThreadLocalRandom.current().nextInt(hits.size())).toString());
                ad.remove("ad_unit_id");
                return new Reply(200, new JSONObject().put("result", ad));
            }
            case "/api/ad/click": {
                String unit = q.getOrDefault("ad_unit_id", ""), adId = q.getOrDefault("ad_id", "");
                for (JSONObject ad : adsOf(unit)) {
                    if (!adId.equals(ad.optString("id"))) continue;
                    int n = clicks.merge(unit + "|" + adId, 1, Integer::sum);
                    return new Reply(200, new JSONObject().put("result", new JSONObject()
                            .put("ad_unit_id", unit).put("ad_id", ad.opt("id")).put("clicks", n)));
                }
                return new Reply(404, new JSONObject().put("result", JSONObject.NULL));
            }
            default:
                return error(404, "Not found: " + path);
        }
    }

    /**
     * One page of the videos matching {@code match}, newest first. Page tokens are "OFFSET-HASH", where HASH is
     * the hex hashCode of {@code filter} (endpoint + filter value), so a token only works for its own query.
     */
    private Reply page(String filter, Predicate<JSONObject> match, Map<String, String> q, boolean search)
            throws Exception {
        List<JSONObject> hits = new ArrayList<>();
        // Matches are always newest first, also for search, whose default order on YouTube is
        // relevance.
        for (JSONObject v : videos) if (match.test(v)) hits.add(v);
        int max = Math.max(0, Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5"))));
        String hash = Integer.toHexString(filter.hashCode()), token = q.getOrDefault("pageToken", "");
        int off = 0;
        if (!token.isEmpty()) {
            int dash = token.lastIndexOf('-');
            try {
                off = dash > 0 && token.substring(dash + 1).equals(hash) ? Integer.parseInt(token.substring(0, dash)) : -1;
            } catch (NumberFormatException e) {
                off = -1;
            }
            if (off < 0 || off > hits.size()) return error(400, "Invalid page token");
        }
        int end = Math.min(hits.size(), off + max);
        JSONArray items = new JSONArray();
        for (JSONObject v : hits.subList(off, end)) {
            JSONObject snippet = new JSONObject().put("title", v.optString("title"))
                    .put("publishedAt", v.optString("publishedAt")).put("thumbnails", new JSONObject()
                            .put("medium", new JSONObject().put("url", v.optString("thumbnail"))));
            JSONObject id = new JSONObject().put("videoId", v.optString("id"));
            items.put(search ? new JSONObject().put("id", id).put("snippet", snippet)
                    : new JSONObject().put("snippet", snippet.put("resourceId", id)));
        }
        JSONObject body = new JSONObject()
                .put("pageInfo", new JSONObject().put("totalResults", hits.size())).put("items", items);
        if (end < hits.size()) body.put("nextPageToken", end + "-" + hash);
        return new Reply(200, body);
    }

    private List<JSONObject> adsOf(String unit) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ad : ads) if (unit.equals(ad.optString("ad_unit_id"))) out.add(ad);
        return out;
    }

    private static boolean contains(JSONArray arr, String s) {
        for (int i = 0; arr != null && i < arr.length(); i++) if (s.equals(arr.optString(i))) return true;
        return false;
    }

    private static Reply error(int code, String message) throws Exception {
        return new Reply(code, new JSONObject()
                .put("error", new JSONObject().put("code", code).put("message", message)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
