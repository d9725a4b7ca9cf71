/*
 * Test stand-in for the IPTV back end (not the real server). One small HTTP server on 127.0.0.1 that
 * answers the user centre, AAA (HAuthenticate, ProgramAuthenticate), the EPG api (ContentApi), the
 * account/order XML services, an HLS origin (HlsOrigin) and the upgrade and advert servers (AppServices).
 * Every answer is computed from the request, /backend-data.json and the state kept here: tokens,
 * passwords, favourites, history, purchases, the announced app version, reports.
 */
package cn.drarito.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub implements HttpHandler {
    /** The placeholder 3DES key; the app's cn.drarito.crypto.TripleDes.DEFAULT_KEY has the same value. */
    static final String KEY = "REPLACE_WITH_SECRET_KEY!";
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final long DAY = 86400000L;

    final JSONObject data, node, users;
    /** Channels and videos by ContentID, in data-file order. */
    final Map<String, JSONObject> contents = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final Map<String, String> passwords = new HashMap<String, String>();
    final Set<String> revoked = new HashSet<String>();
    final Set<String> purchases = new HashSet<String>();
    final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    final Map<String, List<JSONObject>> history = new HashMap<String, List<JSONObject>>();
    private final List<String> reports = new ArrayList<String>();
    private final ContentApi api = new ContentApi(this);
    private final HlsOrigin origin = new HlsOrigin(this);
    private final AppServices services;
    private HttpServer server;
    String root;

    private BackendStub(JSONObject data) throws JSONException {
        this.data = data;
        node = data.getJSONObject("node");
        users = data.getJSONObject("users");
        for (String list : new String[] {"channels", "videos"}) {
            JSONArray a = data.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                contents.put(a.getJSONObject(i).getString("ContentID"), a.getJSONObject(i));
            }
        }
        for (Iterator<String> it = users.keys(); it.hasNext();) {
            String u = it.next();
            passwords.put(u, users.getJSONObject(u).getString("password"));
        }
        services = new AppServices(this);
    }

    public static BackendStub start() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json");
        if (in == null) {
            throw new FileNotFoundException("/backend-data.json");
        }
        BackendStub stub;
        try {
            stub = new BackendStub(new JSONObject(new String(readAll(in), UTF8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        stub.root = "http://127.0.0.1:" + stub.server.getAddress().getPort() + "/";
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public String getRootDomain() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a value of the Config answer, e.g. MQTT_HOST_URL to the broker a test started. */
    public synchronized void setConfig(String key, Object value) throws JSONException {
        data.getJSONObject("config").put(key, value);
    }

    /** A purchase answers unpaid unless a test sets it here. */
    public synchronized void setPurchased(String userId, String contentId, boolean paid) {
        if (paid) {
            purchases.add(userId + "|" + contentId);
        } else {
            purchases.remove(userId + "|" + contentId);
        }
    }

    /** A test's own seeding of a user's favourites / view history (newest first, as the api adds them). */
    public synchronized void addFavourite(String userId, String contentId) {
        List<String> f = favourites.get(userId);
        if (f == null) {
            favourites.put(userId, f = new ArrayList<String>());
        }
        f.add(0, contentId);
    }

    public synchronized void addHistory(String userId, String contentId, int bookmark) throws JSONException {
        List<JSONObject> h = history.get(userId);
        if (h == null) {
            history.put(userId, h = new ArrayList<JSONObject>());
        }
        h.add(0, new JSONObject().put("id", contentId).put("bm", bookmark).put("time", System.currentTimeMillis()).put("platform", "Mobile"));
    }

    /** The user's password as kept here (ChangePassword sets it). */
    public synchronized String getPassword(String userId) {
        return passwords.get(userId);
    }

    /** The user's favourites (content ids, newest first) and viewed content ids, as kept here. */
    public synchronized List<String> getFavourites(String userId) {
        List<String> f = favourites.get(userId);
        return f == null ? new ArrayList<String>() : new ArrayList<String>(f);
    }

    public synchronized List<String> getHistory(String userId) throws JSONException {
        List<String> ids = new ArrayList<String>();
        for (JSONObject h : history.containsKey(userId) ? history.get(userId) : new ArrayList<JSONObject>()) {
            ids.add(h.getString("id"));
        }
        return ids;
    }

    /** The app version the upgrade server announces (the data file's update.latest until set). */
    public void setLatestUpdate(String version) {
        services.latest = version;
    }

    /** The package the upgrade server serves for a version. */
    public byte[] updatePackage(String version) throws Exception {
        return services.pkg(version);
    }

    /** What the report endpoints (onlineStatus, playaction, update/report, adlog), logouts and orders
     * received, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    synchronized void report(String name, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(name).append('?');
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            sb.append(sb.charAt(sb.length() - 1) == '?' ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        reports.add(sb.toString());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (services.serve(ex, path)) { // before the G-family decoding: update data is raw Base64
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            query(ex.getRequestURI().getRawQuery(), p);
            if (p.containsKey("data")) { // G family: data = Base64(query string)
                query(new String(Base64.getMimeDecoder().decode(p.remove("data")), UTF8), p);
            }
            String body = new String(readAll(ex.getRequestBody()), UTF8);
            if (origin.serve(ex, path, p)) {
                return;
            }
            String reply = null;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                if ("HUserCenterController.ashx".equals(path)) {
                    reply = userCenter(p, ex).toString();
                } else if ("HAuthenticate.ashx".equals(path)) {
                    reply = authenticate(p).toString();
                } else if ("ProgramAuthenticate.ashx".equals(path)) {
                    reply = programAuthenticate(p).toString();
                } else if ("UserAccountServices.ashx".equals(path) || "ProductOrderServices.ashx".equals(path)) {
                    reply = xml(body);
                    type = "text/xml; charset=utf-8";
                } else if (path.startsWith("api/")) {
                    JSONObject r = api.handle(path.substring(4), p);
                    reply = r == null ? null : r.toString();
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(UTF8));
            } else {
                send(ex, 200, type, reply.replace("{root}", root).getBytes(UTF8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    // ---- user centre and AAA ----

    private JSONObject userCenter(Map<String, String> p, HttpExchange ex) throws JSONException {
        // token = 3DES(session id); LoginRequest's session id is rand$ip$userId$stbFlag
        String session = des3(false, KEY, p.get("token"));
        if (session == null) {
            return error(2013);
        }
        String[] f = session.split("\\$", -1);
        String uid = f.length > 2 && users.has(f[2]) ? f[2] : "";
        boolean anonymous = "GetAAAServerByAnonymous".equals(p.get("Action"));
        JSONObject r = error(anonymous ? 2039 : 0);
        JSONObject servers = new JSONObject();
        for (String k : new String[] {"AAADomain", "EpgDomain", "AdmDomain", "AppStoreDomain", "NewAppStoreDomain",
                "LogReportDomain", "NewLogReportDomain", "SelfDomain", "RegisterUrl", "LauncherUrl"}) {
            servers.put(k, "{root}");
        }
        servers.put("NtpDomain", "127.0.0.1").put("NTPDomainBackup", "").put("UpdateUrl", "{root}update/");
        servers.put("NodeLogo", node.optString("NodeLogo"));
        r.put("ServerList", servers);
        r.put("ParaList", new JSONObject().put("Timezone", node.optString("Timezone")).put("TimezoneId", node.optString("TimezoneId"))
                .put("NodeId", node.optString("NodeId")).put("TimeSpan", node.optString("TimeSpan")));
        JSONObject user = users.optJSONObject(uid);
        JSONObject account = user == null ? new JSONObject() : copy(user.getJSONObject("account"));
        account.put("UserId", uid.length() == 0 ? "ANONYMOUS" : uid); // a session without a user name is the anonymous account
        account.put("Password", user != null && user.optBoolean("stbBound") ? des3(true, KEY, passwords.get(uid)) : "");
        r.put("UserAccount", account);
        r.put("ClientIp", ex.getRemoteAddress().getAddress().getHostAddress());
        r.put("CheckKey", node.optString("CheckKey"));
        return r;
    }

    private JSONObject authenticate(Map<String, String> p) throws JSONException {
        String uid = p.containsKey("userid") ? p.get("userid") : "";
        if ("Logout".equals(p.get("Action"))) {
            String token = p.get("UserToken");
            if (token != null && tokens.remove(token) != null) {
                revoked.add(token);
            }
            report("HAuthenticate.ashx", p);
            return error(0);
        }
        if (uid.length() == 0) {
            return error(11001);
        }
        if (!users.has(uid)) {
            return error(2039); // the app shows 302039 as "no user"
        }
        // Authenticator = 3DES(key = Base64(MD5(password))[0..24], userId$stbFlag$TimeSpan$MAC$userId)
        String text = des3(false, md5(passwords.get(uid)).substring(0, 24), p.get("Authenticator"));
        String[] f = text == null ? new String[0] : text.split("\\$", -1);
        if (f.length != 5 || !uid.equals(f[0]) || !uid.equals(f[4]) || !node.optString("TimeSpan").equals(f[2])) {
            return error(11002); // the app shows 311002 as a password error
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return error(0).put("TokenList", new JSONObject().put("UserToken", token)
                .put("ExpireAfterSeconds", 86400).put("HeartInterval", 300));
    }

    private JSONObject programAuthenticate(Map<String, String> p) throws JSONException {
        String uid = user(p.get("UserToken"));
        JSONArray list = new JSONArray();
        boolean all = true;
        for (JSONObject c : contents.values()) {
            if (isChannel(c)) {
                boolean ok = needs(uid, c) == 0;
                all &= ok;
                long end = c.has("package") && ok ? packageEnd(uid, c.getString("package")) : 0;
                list.put(new JSONObject().put("programId", c.getString("ContentID")).put("Result", ok)
                        .put("PlayStatus", 0).put("EndTimeStamp", end > 0 ? String.valueOf(end / 1000) : ""));
            }
        }
        return new JSONObject().put("AllChannelAuthResult", all).put("AuthResultList", list);
    }

    // ---- UserAccountServices / ProductOrderServices (XML) ----

    private String xml(String body) throws JSONException {
        String cmd = tag(body, "Cmd");
        String uid = tokens.get(tag(body, "UserToken"));
        StringBuilder r = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>");
        JSONObject c = contents.get(tag(body, "ContentID"));
        int code = 0;
        if (uid == null) {
            code = 2011; // token unknown or logged out
        } else if ("GetUserInfo".equals(cmd)) {
            r.append(el("UserId", uid));
            JSONObject info = users.getJSONObject(uid).optJSONObject("info");
            for (Iterator<String> it = info == null ? new ArrayList<String>().iterator() : info.keys(); it.hasNext();) {
                String k = it.next();
                r.append(el(k, info.getString(k)));
            }
        } else if ("ChangePassword".equals(cmd)) {
            String old = des3(false, KEY, tag(body, "OriginalPassword"));
            String now = des3(false, KEY, tag(body, "NewPassword"));
            if (old == null || !old.equals(passwords.get(uid))) {
                code = 11002;
            } else if (now == null || now.length() == 0) {
                code = 11003;
            } else {
                passwords.put(uid, now);
            }
        } else if ("GetUserNowPackage".equals(cmd)) {
            JSONArray owned = users.getJSONObject(uid).getJSONArray("packages");
            int size = parse(tag(body, "PageSize"), 0);
            int from = size > 0 ? (Math.max(1, parse(tag(body, "PageNum"), 1)) - 1) * size : 0;
            int to = size > 0 ? Math.min(owned.length(), from + size) : owned.length();
            r.append(el("Total", String.valueOf(owned.length())));
            for (int i = from; i < to; i++) {
                String id = owned.getJSONObject(i).getString("id");
                JSONObject pkg = data.getJSONObject("packages").getJSONObject(id);
                r.append("<Item>").append(el("Num", String.valueOf(i + 1))).append(el("ID", id))
                        .append(el("logo", pkg.optString("logo"))).append(el("picture", pkg.optString("picture")))
                        .append(el("Name", pkg.optString("Name"))).append(el("Money", pkg.optString("Money")))
                        .append(el("CreatTime", format("yyyy-MM-dd", today() - 30 * DAY)))
                        .append(el("ExpirationTime", format("yyyy-MM-dd", packageEnd(uid, id))))
                        .append(el("Status", pkg.optString("Status"))).append("</Item>");
            }
        } else if ("GetProgramPrice".equals(cmd)) {
            if (c == null) {
                code = 10102;
            } else {
                JSONObject price = c.optJSONObject("price");
                JSONObject pkg = c.has("package") ? data.getJSONObject("packages").getJSONObject(c.getString("package")) : null;
                if (price == null && pkg != null) {
                    price = new JSONObject().put("OrderPrice", pkg.optString("Money")).put("UserPrice", pkg.optString("Money"))
                            .put("Days", pkg.optInt("Days")).put("Currency", pkg.optString("Currency")).put("Description", pkg.optString("Name"));
                }
                r.append(el("OrderStatus", price == null ? "0" : c.has("price") ? "1" : "-1"));
                if (price != null) {
                    for (String k : new String[] {"OrderPrice", "UserPrice", "Days", "Currency", "Description"}) {
                        r.append(el(k, price.optString(k)));
                    }
                    r.append(el("ExpirationTime", format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + price.optInt("Days") * DAY)));
                }
            }
        } else if ("OrderProgram".equals(cmd)) {
            String token = tag(body, "UserToken");
            String id = tag(body, "ContentID");
            int check = 12315;
            for (int i = 0; i < 3 && i < token.length(); i++) {
                check += token.charAt(i);
            }
            for (int i = 0; i < 8 && i < id.length(); i++) {
                check += id.charAt(i);
            }
            boolean paid = c != null && purchases.contains(uid + "|" + id);
            Map<String, String> rec = new HashMap<String, String>();
            rec.put("user", uid);
            rec.put("ContentID", id);
            rec.put("paid", String.valueOf(paid));
            report("OrderProgram", rec);
            code = c == null ? 10102 : parse(tag(body, "CheckNum"), 0) != check ? 2037 : paid ? 0 : 2036;
            if (code == 2036) {
                r.append(el("ErrorMsg", "Order not paid"));
            }
        } else {
            code = 9999;
        }
        return r.insert(r.indexOf("<Response>") + 10, el("ErrorCode", String.valueOf(code))).append("</Response>").toString();
    }

    // ---- shared helpers ----

    /** The user id a token belongs to; "" for anonymous or local tokens. */
    String user(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? "" : uid;
    }

    static boolean isChannel(JSONObject c) {
        return c.has("ChannelType");
    }

    /** 0 when the user may play c, otherwise the Play ResultCode that asks for an order. */
    int needs(String uid, JSONObject c) {
        if (purchases.contains(uid + "|" + c.optString("ContentID"))) {
            return 0;
        }
        if (c.has("price")) {
            return 2036;
        }
        return c.has("package") && packageEnd(uid, c.optString("package")) == 0 ? 2035 : 0;
    }

    /** Expiry (ms) of a package the user owns, or 0. */
    long packageEnd(String uid, String pkg) {
        JSONArray owned = users.has(uid) ? users.optJSONObject(uid).optJSONArray("packages") : null;
        for (int i = 0; owned != null && i < owned.length(); i++) {
            if (pkg.equals(owned.optJSONObject(i).optString("id"))) {
                return today() + owned.optJSONObject(i).optInt("days") * DAY;
            }
        }
        return 0;
    }

    /** The wire fields of a data object: its capitalised keys (plus the encrypted MultiPlayUrl). */
    static JSONObject pub(JSONObject o) throws JSONException {
        JSONObject r = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            if (Character.isUpperCase(k.charAt(0))) {
                r.put(k, o.get(k));
            }
        }
        if (o.has("multicast")) {
            r.put("MultiPlayUrl", des3(true, KEY, o.getString("multicast")));
        }
        return r;
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    static JSONObject error(int code) throws JSONException {
        return new JSONObject().put("ErrorInfo", new JSONObject().put("ErrorCode", code));
    }

    static long today() {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            return f.parse(f.format(new Date())).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** DESede/ECB/PKCS5Padding with Base64 text, as cn.drarito.crypto.TripleDes; null when it fails. */
    static String des3(boolean encrypt, String key, String text) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "DESede"));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF8)))
                    : new String(c.doFinal(Base64.getMimeDecoder().decode(text)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    static String el(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    static void query(String raw, Map<String, String> into) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
