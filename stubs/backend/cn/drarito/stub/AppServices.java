/*
 * Test stand-in (not the real servers): the upgrade server and the advert server the app calls.
 * Upgrade: update/check and update/report take data=Base64(k=v&...) as it is in the query (standard
 * alphabet, not URL-encoded) and answer Base64(JSON); update/package/<name>-<version><suffix> is a package
 * generated from its name and version, so its MD5 is computed (200, or 206 for Range: bytes=N-).
 * Adverts: app.aspx?mid=.. answers the data file's "ads" entry for mid as JSON; adlog (the LogUrl)
 * records a report when its MD5 sign (aid^2 + lid^3 + aid + lid) holds.
 */
package cn.drarito.stub;

import com.sun.net.httpserver.HttpExchange;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppServices {
    private final BackendStub s;
    private final JSONObject update, ads;
    /** The version the upgrade server announces: the data file's "latest" unless a test sets another. */
    volatile String latest;

    AppServices(BackendStub s) throws JSONException {
        this.s = s;
        update = s.data.getJSONObject("update");
        ads = s.data.getJSONObject("ads");
        latest = update.getString("latest");
    }

    /** Serves the path when it is the upgrade or advert server's; false otherwise. */
    boolean serve(HttpExchange ex, String path) throws Exception {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<String, String>();
        if (path.equals("update/check") || path.equals("update/report")) {
            String text = new String(Base64.getDecoder().decode(raw == null || !raw.startsWith("data=") ? "" : raw.substring(5)), BackendStub.UTF8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            s.report(path, p);
            JSONObject r = path.equals("update/check") ? check(p) : new JSONObject().put("status", 1);
            BackendStub.send(ex, 200, "text/plain", Base64.getEncoder().encode(r.toString().getBytes(BackendStub.UTF8)));
        } else if (path.startsWith("update/package/")) {
            String file = path.substring(15), prefix = update.getString("name") + "-", suffix = update.getString("suffix");
            String v = file.startsWith(prefix) && file.endsWith(suffix) ? file.substring(prefix.length(), file.length() - suffix.length()) : "";
            if (!update.getJSONObject("versions").has(v)) {
                BackendStub.send(ex, 404, "text/plain", new byte[0]);
                return true;
            }
            byte[] body = pkg(v);
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            if (from > 0 && from < body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                BackendStub.send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(body, from, body.length));
            } else {
                BackendStub.send(ex, 200, "application/vnd.android.package-archive", body);
            }
        } else if (path.equals("app.aspx")) {
            BackendStub.query(raw, p);
            JSONObject slot = ads.optJSONObject(String.valueOf(p.get("mid")));
            JSONObject r = slot == null ? new JSONObject().put("Lid", 0).put("Ads", new JSONArray()) : BackendStub.copy(slot);
            r.put("LogUrl", "{root}adlog");
            BackendStub.send(ex, 200, "application/json; charset=utf-8", r.toString().replace("{root}", s.root).getBytes(BackendStub.UTF8));
        } else if (path.equals("adlog")) {
            BackendStub.query(raw, p);
            int aid = BackendStub.parse(p.get("Aid"), -1), lid = BackendStub.parse(p.get("Lid"), -1);
            boolean signed = String.valueOf(aid * aid + lid * lid * lid + aid + lid).equals(p.get("MD5"));
            if (signed) {
                s.report(path, p);
            }
            BackendStub.send(ex, signed ? 200 : 400, "text/plain", new byte[0]);
        } else {
            return false;
        }
        return true;
    }

    /** status 1 with the package when latest is newer than local_version, 0 when not, -1/-2 on errors. */
    private JSONObject check(Map<String, String> p) throws Exception {
        String local = p.get("local_version");
        if (local == null || local.length() == 0 || !"2".equals(p.get("update_type"))) {
            return new JSONObject().put("status", -1).put("msg", "params_null");
        }
        JSONObject r = new JSONObject().put("interval", update.getInt("interval")).put("type", "2");
        if (compare(local, latest) >= 0) {
            return r.put("status", 0).put("version", local).put("msg", "latest");
        }
        JSONObject v = update.getJSONObject("versions").optJSONObject(latest);
        if (v == null) {
            return r.put("status", -2).put("msg", "package_not_found");
        }
        byte[] pkg = pkg(latest);
        String name = update.getString("name") + "-" + latest;
        return r.put("status", 1).put("name", name).put("version", latest).put("suffix", update.getString("suffix"))
                .put("md5", HlsOrigin.hex(MessageDigest.getInstance("MD5").digest(pkg))).put("size", pkg.length)
                .put("url", s.root + "update/package/" + name + update.getString("suffix")).put("description", v.optString("description"))
                .put("necessary", v.optInt("necessary")).put("silent", v.optInt("silent")).put("msg", "ok");
    }

    /** The package of a version: size bytes of a SHA-256 chain seeded with name-version. */
    byte[] pkg(String version) throws Exception {
        byte[] b = new byte[update.getInt("size")];
        byte[] block = (update.getString("name") + "-" + version).getBytes(BackendStub.UTF8);
        for (int i = 0; i < b.length; i += block.length) {
            block = MessageDigest.getInstance("SHA-256").digest(block);
            System.arraycopy(block, 0, b, i, Math.min(block.length, b.length - i));
        }
        return b;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = BackendStub.parse(i < x.length ? x[i] : "0", 0) - BackendStub.parse(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
