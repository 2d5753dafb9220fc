/*
 * Stand-in for the app's backend, which can't be had here: a small working server written from the
 * app's callers (network/ApiService.java). It keeps its state in memory and computes every answer
 * from it. It runs on the JDK's com.sun.net.httpserver, on 127.0.0.1 only, and answers the relative
 * paths the app appends to ApiClient.getServerUrl() ("auth/login.php", "uploads/...").
 *
 * Replies are JSON keyed by the Java field names of the app's DTOs and models (the app's own model
 * classes are used for users), with a "message" the app may toast. A request that needs a user reads
 * the token from "Authorization: Bearer <token>" (what ApiClient sends); without a valid one it gets
 * 401 {success:false, message}. Each area of the API is a class that registers its routes here.
 *
 * Start alone: see README.md (main below: port, then the admin's phone, e-mail and password).
 */
package com.jallaro.fr.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jallaro.fr.model.AppNotification;
import com.jallaro.fr.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the object to send as JSON, or throws Fail. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Ends a request with this HTTP code and {success:false, message}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A user as the server keeps it: the app's User plus what only the server knows. */
    public static class Account {
        public final User user = new User();
        public String password;
        public String token;
        public String resetCode;
        public String fcmToken;
    }

    /** One request: query, form and multipart text fields in params; file parts in files. */
    public class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        final String token;

        Req(String method, String path, String token) {
            this.method = method;
            this.path = path;
            this.token = token;
        }

        /** The field, or null when it was not sent. */
        public String str(String key) {
            return params.get(key);
        }

        /** The field, trimmed; a 400 when it is missing or blank. */
        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "Champ requis manquant : " + key);
            return v.trim();
        }

        public int integer(String key, int fallback) {
            String v = params.get(key);
            try {
                return v == null || v.trim().isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The caller's account: 401 without a valid token, for a deleted or a blocked user. */
        public Account user() {
            Integer id = token == null ? null : tokens.get(token);
            if (id == null) throw new Fail(401, "Unauthorized: invalid or missing token");
            Account a = accounts.get(id);
            if (a == null) throw new Fail(401, "User not found");
            if (a.user.is_blocked) throw new Fail(401, "Your account is blocked");
            return a;
        }

        /** The caller's account when it is an admin's; 403 otherwise. */
        public Account admin() {
            Account a = user();
            if (!isAdmin(a)) throw new Fail(403, "Réservé aux administrateurs");
            return a;
        }
    }

    public final Gson gson = new GsonBuilder().create();
    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Every user's notifications, newest last; the areas add them through notify. */
    public final List<AppNotification> notifications = new ArrayList<>();
    /** Every request line served, in order ("GET uploads/audio/a.mp3"). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final String adminPhone, adminEmail, adminPassword;
    private HttpServer http;

    public StubServer(String adminPhone, String adminEmail, String adminPassword) {
        this.adminPhone = adminPhone;
        this.adminEmail = adminEmail;
        this.adminPassword = adminPassword;
        reset();
    }

    /** Drops all state and starts again with the admin account alone. */
    public synchronized void reset() {
        routes.clear();
        accounts.clear();
        tokens.clear();
        notifications.clear();
        files.clear();
        counters.clear();
        log.clear();
        Account admin = newAccount(adminPhone, adminEmail, adminPassword);
        admin.user.firstname = "Admin";
        admin.user.lastname = "Jallaro";
        admin.user.role = "admin";
        admin.user.member_status = "member";
        new AuthArea(this);
        new InfoArea(this);
        new ProfileArea(this);
        new MembersArea(this);
        new NotificationsArea(this);
        new FeedArea(this);
        new ChatArea(this);
        new SermonsArea(this);
        new GamesArea(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Listens on 127.0.0.1:port (0: any free port). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The base URL the app takes as its server URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ── state helpers for the areas ───────────────────────────────────────────

    public synchronized int nextId(String kind) {
        int id = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, id);
        return id;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static boolean isAdmin(Account a) {
        return "admin".equals(a.user.role);
    }

    /** A new account with a fresh token; role "user" unless the caller changes it. */
    public Account newAccount(String phone, String email, String password) {
        Account a = new Account();
        a.user.id = nextId("user");
        a.user.phone = phone;
        a.user.email = email;
        a.user.role = "user";
        a.user.member_status = "visitor";
        a.user.show_profile_photo = true; // no screen edits it; the app keeps it on by default
        a.user.created_at = now();
        a.password = password;
        a.token = UUID.randomUUID().toString();
        accounts.put(a.user.id, a);
        tokens.put(a.token, a.user.id);
        return a;
    }

    public Account account(int userId) {
        Account a = accounts.get(userId);
        if (a == null) throw new Fail(404, "User not found");
        return a;
    }

    /** Adds a notification for a user, from an actor (null: the app itself). */
    public synchronized AppNotification notify(int userId, Account actor, String type, String title, String body,
            int referenceId) {
        AppNotification n = new AppNotification();
        n.id = nextId("notification");
        n.user_id = userId;
        n.type = type;
        n.title = title;
        n.body = body;
        n.reference_id = referenceId;
        n.created_at = now();
        if (actor != null) {
            n.actor_id = actor.user.id;
            n.actor_firstname = actor.user.firstname;
            n.actor_lastname = actor.user.lastname;
            n.actor_photo = actor.user.profile_photo;
        }
        notifications.add(n);
        return n;
    }

    /** Keeps an uploaded file and returns its path relative to the server URL. */
    public synchronized String store(String folder, Upload upload) {
        String name = folder + "/" + nextId("file") + "_" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put("uploads/" + name, upload.bytes);
        return "uploads/" + name;
    }

    /** Keeps a file under a given path below uploads/ (e.g. "audio/sermon.mp3"). */
    public synchronized void putFile(String pathBelowUploads, byte[] bytes) {
        files.put("uploads/" + pathBelowUploads, bytes);
    }

    /** A success reply: {success:true, message, key1: value1, ...}. */
    public static Map<String, Object> ok(String message, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", message);
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    // ── HTTP ──────────────────────────────────────────────────────────────────

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        log.add(ex.getRequestMethod() + " " + path);
        try {
            if (path.startsWith("uploads/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path);
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Req req = new Req(ex.getRequestMethod(), path, token);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Object reply;
            synchronized (this) {
                Route route = routes.get(path);
                if (route == null) throw new Fail(404, "Unknown endpoint: " + path);
                reply = route.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("success", false);
            m.put("message", f.getMessage());
            send(ex, f.code, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"success\":false,\"message\":\"Erreur serveur\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.US);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body on its boundary into text fields and file parts. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                String ct = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) ct = line.substring(13).trim();
                }
                req.files.put(name, new Upload(filename, ct, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** java ... StubServer [port [adminPhone adminEmail adminPassword]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = args.length > 3 ? new StubServer(args[1], args[2], args[3])
                : new StubServer(DEFAULT_ADMIN_PHONE, DEFAULT_ADMIN_EMAIL, DEFAULT_ADMIN_PASSWORD);
        s.start(port);
        System.out.println("Stand-in server at " + s.url());
    }

    public static final String DEFAULT_ADMIN_PHONE = "0700000000";
    public static final String DEFAULT_ADMIN_EMAIL = "admin@jallaro.local";
    public static final String DEFAULT_ADMIN_PASSWORD = "admin123";
}
