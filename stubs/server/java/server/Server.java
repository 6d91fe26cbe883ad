// Replacement of the app's web server, for runs and tests: every *.example host of the code on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts the listeners (80 plain, 443 https, 880 Wi-Fi portal), keeps the state and routes by path. */
public class Server {
    public static final String IMG = "http://open.wtapp.example/image.php?bl=uploads/media/images/";

    /** The seed file as read (shops, tags, goods, rewards, pocket, version, wifiad, policy). */
    public static JsonObject seed;
    /** Users by phone: phone, password, nick, portrait, point, frozen, qq_id / SinaWeiboName / TencentWeiboName. */
    public static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Favourites: user_id, target_type, target_id, id. */
    public static final List<JsonObject> favorites = new ArrayList<>();
    /** Comments: target_type, target_id, user_id, nickname, portrait, content, created, account_id, id. */
    public static final List<JsonObject> comments = new ArrayList<>();
    /** Feedback: every part posted to /apis/suggestion, plus id. */
    public static final List<JsonObject> feedback = new ArrayList<>();
    /** Uploaded images by file name. */
    public static final Map<String, byte[]> images = new HashMap<>();
    /** Wi-Fi portal passwords by user name. */
    public static final Map<String, String> wifiPasswords = new HashMap<>();
    /** Wi-Fi portal logins by user name: whether the password matched. */
    public static final Map<String, Boolean> wifiLogins = new HashMap<>();

    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, Long> smsTime = new HashMap<>();
    static final Random random = new Random();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static String seedText;
    static int nextId = 1;
    private static boolean started;

    /** The SMS code last "sent" to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Reads stubs/server/seed.json and listens; once per JVM. */
    public static synchronized void start() throws Exception {
        if (started) return;
        seedText = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
        for (JsonElement f : seed.getAsJsonArray("favorites")) add(favorites, f.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("comments")) add(comments, c.getAsJsonObject());
        listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 880), 0));
        File jks = new File("target/server.jks");
        if (jks.exists()) {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(jks)) { ks.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes set up their curves once per JVM, and fail to when Robolectric's Conscrypt
            // provider comes first: make the first engine with it out of the way.
            java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
            if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
            try { ssl.createSSLEngine(); } finally { if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1); }
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            listen(https);
        } else {
            System.out.println("[server] no target/server.jks: https (443) not served");
        }
        started = true;
        System.out.println("[server] listening on 127.0.0.1:80, 443, 880");
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    private static void listen(HttpServer s) {
        s.createContext("/", Server::handle);
        s.start();
    }

    static JsonObject add(List<JsonObject> list, JsonObject o) {
        o.addProperty("id", String.valueOf(nextId++));
        list.add(o);
        return o;
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            String p = ex.getRequestURI().getPath();
            Object out;
            synchronized (Server.class) {
                if (p.startsWith("/api/users/")) out = Members.handle(p.substring(11), r);
                else if (p.startsWith("/apis/")) out = Content.handle(p.substring(6), r);
                else if (p.equals("/image.php")) out = image(r.s("bl"));
                else if (p.equals("/ConfigFiles/wifi-usepolicy.txt")) out = str(seed, "policy");
                else if (p.equals("/download/wetime.apk")) out = "wetime update package".getBytes(StandardCharsets.UTF_8);
                else if (p.equals("/selfregist-GuestNet-7F.php")) out = portalRegister(r.s("username"));
                else if (p.equals("/cgi-bin/hslogin.cgi")) out = portalLogin(r.s("f_user"), r.s("f_pass"));
                else out = null;
            }
            byte[] body;
            String type = "application/json; charset=UTF-8";
            int code = 200;
            if (out == null) { code = 404; body = "not found".getBytes(StandardCharsets.UTF_8); type = "text/plain"; }
            else if (out instanceof byte[]) { body = (byte[]) out; type = body.length > 1 && body[0] == (byte) 0x89 ? "image/png" : "application/octet-stream"; }
            else if (out instanceof String) { body = ((String) out).getBytes(StandardCharsets.UTF_8); type = ((String) out).startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8"; }
            else body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- images ----
    static String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : IMG + name;
    }

    static String storeImage(byte[] data) {
        String name = "upload" + (nextId++) + ".jpg";
        images.put(name, data);
        return IMG + name;
    }

    /** An upload as stored, or a small solid PNG for an image the seed names. */
    private static byte[] image(String bl) throws Exception {
        if (bl == null) return null;
        // A trailing "/<size>" (the weibo avatar hosts' form, which the app appends) names the same image.
        String name = bl.replaceAll("/\\d+$", "").replaceAll(".*/", "");
        if (images.containsKey(name)) return images.get(name);
        if (!seedText.contains("\"" + name + "\"")) return null;
        BufferedImage bi = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", bos);
        return bos.toByteArray();
    }

    // ---- Wi-Fi portal ----
    private static String portalRegister(String user) {
        if (user == null || user.isEmpty() || user.equals("null")) return "<html><body>请输入用户名</body></html>";
        String pw = wifiPasswords.computeIfAbsent(user, k -> digits(8));
        return "<html><body><form action=\"http://wifiac.guestnet.example:880/cgi-bin/hslogin.cgi\" method=\"post\">"
                + "<input type=\"hidden\" name=\"username\" value=\"" + user + "\" />"
                + "<input type=\"hidden\" name=\"password\" value=\"" + pw + "\" />"
                + "</form>GuestNet 账号已创建</body></html>";
    }

    private static String portalLogin(String user, String pass) {
        boolean ok = pass != null && pass.equals(wifiPasswords.get(user));
        System.out.println("[server] Wi-Fi login " + user + ": " + (ok ? "ok" : "refused"));
        wifiLogins.put(user, ok);
        return ok ? "<html><body>登录成功</body></html>" : "<html><body>用户名或密码错误</body></html>";
    }

    // ---- helpers ----
    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.sin(Math.toRadians(lat2 - lat1) / 2), b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A request: query, form and multipart text parts in one map, a JSON body, multipart files. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String method;
        JsonObject json;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) json = JsonParser.parseString(text).getAsJsonObject();
                else form(text);
            }
        }

        String s(String k) {
            String v = json != null ? str(json, k) : null;
            return v != null ? v : params.get(k);
        }

        private void form(String q) throws Exception {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(m.group(1), bytes);
                else params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
