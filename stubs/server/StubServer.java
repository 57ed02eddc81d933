// Stand-in for the servers the app talks to (its backend, the Firebase node, the subtitle site, the video
// page with the dash-vm link, YouTube's player data, media and poster files): one https server on
// 127.0.0.1 that answers from its data file stubs/server/data.json (system property "stub.data").
package stubserver;

import com.app.codev.mutils.GetText;
import com.app.codev.mutils.MConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class StubServer {
    private static final String PASS = "changeit";
    private static final List<String> TYPES = Arrays.asList("1", "2", "3", "4", "5", "6", "8", "9", "10", "11", "16");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpsServer server;
    private final ExecutorService pool;
    private final Map<String, JsonObject> usersByDid = new HashMap<>();
    private final Map<String, JsonObject> usersByUid = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final List<String> served = new ArrayList<>();
    private final Map<String, SSLContext> contexts = new HashMap<>();
    private final KeyManager[] keys;

    private StubServer() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stub.data", "stubs/server/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub.jks")), PASS.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        keys = kmf.getKeyManagers();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(new SSLContext(new SSLContextSpi() {
            protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) {}
            protected SSLSocketFactory engineGetSocketFactory() { return tls().getSocketFactory(); }
            protected SSLServerSocketFactory engineGetServerSocketFactory() { return tls().getServerSocketFactory(); }
            protected SSLEngine engineCreateSSLEngine() { return tls().createSSLEngine(); }
            protected SSLEngine engineCreateSSLEngine(String host, int port) { return tls().createSSLEngine(host, port); }
            protected SSLSessionContext engineGetServerSessionContext() { return tls().getServerSessionContext(); }
            protected SSLSessionContext engineGetClientSessionContext() { return tls().getClientSessionContext(); }
            protected SSLParameters engineGetDefaultSSLParameters() { return tls().getDefaultSSLParameters(); }
        }, null, "TLS") { }));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The TLS of the provider that comes first now. Robolectric puts Conscrypt first while a test runs,
     * and the JDK's own TLS fails with Conscrypt's key pairs, so each connection uses the current one.
     */
    private synchronized SSLContext tls() {
        try {
            SSLContext now = SSLContext.getInstance("TLS");
            if (!contexts.containsKey(now.getProvider().getName())) {
                now.init(keys, null, null);
                contexts.put(now.getProvider().getName(), now);
            }
            return contexts.get(now.getProvider().getName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void pointAppAt() {
        MConstants.HOST_API = url();
        MConstants.HOST_SUB = url();
        MConstants.HOST_YTB = url();
        System.setProperty("firebase.database.url", url() + "/fb");
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Each decoded /get request: t, uid and the pairs of p. */
    public synchronized List<Map<String, String>> requests() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : requests) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    /** The path and query of each request served, in order (e.g. the media the player opened). */
    public synchronized List<String> served() {
        return new ArrayList<>(served);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            synchronized (this) {
                served.add(x.getRequestURI().toString());
            }
            String path = x.getRequestURI().getPath();
            String[] s = path.substring(1).split("/");
            String name = s.length > 1 ? s[1] : "";
            byte[] zip;
            if (path.equals("/get") && x.getRequestMethod().equals("POST")) {
                Map<String, String> form = new HashMap<>();
                for (String kv : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
                text(x, "application/json", api(form));
            } else if (s[0].equals("fb") && path.endsWith(".json")) {
                // Every method, PUT, PATCH and DELETE included, is answered here as a read of the
                // node at that path in data's firebase object, and query parameters such as
                // shallow or orderBy are ignored; the Firebase REST API would write or remove the
                // node for those methods and apply those parameters. A missing node still gives
                // the JSON null, as Firebase does.
                JsonElement node = data.get("firebase");
                for (String part : path.substring(4, path.length() - 5).split("/")) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
                }
                text(x, "application/json", node == null ? "null" : gson.toJson(node));
            } else if (s[0].equals("subtitles") && subs(name) != null) {
                JsonObject langs = subs(name);
                StringBuilder b = new StringBuilder();
                if (s.length == 2) {
                    for (String lang : langs.keySet()) {
                        b.append("<tr><td class=\"a1\"><a href=\"/subtitles/").append(name).append('/').append(lang.toLowerCase())
                                .append("/1\"><span>").append(lang).append("</span><span>").append(name).append("</span></a></td></tr>");
                    }
                    html(x, "<div class=\"content\"><table><tbody>" + b + "</tbody></table></div>");
                } else if (s.length == 4 && s[3].equals("1") && lang(langs, s[2]) != null) {
                    html(x, "<div class=\"header\"><div class=\"download\"><a href=\"/subtitle/download/" + name + "-"
                            + s[2] + "-1\">Download</a></div></div>");
                } else send(x, 404, "text/plain", new byte[0]);
            } else if (path.matches("/subtitle/download/[^/]+-1") && (zip = zip(s[2].substring(0, s[2].length() - 2))) != null) {
                send(x, 200, "application/zip", zip);
            } else if (s[0].equals("dash") && item(name) != null) {
                html(x, "<script>var player = {\"streams\":[{\"play_url\":\"{base}/media/" + name
                        + ".mp4?x\\u003ddash-vm\"}]};</script>");
            } else if (s[0].equals("watch") && yt(query(x, "v")) != null) {
                // The page holds only a ytInitialPlayerResponse script, with either
                // streamingData.formats copied from data's youtube entry or, when that entry is
                // empty, a playabilityStatus of ERROR; a real YouTube watch page carries far more
                // markup and fields than this.
                JsonArray formats = yt(query(x, "v"));
                JsonObject player = new JsonObject();
                if (formats.size() == 0) {
                    JsonObject status = new JsonObject();
                    status.addProperty("status", "ERROR");
                    player.add("playabilityStatus", status);
                } else {
                    JsonObject streaming = new JsonObject();
                    streaming.add("formats", formats);
                    player.add("streamingData", streaming);
                }
                html(x, "<script>var ytInitialPlayerResponse = " + gson.toJson(player) + ";</script>");
            } else if (s[0].equals("embed") && yt(name) != null) {
                html(x, "<div id=\"player\">" + name + "</div>");
            } else if (s[0].equals("media") && !name.isEmpty()) {
                // Every name under /media/ gets the same 400 bytes from media(), an ftyp box and a
                // zero-filled mdat with no frames, whatever file was asked for; a real media file
                // would have its own content.
                send(x, 200, "video/mp4", media());
            } else if (s[0].equals("img") && !name.isEmpty()) {
                // Every name under /img/ gets the same PNG, decoded from data's png field, in
                // place of the poster that was asked for.
                send(x, 200, "image/png", Base64.getDecoder().decode(data.get("png").getAsString()));
            } else if (s[0].equals("page") && data.getAsJsonObject("pages").has(name)) {
                html(x, data.getAsJsonObject("pages").get(name).getAsString());
            } else {
                send(x, 404, "text/plain", new byte[0]);
            }
        } finally {
            x.close();
        }
    }

    private synchronized String api(Map<String, String> form) {
        return gson.toJson(answer(form));
    }

    private JsonObject answer(Map<String, String> form) {
        String t = form.getOrDefault("t", "").trim();
        String uid = form.getOrDefault("uid", "");
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : (form.containsKey("p") ? GetText.aesDe(form.get("p")) : "").split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        Map<String, String> seen = new LinkedHashMap<>();
        seen.put("t", t);
        seen.put("uid", uid);
        seen.putAll(p);
        requests.add(seen);
        if (!TYPES.contains(t)) return error("unknown request");
        try {
            need(p, "pk");
            switch (t) {
                case "1": return ok(data.get("config"));
                case "3": return ok(data.get("categories"));
                case "6": {
                    String did = need(p, "did");
                    JsonObject user = usersByDid.get(did);
                    if (user == null) {
                        int n = usersByDid.size() + 1;
                        user = new JsonObject();
                        user.addProperty("qid", String.valueOf(1000 + n));
                        user.addProperty("uid", "u" + n);
                        user.addProperty("rs", data.get("startViews").getAsInt());
                        usersByDid.put(did, user);
                        usersByUid.put("u" + n, user);
                    }
                    return ok(user);
                }
                case "2": {
                    JsonArray ids = data.getAsJsonObject("lists").getAsJsonArray(need(p, "k"));
                    if (ids == null) return error("unknown category");
                    JsonArray all = new JsonArray();
                    for (JsonElement id : ids) all.add(item(id.getAsString()));
                    return ok(page(all, p));
                }
                case "8": {
                    String k = need(p, "k").toLowerCase();
                    JsonArray found = new JsonArray();
                    for (JsonElement it : data.getAsJsonArray("items")) {
                        if (it.getAsJsonObject().get("t").getAsString().toLowerCase().contains(k)) found.add(it);
                    }
                    return ok(page(found, p));
                }
                case "4": {
                    JsonElement detail = data.getAsJsonObject("details").get(need(p, "mid"));
                    return detail == null ? error("unknown movie") : ok(detail);
                }
                case "5": {
                    String mid = need(p, "mid"), lind = need(p, "lind");
                    if (chapter(mid, lind) == null) return error("no links");
                    JsonObject links = data.getAsJsonObject("links"), d = new JsonObject();
                    if (links.has(mid)) links = links.getAsJsonObject(mid);
                    d.addProperty("i", mid + "-" + lind);
                    for (String key : new String[]{"l", "da"}) {
                        if (!links.has(key)) continue;
                        JsonArray list = new JsonArray();
                        for (JsonElement q : links.getAsJsonArray(key)) {
                            JsonObject o = q.getAsJsonObject().deepCopy();
                            o.addProperty("u", GetText.aesEn(url() + o.get("u").getAsString().replace("{mid}", mid).replace("{lind}", lind)));
                            list.add(o);
                        }
                        d.add(key, list);
                    }
                    d.addProperty("o", GetText.aesEn(url() + "/dash/" + mid));
                    return ok(d);
                }
                case "10":
                case "9": {
                    String mid = need(p, "mid"), session = uid + "|" + mid + "|" + need(p, "lid") + "|" + p.getOrDefault("lind", "");
                    if (item(mid) == null) return error("unknown movie");
                    if (t.equals("10")) return message(sessions.add(session) ? "view started" : "view already open");
                    return sessions.remove(session) ? message("view closed") : error("no open view");
                }
                case "11": {
                    int amt = Integer.parseInt(need(p, "amt"));
                    JsonObject user = usersByUid.get(uid);
                    if (user == null) return error("unknown user");
                    user.addProperty("rs", user.get("rs").getAsInt() + amt);
                    return ok(user);
                }
                case "16": {
                    Integer.parseInt(need(p, "rt"));
                    Map<String, String> report = new LinkedHashMap<>(p);
                    report.put("uid", uid);
                    reports.add(report);
                    return message("thank you");
                }
                default: return error("unknown request");
            }
        } catch (IllegalArgumentException e) {
            return error("bad request: " + e.getMessage());
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private JsonArray page(JsonArray all, Map<String, String> p) {
        int size = data.get("pageSize").getAsInt(), page = Integer.parseInt(need(p, "page"));
        if (page < 0) throw new IllegalArgumentException("page " + page);
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject item(String id) {
        for (JsonElement it : data.getAsJsonArray("items")) {
            if (it.getAsJsonObject().get("id").getAsString().equals(id)) return it.getAsJsonObject();
        }
        return null;
    }

    private JsonObject chapter(String mid, String lind) {
        JsonObject detail = data.getAsJsonObject("details").getAsJsonObject(mid);
        if (detail != null) {
            for (JsonElement e : detail.getAsJsonArray("e")) {
                if (e.getAsJsonObject().get("i").getAsString().equals(lind)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject subs(String slug) {
        return data.getAsJsonObject("subtitles").getAsJsonObject(slug);
    }

    private static String lang(JsonObject langs, String lower) {
        for (String lang : langs.keySet()) if (lang.toLowerCase().equals(lower)) return lang;
        return null;
    }

    private JsonArray yt(String id) {
        return id == null ? null : data.getAsJsonObject("youtube").getAsJsonArray(id);
    }

    private static String query(HttpExchange x, String key) {
        String q = x.getRequestURI().getQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        }
        return null;
    }

    /** A zip holding "slug.srt" for a known "slug-language"; null when there is none. */
    private byte[] zip(String slugLang) throws IOException {
        int dash = slugLang.lastIndexOf('-');
        JsonObject langs = dash > 0 ? subs(slugLang.substring(0, dash)) : null;
        String lang = langs == null ? null : lang(langs, slugLang.substring(dash + 1));
        if (lang == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(slugLang.substring(0, dash) + ".srt"));
            zip.write(langs.get(lang).getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** An "ftyp" box and a zero-filled "mdat" box: 400 bytes that look like an MP4 file. */
    private static byte[] media() {
        byte[] b = new byte[400];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
                0, 0, 1, 120, 'm', 'd', 'a', 't'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    private JsonObject ok(JsonElement d) {
        JsonObject o = message("");
        o.add("d", d);
        return o;
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("r", 1);
        o.addProperty("m", m);
        return o;
    }

    private static JsonObject error(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("r", 0);
        o.addProperty("m", m);
        return o;
    }

    private void html(HttpExchange x, String body) throws IOException {
        text(x, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private void text(HttpExchange x, String type, String body) throws IOException {
        send(x, 200, type + "; charset=utf-8", body.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
