package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend, which can't be had: the form posts to "app/index.php" (one
 * "action" per operation, signed as HttpHeaderInterceptor signs them), answered from the data set
 * in stubs/server/data; the analytics upload (/analytics); placeholder images (/img/...),
 * uploaded avatars (/upload/...) and plain H5 pages (/h5/..., *.html).
 * Start: {@code java stubserver.StubServer PORT} (0 = any free port), or {@link #start(int)} in-process.
 */
public final class StubServer {
    static final String OK = "1000", BAD_PARAM = "1001", RELOGIN = "1002", BAD_SIGN = "1003",
            BAD_CODE = "1004", BAD_LOGIN = "1005", CONFLICT = "1006", UNKNOWN_ACTION = "1007",
            NOT_FOUND = "1008", SERVER_ERROR = "1009";
    /** Allowed distance, in seconds, between the signed time (client time + 15) and ours. */
    static final long SIGN_WINDOW = 600;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String signKey;
    final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    boolean printCodes;

    // ---- in-process API --------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = any free port) with the sign key from the settings. */
    public static StubServer start(int port) throws IOException {
        return start(port, null, null);
    }

    /** signKey null: system property app.sign_key, else settings.xml; dataDir null: stubs/server/data. */
    public static StubServer start(int port, String signKey, File dataDir) throws IOException {
        File dir = dataDir != null ? dataDir : findDataDir();
        return new StubServer(port, signKey != null ? signKey : findSignKey(dir), dir);
    }

    /** "http://127.0.0.1:PORT/", the value for RunTimeConstant.HOST. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for OkHttpUtil.BASE_URL (the analytics upload). */
    public String analyticsUrl() {
        return baseUrl() + "analytics";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code issued for a phone, or null. */
    public String telCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    public List<Map<String, String>> feedback() {
        return copy(store.feedback);
    }

    /** Design applications (apply_common, apply_free_design) and guide choices (guidepageLog). */
    public List<Map<String, String>> applications() {
        return copy(store.applications);
    }

    /** The "data" field of each analytics upload, in order. */
    public List<String> analyticsUploads() {
        synchronized (store) {
            return new ArrayList<>(store.analytics);
        }
    }

    /** record_flow_ad and notify_push_click calls, as their fields. */
    public List<Map<String, String>> adEvents() {
        return copy(store.adEvents);
    }

    /** Every app/index.php request received (all fields, sign included), in order. */
    public List<Map<String, String>> requests() {
        return copy(store.requests);
    }

    private List<Map<String, String>> copy(List<Map<String, String>> list) {
        synchronized (store) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : list) {
                out.add(new LinkedHashMap<>(m));
            }
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = start(port);
        server.printCodes = true;
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    // ---- set-up ----------------------------------------------------------------------------

    private StubServer(int port, String signKey, File dataDir) throws IOException {
        if (signKey == null || signKey.isEmpty()) {
            throw new IllegalStateException("no sign key: set -Dapp.sign_key or run where "
                    + "src/main/res/values/settings.xml is");
        }
        this.signKey = signKey;
        this.store = new Store(dataDir);
        ContentApi.register(actions, store);
        UserApi.register(actions, store, this);
        ServiceApi.register(actions, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", safe(this::route));
        http.start();
    }

    static File findDataDir() {
        String prop = System.getProperty("stub.data_dir");
        if (prop != null) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
            File d = new File(dir, "stubs/server/data");
            if (d.isDirectory()) {
                return d;
            }
        }
        return new File("stubs/server/data");
    }

    static String findSignKey(File dataDir) throws IOException {
        String prop = System.getProperty("app.sign_key");
        if (prop != null) {
            return prop;
        }
        File settings = new File("src/main/res/values/settings.xml");
        if (!settings.isFile()) { // data dir is <project>/stubs/server/data
            settings = new File(dataDir.getAbsoluteFile(), "../../../src/main/res/values/settings.xml");
        }
        if (!settings.isFile()) {
            return null;
        }
        String xml = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"sign_key\"[^>]*>([^<]*)</string>").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : null;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static HttpHandler safe(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app/index.php")) {
            api(ex);
        } else if (path.equals("/analytics")) {
            analytics(ex);
        } else if (path.startsWith("/img/")) {
            byte[] png = pngCache.computeIfAbsent(path, StubServer::placeholderPng);
            send(ex, 200, "image/png", png);
        } else if (path.startsWith("/upload/")) {
            Store.Upload up;
            synchronized (store) {
                up = store.uploads.get(path);
            }
            if (up == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, up.type, up.bytes);
            }
        } else if (path.startsWith("/h5/") || path.endsWith(".html")) {
            String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + path + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void analytics(HttpExchange ex) throws IOException {
        Req r = parse(ex);
        String data = r.get("data");
        synchronized (store) {
            store.analytics.add(data.isEmpty() ? r.rawBody : data);
        }
        send(ex, 200, "application/json; charset=utf-8", "{\"code\":\"1000\"}".getBytes(StandardCharsets.UTF_8));
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = parse(ex);
        Reply reply;
        String[] flags;
        synchronized (store) {
            store.requests.add(new LinkedHashMap<>(r.params));
            if (store.requests.size() > 5000) {
                store.requests.remove(0);
            }
            try {
                checkSign(r);
                String action = r.get("action");
                Action a = actions.get(action);
                if (a == null) {
                    throw new Fail(UNKNOWN_ACTION, action.isEmpty() ? "缺少参数：action" : "不支持的操作：" + action);
                }
                reply = a.run(r);
            } catch (Fail f) {
                reply = new Reply(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(SERVER_ERROR, "服务器内部错误", null);
            }
            flags = store.tabFlags(r.device());
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", reply.code);
        body.addProperty("description", reply.desc);
        if (reply.data != null) {
            body.add("data", reply.data);
        }
        body.addProperty("time_stamp", String.valueOf(System.currentTimeMillis()));
        JsonObject ctrl = new JsonObject();
        ctrl.addProperty("tab_photo_up", flags[0]);
        ctrl.addProperty("tab_subject_up", flags[1]);
        body.add("ctrl_options", ctrl);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + "/" : baseUrl();
        byte[] out = GSON.toJson(absolute(body, base)).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    /** A copy with the data set's server-relative paths ("/img/...", "/h5/...", "/upload/...") made URLs. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), absolute(en.getValue(), base));
            }
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x, base));
            }
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/h5/") || s.startsWith("/upload/") || s.equals("/analytics")) {
                return new JsonPrimitive(base + s.substring(1));
            }
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- requests --------------------------------------------------------------------------

    /** Query and body fields (form-encoded or multipart); file parts go to file*. */
    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            formFields(r, query);
        }
        byte[] body = readAll(ex.getRequestBody());
        r.rawBody = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                multipart(r, body, m.group(1));
            }
        } else if (body.length > 0) {
            formFields(r, r.rawBody);
        }
        return r;
    }

    private static void formFields(Req r, String s) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            r.add(k, v);
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            byte[] content = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.fileName = file.group(1);
                    r.fileType = ctype.find() ? ctype.group(1).trim() : "application/octet-stream";
                    r.file = content;
                } else {
                    r.add(new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- sign ------------------------------------------------------------------------------

    /**
     * HttpHeaderInterceptor / LoginBiz.getSign: md5(Uri.decode(KEY&ts&sorted "k=v" of every field
     * but sign)).substring(12, 20) + ts, ts = client seconds + 15.
     */
    void checkSign(Req r) {
        String sign = r.get("sign");
        if (sign.length() < 9 || !sign.substring(8).matches("\\d{1,12}")) {
            throw new Fail(BAD_SIGN, sign.isEmpty() ? "缺少签名" : "签名错误");
        }
        String ts = sign.substring(8);
        if (Math.abs(Long.parseLong(ts) - 15 - System.currentTimeMillis() / 1000) > SIGN_WINDOW) {
            throw new Fail(BAD_SIGN, "请求已过期，请校准手机时间");
        }
        if (!sign.substring(0, 8).equals(sign(signKey, ts, r.pairs))) {
            throw new Fail(BAD_SIGN, "签名错误");
        }
    }

    static String sign(String key, String ts, List<String[]> fields) {
        List<String> pairs = new ArrayList<>();
        for (String[] f : fields) {
            if (!f[0].equals("sign")) {
                pairs.add(f[0] + "=" + f[1]);
            }
        }
        Collections.sort(pairs);
        String raw = key + "&" + ts + "&" + String.join("&", pairs);
        return md5(uriDecode(raw)).substring(12, 20);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** android.net.Uri.decode: %XX to UTF-8 bytes, '+' kept, a bad escape gives U+FFFD. */
    static String uriDecode(String s) {
        StringBuilder out = new StringBuilder();
        ByteBuffer bytes = ByteBuffer.allocate(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c != '%') {
                flush(out, bytes);
                out.append(c);
                continue;
            }
            byte b = 0;
            for (int k = 0; k < 2; k++) {
                if (i >= s.length()) {
                    flush(out, bytes);
                    return out.append('\ufffd').toString();
                }
                int v = Character.digit(s.charAt(i++), 16);
                if (v < 0) {
                    flush(out, bytes);
                    out.append('\ufffd');
                    break;
                }
                b = (byte) (b * 16 + v);
            }
            bytes.put(b);
        }
        flush(out, bytes);
        return out.toString();
    }

    private static void flush(StringBuilder out, ByteBuffer bytes) {
        if (bytes.position() > 0) {
            out.append(new String(bytes.array(), 0, bytes.position(), StandardCharsets.UTF_8));
            bytes.clear();
        }
    }

    // ---- placeholder images ----------------------------------------------------------------

    /** A solid-colour PNG; "_WxH" in the name sets the aspect (longest side at most 96 px). */
    static byte[] placeholderPng(String path) {
        int w = 64, h = 64;
        Matcher m = SIZE.matcher(path);
        if (m.find()) {
            double pw = Double.parseDouble(m.group(1)), ph = Double.parseDouble(m.group(2));
            double scale = 96 / Math.max(pw, ph);
            w = Math.max(1, (int) Math.round(pw * scale));
            h = Math.max(1, (int) Math.round(ph * scale));
        }
        int hash = path.hashCode();
        byte r = (byte) (150 + (hash & 0x5f)), g = (byte) (150 + ((hash >> 8) & 0x5f)), b = (byte) (150 + ((hash >> 16) & 0x5f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---- shared types ----------------------------------------------------------------------

    interface Action {
        Reply run(Req r);
    }

    static final class Reply {
        final String code, desc;
        final JsonElement data;

        Reply(String code, String desc, JsonElement data) {
            this.code = code;
            this.desc = desc;
            this.data = data;
        }

        static Reply ok(JsonElement data) {
            return new Reply(OK, "成功", data);
        }

        static Reply ok(JsonElement data, String desc) {
            return new Reply(OK, desc, data);
        }
    }

    /** An error answer: a non-"1000" code and its description. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A request's fields (first value per name; all pairs kept for the sign) and file part. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String[]> pairs = new ArrayList<>();
        String rawBody = "", fileName, fileType;
        byte[] file;

        void add(String k, String v) {
            pairs.add(new String[]{k, v});
            if (!params.containsKey(k)) {
                params.put(k, v);
            }
        }

        boolean has(String k) {
            return !get(k).isEmpty();
        }

        /** The field, trimmed; "" when absent. */
        String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        /** The field, or a "1001" answer with the given message when it is empty. */
        String need(String k, String message) {
            String v = get(k);
            if (v.isEmpty()) {
                throw new Fail(BAD_PARAM, message);
            }
            return v;
        }

        int num(String k, int def, int min, int max) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(get(k))));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Which device sent it, for per-device state (push views, tab flags). */
        String device() {
            for (String k : new String[]{"device_uuid", "imei", "android_id"}) {
                if (has(k)) {
                    return get(k);
                }
            }
            return "-";
        }
    }
}
