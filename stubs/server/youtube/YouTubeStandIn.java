// Stand-in for the YouTube Data API's playlistItems call and for YouTube's image host, which can't
// be reached here: a plain HTTP server on 127.0.0.1 that answers from playlists.txt beside it.
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YouTubeStandIn {
    static final Path HERE = Paths.get("stubs/server/youtube");
    /** Each playlist's videos, in order, as {videoId, title}. */
    final Map<String, List<String[]>> playlists = new HashMap<>();
    /** The ids of every video, whose thumbnails are served. */
    final Set<String> videoIds = new HashSet<>();
    final byte[] thumbnail;
    final HttpServer server;

    /** Starts serving on a free port of 127.0.0.1; see port(). */
    public YouTubeStandIn() throws IOException {
        for (String line : Files.readAllLines(HERE.resolve("playlists.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) {
                String[] f = line.split("\t");
                playlists.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[]{f[1], f[2]});
                videoIds.add(f[1]);
            }
        }
        thumbnail = Files.readAllBytes(HERE.resolve("thumbnail.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        // A proxied thumbnail request names the whole address, so only its path is looked at.
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/youtube/v3/playlistItems")) {
            playlistItems(exchange);
        } else if (parts.length == 4 && parts[1].equals("vi") && videoIds.contains(parts[2])) {
            send(exchange, 200, "image/png", thumbnail);
        } else {
            error(exchange, 404, "notFound");
        }
    }

    void playlistItems(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // No key parameter is required here, while the YouTube Data API rejects playlistItems
        // requests that carry neither an API key nor an OAuth token.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        List<String[]> videos = playlists.get(query.get("playlistId"));
        if (videos == null) {
            error(exchange, 404, "playlistNotFound");
            return;
        }
        int start, max;
        try {
            // pageToken is read as a row offset, and nextPageToken is the next offset as text:
            // with 20 per page, the page from 20 to 40 gives "40". The API's own page tokens are
            // opaque strings that a client must send back as given.
            start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
            max = Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        } catch (NumberFormatException e) {
            error(exchange, 400, "invalidPageToken");
            return;
        }
        if (start < 0 || start > videos.size() || max < 0) {
            error(exchange, 400, "invalidPageToken");
            return;
        }
        int end = Math.min(videos.size(), start + max);
        JSONArray items = new JSONArray();
        try {
            for (String[] video : videos.subList(start, end)) {
                items.put(new JSONObject().put("snippet", new JSONObject().put("title", video[1])
                        .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]))));
            }
            JSONObject answer = new JSONObject().put("kind", "youtube#playlistItemListResponse").put("items", items)
                    .put("pageInfo", new JSONObject().put("totalResults", videos.size()).put("resultsPerPage", max));
            if (end < videos.size()) {
                answer.put("nextPageToken", String.valueOf(end));
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            error(exchange, 500, "backendError");
        }
    }

    void error(HttpExchange exchange, int status, String reason) throws IOException {
        String body = "{\"error\":{\"code\":" + status + ",\"errors\":[{\"reason\":\"" + reason + "\"}]}}";
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
