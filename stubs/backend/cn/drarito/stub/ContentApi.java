/*
 * Test stand-in for the IPTV back end (not the real server): the EPG endpoints api/<Endpoint>
 * (Config, Globalization, ServerTime, channel lists, catalogue, details, schedules, search, focus,
 * favourites, view history, subtitles, Play and the reports), computed from the data file and the
 * state BackendStub keeps.
 */
package cn.drarito.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContentApi {
    static final int NOT_FOUND = 10102; // the app shows 210102 as "content gone" and clears its caches
    static final int KICKED = 2011; // 202011: the token was logged out

    private final BackendStub s;

    ContentApi(BackendStub s) {
        this.s = s;
    }

    /** The reply of api/<endpoint>, or null for an unknown endpoint. */
    JSONObject handle(String ep, Map<String, String> p) throws Exception {
        JSONObject r = new JSONObject().put("ResultCode", 0);
        String id = p.containsKey("id") ? p.get("id") : channelOfSid(p.get("sid"));
        JSONObject c = id == null ? null : s.contents.get(id);
        String uid = s.user(p.get("u"));
        boolean kicked = s.revoked.contains(p.get("u"));
        long now = System.currentTimeMillis();
        if ("Config".equals(ep)) {
            JSONObject login = BackendStub.copy(s.data.getJSONObject("config"));
            login.getJSONObject("ParaList").put("ServerTime", now / 1000);
            return r.put("LoginResp", login);
        } else if ("Globalization".equals(ep)) {
            JSONObject g = s.data.getJSONObject("globalization");
            boolean current = g.getString("GlobalVersion").equals(p.get("ver"));
            return r.put("GlobalVersion", g.getString("GlobalVersion")).put("GlobalCode", current ? new JSONObject() : g.get("GlobalCode"));
        } else if ("ServerTime".equals(ep)) {
            return r.put("ServerTime", String.valueOf(now / 1000));
        } else if ("onlineStatus".equals(ep) || "playaction".equals(ep)) {
            s.report(ep, p);
            return r;
        } else if ("AllChannelList".equals(ep) || "ChannelList".equals(ep)) {
            JSONArray list = new JSONArray();
            for (JSONObject o : s.contents.values()) {
                if (BackendStub.isChannel(o)) {
                    list.put(BackendStub.pub(o));
                }
            }
            return r.put("ChannelList", list);
        } else if ("Catalog".equals(ep) || "ContentList".equals(ep)) {
            JSONObject cat = id == null ? null : s.data.getJSONObject("catalogs").optJSONObject(id);
            if (cat == null) {
                return rc(NOT_FOUND);
            }
            if ("Catalog".equals(ep)) {
                return r.put("CatalogList", catalogs(cat));
            }
            JSONArray videos = new JSONArray(), channels = new JSONArray();
            JSONArray items = cat.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = s.contents.get(items.getString(i));
                (BackendStub.isChannel(o) ? channels : videos).put(BackendStub.pub(o));
            }
            return r.put("VideoList", videos).put("ChannelList", channels);
        } else if ("FocusList".equals(ep)) {
            return r.put("FocusList", s.data.getJSONArray("focus"));
        } else if ("Search".equals(ep)) {
            String k = p.containsKey("k") ? p.get("k").toLowerCase() : null;
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject o : s.contents.values()) {
                if (k != null && !BackendStub.isChannel(o) && o.getString("Name").toLowerCase().contains(k)) {
                    found.add(BackendStub.pub(o));
                }
            }
            return r.put("VideoList", page(found, p.get("skip"), p.get("limit")));
        } else if ("Favorite".equals(ep) || "GetFav".equals(ep) || "ViewHistory".equals(ep)
                || "GetViewHistory".equals(ep) || "ClearViewHistory".equals(ep) || "Play".equals(ep)) {
            return kicked ? rc(KICKED) : userCall(ep, p, r, id, c, uid, now);
        } else if (c == null && (ep.equals("ContentDetail") || ep.equals("SubSeriesDetail") || ep.equals("Schedule") || ep.equals("Subtitle"))) {
            return rc(NOT_FOUND);
        } else if ("ContentDetail".equals(ep)) {
            JSONObject d = BackendStub.pub(c);
            if (!BackendStub.isChannel(c) && c.has("subtitles")) {
                d.put("SubtitleDetail", c.getJSONArray("subtitles"));
            }
            return r.put(BackendStub.isChannel(c) ? "ChannelDetail" : c.optInt("VideoType") == 1 ? "SeriesDetail" : "VideoDetail", d);
        } else if ("SubSeriesDetail".equals(ep)) {
            JSONArray eps = c.optJSONArray("episodes");
            if (eps == null) {
                return rc(NOT_FOUND);
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < eps.length(); i++) {
                JSONObject e = BackendStub.pub(s.contents.get(eps.getString(i)));
                list.add(e.put("SubTitleDetails", new JSONArray()));
            }
            return r.put("SubSeriesDetails", page(list, p.get("skip"), p.get("limit")));
        } else if ("Subtitle".equals(ep)) {
            return r.put("SubtitleList", c.has("subtitles") ? c.getJSONArray("subtitles") : new JSONArray());
        } else if ("Schedule".equals(ep)) {
            if (!BackendStub.isChannel(c)) {
                return rc(NOT_FOUND);
            }
            String date = p.containsKey("date") ? p.get("date") : BackendStub.format("yyyyMMdd", now);
            return r.put("Channel", BackendStub.pub(c)).put("ScheduleList", schedule(c, date, now)).put("ServerTime", now / 1000);
        }
        return null;
    }

    /** The endpoints that work on the user's own state (or rights). */
    private JSONObject userCall(String ep, Map<String, String> p, JSONObject r, String id, JSONObject c, String uid, long now)
            throws Exception {
        List<String> favs = s.favourites.get(uid);
        if (favs == null) {
            s.favourites.put(uid, favs = new ArrayList<String>());
        }
        List<JSONObject> hist = s.history.get(uid);
        if (hist == null) {
            s.history.put(uid, hist = new ArrayList<JSONObject>());
        }
        String action = p.get("action");
        if ("Favorite".equals(ep) && "CLEAR".equals(action)) {
            for (Iterator<String> it = favs.iterator(); it.hasNext();) {
                if (matches(s.contents.get(it.next()), p.get("ct"))) {
                    it.remove();
                }
            }
        } else if ("GetFav".equals(ep) && p.containsKey("ft")) {
            JSONArray list = new JSONArray();
            for (String f : favs) {
                if (matches(s.contents.get(f), p.get("ft"))) {
                    list.put(item(s.contents.get(f)));
                }
            }
            r.put("ContentFavList", list);
        } else if ("ClearViewHistory".equals(ep) && p.containsKey("ct")) {
            for (Iterator<JSONObject> it = hist.iterator(); it.hasNext();) {
                if (matches(s.contents.get(it.next().getString("id")), p.get("ct"))) {
                    it.remove();
                }
            }
        } else if ("GetViewHistory".equals(ep) && p.containsKey("vt")) {
            JSONArray list = new JSONArray();
            List<String> seen = new ArrayList<String>();
            for (JSONObject h : hist) {
                JSONObject o = s.contents.get(h.getString("id"));
                JSONObject series = s.contents.get(o.optString("series"));
                JSONObject shown = series != null ? series : o;
                if (matches(o, p.get("vt")) && !seen.contains(shown.getString("ContentID"))) {
                    seen.add(shown.getString("ContentID"));
                    list.put(item(shown).put(series != null ? "SeriesViewhistory" : "Viewhistory", mark(h, o)));
                }
            }
            r.put("ContentList", list);
        } else if (c == null) {
            return rc(NOT_FOUND);
        } else if ("Favorite".equals(ep)) {
            favs.remove(id);
            if ("ADD".equals(action)) {
                favs.add(0, id);
            }
        } else if ("GetFav".equals(ep)) {
            r.put("FavoriteFlg", favs.contains(id) ? 1 : 0);
        } else if ("ViewHistory".equals(ep)) {
            removeHistory(hist, id);
            hist.add(0, new JSONObject().put("id", id).put("bm", Math.max(0, BackendStub.parse(p.get("bm"), 0)))
                    .put("time", now).put("platform", "2".equals(p.get("pt")) ? "Mobile" : "STB"));
        } else if ("ClearViewHistory".equals(ep)) {
            removeHistory(hist, id);
        } else if ("GetViewHistory".equals(ep)) {
            JSONArray eps = new JSONArray();
            JSONObject last = null;
            for (JSONObject h : hist) {
                if (h.getString("id").equals(id)) {
                    r.put("Viewhistory", mark(h, c));
                } else if (id.equals(s.contents.get(h.getString("id")).optString("series"))) {
                    JSONObject e = mark(h, s.contents.get(h.getString("id")));
                    last = last == null ? BackendStub.copy(e) : last; // the series: SeriesBookmark/SeriesIndex of its last episode
                    eps.put(e.put("ContentID", h.getString("id")).put("Bookmark", h.getInt("bm")));
                }
            }
            if (last != null) {
                r.put("SeriesViewHistory", last.put("ViewHistoryList", eps));
            }
        } else if ("Play".equals(ep)) {
            return play(p, r, c, uid, now);
        }
        return r;
    }

    private JSONObject play(Map<String, String> p, JSONObject r, JSONObject c, String uid, long now) throws JSONException {
        int need = s.needs(uid, c);
        if (need != 0) {
            return rc(need);
        }
        r.put("MainDomain", s.root).put("SpareDomain", s.root).put("Aspect", "16:9")
                .put("HlsPlayDrm", c.optInt("HlsPlayDrm")).put("MultPlayDrm", c.optInt("MultPlayDrm"));
        int type = c.optInt("LiveChannelType", 1);
        if (type != 8) {
            String sid = p.get("sid");
            r.put("Path", "hls/" + c.getString("ContentID") + "/index.m3u8" + (sid == null ? "" : "?sid=" + sid));
        }
        if (c.has("multicast") && !p.containsKey("sid")) {
            r.put("OutsiteURI", c.getString("multicast"));
        }
        return r;
    }

    /** Play may name a schedule only: sid = <channel id>_<start s>_<end s>. */
    static String channelOfSid(String sid) {
        return sid == null || sid.indexOf('_') < 0 ? null : sid.substring(0, sid.indexOf('_'));
    }

    private JSONArray catalogs(JSONObject cat) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray children = cat.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = s.data.getJSONObject("catalogs").getJSONObject(children.getString(i));
            list.put(BackendStub.pub(child).put("CatalogID", children.getString(i)).put("CatalogList", catalogs(child)));
        }
        return list;
    }

    /** One day of a channel's programmes, repeating its programme list from midnight. */
    private JSONArray schedule(JSONObject ch, String date, long now) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray programs = ch.getJSONArray("programs");
        long t = new java.text.SimpleDateFormat("yyyyMMdd").parse(date).getTime() / 1000;
        long end = t + 86400;
        boolean virtual = ch.optInt("ChannelType") == 1;
        for (int i = 0; t < end; i++) {
            JSONArray pr = programs.getJSONArray(i % programs.length());
            long e = Math.min(end, t + pr.getInt(1) * 60L);
            list.put(new JSONObject().put("ScheduleID", ch.getString("ContentID") + "_" + t + "_" + e).put("Name", pr.getString(0))
                    .put("StartTimestamp", t).put("EndTimestamp", e)
                    .put("StartDate", BackendStub.format("yyyyMMdd", t * 1000)).put("StartTime", BackendStub.format("HHmmss", t * 1000))
                    .put("DispFlag", 1).put("Status", e * 1000 <= now ? 1 : 0).put("ScheduleType", virtual ? 1 : 2)
                    .put("WatermarkURI", "").put("WatermarkPos", 0).put("SubTitleDetail", new JSONArray()));
            t = e;
        }
        return list;
    }

    /** A favourite / history entry: the content's wire fields and its ContentType (1 video, 2 channel). */
    private static JSONObject item(JSONObject o) throws JSONException {
        return BackendStub.pub(o).put("ContentType", BackendStub.isChannel(o) ? 2 : 1);
    }

    private static JSONObject mark(JSONObject h, JSONObject o) throws JSONException {
        JSONObject m = new JSONObject().put("PlatformName", h.getString("platform"))
                .put("ViewTime", BackendStub.format("yyyy-MM-dd HH:mm:ss", h.getLong("time")));
        if (o.has("series")) {
            return m.put("SeriesBookmark", h.getInt("bm")).put("SeriesIndex", o.optInt("VolID"));
        }
        return m.put("Bookmark", h.getInt("bm"));
    }

    private void removeHistory(List<JSONObject> hist, String id) throws JSONException {
        for (Iterator<JSONObject> it = hist.iterator(); it.hasNext();) {
            String h = it.next().getString("id");
            if (h.equals(id) || id.equals(s.contents.get(h).optString("series"))) {
                it.remove();
            }
        }
    }

    /** Filter codes: "0" all, "1" video, "2" channel. */
    private static boolean matches(JSONObject o, String code) {
        return code == null || "0".equals(code) || ("2".equals(code) == BackendStub.isChannel(o));
    }

    private static JSONArray page(List<JSONObject> list, String skip, String limit) {
        int from = Math.min(list.size(), Math.max(0, BackendStub.parse(skip, 0)));
        int n = BackendStub.parse(limit, 0);
        return new JSONArray(list.subList(from, n > 0 ? Math.min(list.size(), from + n) : list.size()));
    }

    private static JSONObject rc(int code) throws JSONException {
        return new JSONObject().put("ResultCode", code);
    }
}
