// Stand-in server (replaces the app's remote hosts): one HTTP/HTTPS handler that dispatches on the path.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Server implements HttpHandler, StandIn.Control {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Map<String, String> TYPES = Map.of("html", "text/html; charset=utf-8",
            "json", "application/json; charset=utf-8", "xml", "text/xml; charset=utf-8", "jpg", "image/jpeg",
            "png", "image/png", "mp3", "audio/mpeg", "zip", "application/zip",
            "apk", "application/vnd.android.package-archive");

    private final Data data;
    private final Api api;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> tampered = ConcurrentHashMap.newKeySet();
    private volatile String ipText;

    Server(File dataDir) throws Exception {
        data = new Data(dataDir);
        api = new Api(data);
    }

    @Override
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    @Override
    public void reset() {
        log.clear();
        tampered.clear();
        ipText = null;
        api.reset();
    }

    @Override
    public void setAppVersion(String version, int isForce) {
        api.setAppVersion(version, isForce);
    }

    @Override
    public void tamper(String urlPath) {
        tampered.add(urlPath);
    }

    @Override
    public void ipReply(String text) {
        ipText = text;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            StringBuilder line = new StringBuilder(method + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + host + path);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean get = method.equals("GET") || method.equals("HEAD");
            String page = data.json.getAsJsonObject("web").has(path) ? Data.str(data.json.getAsJsonObject("web"), path) : null;
            if (method.equals("POST") && path.equals("/dc/active")) {
                String reply = api.dcActive(body, line);
                send(ex, line, 200, TYPES.get("json"), reply.getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/book/bookInfo.action")) {
                String reply = api.bookInfo(query(ex.getRequestURI().getRawQuery()));
                send(ex, line, 200, TYPES.get("json"), reply.getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/cityjson")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                String text = ipText != null ? ipText : "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"本地\"};";
                send(ex, line, 200, "application/javascript; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (get && page != null && data.files.containsKey(page)) {
                send(ex, line, 200, TYPES.get("html"), data.files.get(page));
            } else if (get && data.files.containsKey(path)) {
                file(ex, line, path);
            } else {
                send(ex, line, 404, "text/plain; charset=utf-8", ("no such resource: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A data file, honouring "Range: bytes=a-", "bytes=a-b" and "bytes=-n". */
    private void file(HttpExchange ex, StringBuilder line, String path) throws IOException {
        byte[] b = data.files.get(path);
        // Once tamper(path) has been called for this path, a copy is served with one bit of its
        // middle byte flipped, while the stored array stays unchanged. A real host serves the file
        // as stored, so only here do the served MD5 and ETag differ from the data's.
        if (tampered.contains(path) && b.length > 0) {
            b = b.clone();
            b[b.length / 2] ^= 0x20;
        }
        String type = TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT), "application/octet-stream");
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", "\"" + Api.md5Hex(b) + "\"");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.replace(" ", ""));
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, line, 200, type, b);
            return;
        }
        long from;
        long to = b.length - 1;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, b.length - Long.parseLong(m.group(2)));
        } else {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
        }
        if (from > to) {
            h.set("Content-Range", "bytes */" + b.length);
            send(ex, line, 416, type, new byte[0]);
            return;
        }
        h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(b, (int) from, part, 0, part.length);
        send(ex, line, 206, type, part);
    }

    /** Logs the request line, then answers with a Content-Length body (none for HEAD). */
    private void send(HttpExchange ex, StringBuilder line, int code, String type, byte[] body) throws IOException {
        log.add(line.toString());
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
