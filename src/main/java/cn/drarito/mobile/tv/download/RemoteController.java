/*
 * A single shared controller that sends remote-control, playback and file-push commands to TV
 * terminals through SmartApi, and passes the terminals' player status back to registered
 * listeners. Each command is a string map keyed by action "a", broadcast as JSON only while a
 * connection is up; otherwise it is dropped without error. Discovery callbacks keep pendingList to
 * servers that match the user name or the domain, depending on a config flag, and remove entries
 * that stop matching. Connection callbacks update connected and currentSessionId, then notify the
 * RequestListener and every PlayerStatusListener. init starts discovery and messaging, and reset
 * stops services and clears the list.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;
import android.util.Log;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.server.Connection;
import cn.drarito.server.ServerInfo;
import cn.drarito.server.ServerListener;
import cn.drarito.server.SmartApi;
import cn.drarito.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RemoteController implements ServerListener {

    /**
     * Set true in onConnectionAdded and false on removal or error; sendMap checks it before every
     * broadcast.
     */
    private boolean connected = false;

    /**
     * Checked only when a status 4 message decides whether onComplete fires.
     */
    private boolean remoteEnabled = false;

    /**
     * Terminals that passed the filter in onServerFound; getRemoteList returns this same list
     * object, not a copy.
     */
    List<ServerInfo> pendingList = new ArrayList<ServerInfo>();

    /**
     * Set by buildPlayMap to the schedule id when one is given, else to the content id; compared
     * with content_id on status 4.
     */
    private String currentPlayId = "";

    /**
     * Starts at 0, so the first message carrying any status from 1 to 6 counts as a change.
     */
    private int lastStatus = 0;

    private static RemoteController instance = null;

    /**
     * Keyed by "play" and "push.video.play", so it holds at most two listeners, and registering
     * again under a key replaces the old one.
     */
    private Map playListeners;

    /**
     * A null or empty map, or no live connection, sends nothing and reports nothing.
     */
    private void sendMap(Map m) {
        if (m != null && !m.isEmpty() && connected) {
            SmartApi.broadcast(new JSONObject(m));
        }

    }

    /**
     * For example, keyCode 24 gives {"a":"remote","type":"remote.remote","key":"24"}.
     */
    public Map buildRemoteKeyMap(int keyCode) {
        Map map = new HashMap();
        map.put("a", "remote");
        map.put("type", "remote.remote");
        map.put("key", String.valueOf(keyCode));
        return map;
    }

    public Map buildSpecialKeyMap(String key) {
        Map map = new HashMap();
        map.put("a", "remote");
        map.put("type", "remote.specialkey");
        map.put("key", key);
        return map;
    }

    public Map buildMouseMap(String x, String y) {
        Map map = new HashMap();
        map.put("a", "remote");
        map.put("type", "remote.mouse");
        map.put("x", x);
        map.put("y", y);
        return map;
    }

    /**
     * Building the map also records currentPlayId. With scheduleId "s1" and a non-empty date it
     * becomes "s1"; if either is empty the schedule fields are left out and it stays contentId.
     */
    public Map buildPlayMap(String contentId, String scheduleId, String scheduleDate,
            String startTime) {
        Map map = new HashMap();
        map.put("a", "play");
        map.put("content_id", contentId);
        currentPlayId = contentId;
        if (!StringUtils.isEmpty(scheduleId) && !StringUtils.isEmpty(scheduleDate)) {
            map.put("schedule_id", scheduleId);
            map.put("schedule_date", scheduleDate);
            currentPlayId = scheduleId;
        }
        map.put("start_time", startTime);
        return map;
    }

    public static RemoteController getInstance() {
        if (instance == null) {
            instance = new RemoteController();
        }
        return instance;
    }

    public void init(Context appContext) {

        SmartApi.addListener(this);
        SmartApi.startServices(appContext);

    }

    SessionHandler handler = null;

    /**
     * Queues empty messages 101 then 102 on the handler before the instance is returned to
     * callers.
     */
    private RemoteController() {
        handler = new SessionHandler(this);
        handler.sendEmptyMessage(101);
        handler.sendEmptyMessage(102);
        if (this.playListeners == null) {
            this.playListeners = new android.util.ArrayMap();
        }
    }

    /**
     * Address of the current connection, or "" when there is none; onServerFound compares it with
     * a dropped server's host.
     */
    String currentSessionId = "";

    /**
     * The RequestListener hears of the connection before the player listeners do.
     */
    @Override
    public void onConnectionAdded(Connection c) {
        connected = true;
        currentSessionId = c.getAddress();
        if (callback != null) {
            callback.onSuccess(c);
        }
        Collection pls = this.playListeners.values();
        for (Iterator i = pls.iterator(); i.hasNext();) {
            PlayerStatusListener pl = (PlayerStatusListener) i.next();
            pl.onConnected();
        }
    }

    @Override
    public void onConnectionRemoved(Connection c) {
        connected = false;
        currentSessionId = "";
        if (callback != null) {
            callback.onRefresh(c);
        }
        Collection pls = this.playListeners.values();
        for (Iterator i = pls.iterator(); i.hasNext();) {
            PlayerStatusListener pl = (PlayerStatusListener) i.next();
            pl.onDisconnected();
        }
    }

    /**
     * Player listeners see an error the same way as a disconnect, while the RequestListener gets
     * onFailure instead of onRefresh.
     */
    @Override
    public void onError(Exception ex) {
        connected = false;
        currentSessionId = "";
        if (callback != null) {
            callback.onFailure(ex);
        }
        Collection pls = this.playListeners.values();
        for (Iterator i = pls.iterator(); i.hasNext();) {
            PlayerStatusListener pl = (PlayerStatusListener) i.next();
            pl.onDisconnected();
        }
    }

    @Override
    public void onMessage(JSONObject data) {
        Log.d("itvapp", data.toString());
        // Computed once before the loop so every listener sees the same transition; repeating
        // status 2 gives onPause only the first time.
        boolean statusChanged = data.has("status") && lastStatus != data.optInt("status");
        if (statusChanged) {
            lastStatus = data.optInt("status");
        }
        Collection pls = this.playListeners.values();
        for (Iterator i = pls.iterator(); i.hasNext();) {
            PlayerStatusListener pl = (PlayerStatusListener) i.next();
            int p = 0;
            int a = 0;
            int d = 0;
            // A volume message skips onProgress; any other message reports progress, and missing
            // fields read as 0 through optInt.
            if (data.has("vol")) {
                int vol = data.optInt("vol");
                if (pl != null) {
                    pl.onVolumeChanged(vol);
                }

            } else {
                p = data.optInt("position");
                a = data.optInt("available");
                d = data.optInt("duration");
                if (pl != null) {
                    pl.onProgress(p, a, d);
                }
            }
            if (data.has("status")) {
                int m = data.optInt("status");
                if (statusChanged) {
                    // Values 1 to 6 map to play, pause, resume, complete, stop and end; any other
                    // value calls nothing.
                    switch (m) {
                        case 1:
                            if (pl != null) {
                                pl.onPlay();
                            }
                            break;
                        case 2:
                            if (pl != null) {
                                pl.onPause();
                            }
                            break;
                        case 3:
                            if (pl != null) {
                                pl.onResume();
                            }
                            break;
                        case 4:
                            // optString gives "" when content_id is absent, so that case only
                            // matches when currentPlayId is also "".
                            String id = data.optString("content_id");
                            if (pl != null && remoteEnabled
                                    && (currentPlayId.equals(id) || id.equals("test"))) {
                                pl.onComplete();
                            }
                            break;
                        case 5:
                            if (pl != null) {
                                pl.onStop();
                            }
                            break;
                        case 6:
                            if (pl != null) {
                                pl.onEnd();
                            }
                            break;
                    }
                }
            }

        }

    }

    SimpleCallback listener;

    public void setListener(SimpleCallback callback) {
        this.listener = callback;
    }

    private RequestListener callback = null;

    public void setCallback(RequestListener callback) {
        this.callback = callback;
    }

    /**
     * contains and indexOf rely on ServerInfo equality to find the stored entry that matches the
     * newly found server.
     */
    @Override
    public void onServerFound(ServerInfo s) {

        // 已在列表中的终端
        if (pendingList.contains(s)) {
            ServerInfo one = (ServerInfo) pendingList.get(pendingList.indexOf(s));

            if (one == null) {
                return;
            }

            // True means the known server no longer qualifies: in user-name mode the stored
            // entry's name is checked, otherwise the new description against the app domain and
            // the AAA domains.
            boolean matchDomain = false;

            if (ConfigCache.getValue("cn.drarito.api.config.parm.REMOTE_CONTROL_BY_USER_NAME")
                    .equals("1")) {
                matchDomain = !one.getName().equals(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
            } else {
                matchDomain = !s.getDescription().equals(AppConfig.domain)
                        && !ConfigCache.getAaaDomain().contains(s.getDescription());
            }

            // A server that still qualifies stays listed, and only its last-seen time is copied
            // from the new sighting.
            if (matchDomain) {
                pendingList.remove(one);
                // Dropping the server of the current session closes every connection, not only
                // that one.
                if (currentSessionId.equals(one.getHost())) {
                    disconnectAll();
                }
            } else {
                // 更新ServerInfo的时间戳
                one.setLastSeen(s.getLastSeen());
            }

        } else {
            // 过滤出可遥控的终端
            if (ConfigCache.getValue("cn.drarito.api.config.parm.REMOTE_CONTROL_BY_USER_NAME")
                    .equals("1")) {
                if (s.getName().equals(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"))) {
                    pendingList.add(s);
                }
            } else {
                if (s.getDescription().equals(AppConfig.domain)
                        || ConfigCache.getAaaDomain().contains(s.getDescription())) {
                    pendingList.add(s);
                }
            }

            // Runs for every server not seen before, whether or not it was added.
            if (listener != null) {
                listener.onFinished();
            }
        }

    }

    /**
     * Used for playback started with sendPlay; its events come from the same onMessage dispatch as
     * the video listener's.
     */
    public void registerPlayListener(PlayerStatusListener myPlayListener) {
        this.playListeners.put("play", myPlayListener);
    }

    public void registerVideoListener(PlayerStatusListener myPlayListener) {
        this.playListeners.put("push.video.play", myPlayListener);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setRemoteEnabled(boolean v) {
        remoteEnabled = v;
    }

    /**
     * Stops services first, then clears the list and tells the SimpleCallback so its view can
     * refresh with no terminals.
     */
    public void reset() {
        SmartApi.stopServices();
        pendingList.clear();
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void sendRemoteKey(int keyCode) {
        Map m = this.buildRemoteKeyMap(keyCode);
        sendMap(m);
    }

    public void sendSpecialKey(String keyName) {
        Map m = this.buildSpecialKeyMap(keyName);
        sendMap(m);
    }

    public void sendMouse(String x, String y) {
        Map m = this.buildMouseMap(x, y);
        sendMap(m);
    }

    /**
     * Also updates currentPlayId even when nothing is sent because there is no connection.
     */
    public void sendPlay(String contentId, String schduleId, String scheduleDate, String startTime) {
        Map m = this.buildPlayMap(contentId, schduleId, scheduleDate, startTime);
        sendMap(m);
    }

    public Set getConnections() {
        return SmartApi.getConnections();
    }

    /**
     * Milliseconds are sent as a decimal string, as are all the other numeric values in these
     * maps.
     */
    public void seek(int millis) {
        Map map = new HashMap();
        map.put("a", "seek");
        map.put("time", String.valueOf(millis));
        sendMap(map);
    }

    public void pushVideo(String videoAddr) {
        Map map = new HashMap();
        map.put("a", "push_file");
        map.put("type", "push.video");
        map.put("url", videoAddr);
        sendMap(map);
    }

    public void disconnectAll() {
        SmartApi.disconnectAll();
    }

    public void pushPicture(String picAddr) {
        Map map = new HashMap();
        map.put("a", "push_file");
        map.put("type", "push.picture");
        map.put("url", picAddr);
        sendMap(map);
    }

    public void setVolume(int value) {
        Map map = new HashMap();
        map.put("a", "set_vol");
        map.put("vol", String.valueOf(value));
        sendMap(map);
    }

    public void pushMusic(String musicAddr) {
        Map map = new HashMap();
        map.put("a", "push_file");
        map.put("type", "push.music");
        map.put("url", musicAddr);
        sendMap(map);
    }

    public Map buildTextMap(String content) {
        Map map = new HashMap();
        map.put("a", "push_txt_remote");
        map.put("txt", content);
        return map;
    }

    /**
     * Action "stop" ends playback, while stopPush sends "push_stop" for pushed files.
     */
    public Map buildStopMap() {
        Map map = new HashMap();
        map.put("a", "stop");
        return map;
    }

    public void stopPush() {
        Map m = new HashMap();
        m.put("a", "push_stop");
        sendMap(m);
    }

    public void pause() {
        Map m = new HashMap();
        m.put("a", "pause");
        sendMap(m);
    }

    public void sendText(String content) {
        Map m = this.buildTextMap(content);
        sendMap(m);
    }

    public void resume() {
        Map m = new HashMap();
        m.put("a", "resume");
        sendMap(m);
    }

    public void stop() {
        Map m = buildStopMap();
        sendMap(m);
    }

    public List getRemoteList() {
        return pendingList;
    }

    /**
     * A null server raises NullPointerException at once instead of reaching SmartApi.
     */
    public void connect(ServerInfo serverInfo) {
        if (serverInfo != null) {
            SmartApi.addServer(serverInfo);
        } else {
            throw new NullPointerException("can't connect, Server info is null.");
        }

    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

}
