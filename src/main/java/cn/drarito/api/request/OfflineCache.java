/*
 * Keeps a process-wide key/value cache of API responses and configuration for use while the
 * network is offline, pairing each entry with a "&Time" key that holds its write time in
 * milliseconds. Writes go into pendingCache and schedule a delayed 2035 message, flushPendingToDb
 * merges them into the live cache and persists them through AuthProviderClient, and get reads only
 * the live cache. purgeExpired drops entries past a configured age and stale schedule days. The
 * static mode is recomputed by updateNetState from network type, login status, the offline switch
 * and stored data, then announced by broadcast. init must run first.
 */
package cn.drarito.api.request;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.device.status.AuthProviderClient;
import cn.drarito.device.status.LoginStatus;
import cn.drarito.device.status.NetworkType;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.device.time.DateFormats;
import cn.drarito.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCache {

     /**
      * isApiCacheable uses an exact, case-sensitive match against these names, so "Schedule"
      * matches that name but not keys such as "Schedule&...".
      */
     private static final String[] cachedApiNames = new String[] {
            "ProgramAuthenticate.ashx"
            , "AllChannelList"
            , "Catalog"
            , "ContentList"
            , "GetViewHistory"
            , "GetFav"
            , "ContentDetail"
            , "SubSeriesDetail"
            , "Schedule" };

    /**
     * Created once by init, so getInstance returns null before init and callers must check.
     */
    private static OfflineCache instance = null;

    /**
     * Millisecond time of the last OFFLINE or ONLINE broadcast from updateNetState;
     * postOfflineState lets a repeated same-state report through only once this is more than 30 s
     * old.
     */
    private static long lastSwitchTime = 0;
    static Context context = null;
    /**
     * getMode reports ONLINE instead while no instance exists, and clearCache resets this to
     * TRANSITION.
     */
    static CacheMode mode = CacheMode.TRANSITION;//默认对服务端状态维持未知

    private Map<String, String> cache = new HashMap<>();//正在使用的缓存
    /**
     * Entries here are invisible to get until flushPendingToDb merges them, and each key written
     * by put has its "&Time" entry here as well.
     */
    private Map<String, String> pendingCache = new HashMap<>();//正在准备写入的缓存
    /**
     * Bound to the main looper, so the 2035, 2038 and 2040 messages sent from this class are
     * handled on the main thread.
     */
    Handler messageHandler = null;

    public static OfflineCache getInstance() {
        return instance;
    }

    /**
     * Builds a flat JSON object from the map; a key whose put throws is logged and skipped, so the
     * result can lack entries instead of failing.
     */
    private String toJson(Map<String, String> yourMap) {
        JSONObject jsonObj = new JSONObject();
        for (String key : yourMap.keySet()) {
            String value = yourMap.get(key);
            try {
                jsonObj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj.toString();
    }

    /**
     * Loads the persisted snapshot synchronously, so get works right after init; a missing
     * CacheVersion is filled with "1001" so that purgeExpired does not wipe a loaded snapshot as a
     * version mismatch.
     */
    private OfflineCache(Context context) {
        this.messageHandler = new CacheHandler(this, context.getMainLooper());
        Log.i("itvapp", "local cache read db data");
        Map<String, String> snapshot = AuthProviderClient.getOfflineConfig(context);
        cache.putAll(snapshot);
        if (StringUtils.isEmpty(cache.get("CacheVersion"))) {
            cache.put("CacheVersion", "1001");
        }
        // Date and clock change broadcasts are delivered to a TimeChangeReceiver that holds this
        // instance.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(new TimeChangeReceiver(this), intentFilter);
    }

    /**
     * The static context is replaced on every call, but the instance, with its handler and
     * receiver, is built only from the first context.
     */
    public static void init(Context context) {
        OfflineCache.context = context;
        if (instance == null) {
            instance = new OfflineCache(context);
        }
    }

    /**
     * Goes through put, so the new value reaches get, and therefore isOfflineAvailable, only after
     * the next flush.
     */
    public static void setOfflineSwitch(boolean state) {
        if (instance != null && context != null) {
            Log.i("itvapp", "setOfflineSwitch::" + state);
            instance.put("OfflineSwitch", String.valueOf(state));
        }
    }

    /**
     * A report counts when mode is TRANSITION, when it disagrees with mode, or when the last
     * switch is over 30 s old. It becomes a 2038 message carrying the boolean, delayed by 1 s.
     * Example: mode ONLINE, isOffline false, last switch 10 s ago gives no message; the same
     * report at 40 s queues one.
     */
    public static void postOfflineState(boolean isOffline, String threadName) {
        if (instance != null && context != null) {
            Log.i("itvapp", context.getPackageName() + " " + threadName + " setOffline " + isOffline + ", localOffline " + mode);
            if (context == null)
                return;
            // Reports made under the thread name "ServerTime" never reach the handler.
            if ("ServerTime".equals(threadName))
                return;
            //状态未知、状态变化或距上次切换超过30s时才响应
            if (mode == CacheMode.TRANSITION ||
                    isOffline != (mode == CacheMode.OFFLINE) || (System.currentTimeMillis() - lastSwitchTime > 1000 * 30)) {
                Log.d("itvapp", String.format("offline:%s,isOffline:%b,overTime:%b", mode.toString(), isOffline, (System.currentTimeMillis() - lastSwitchTime > 1000 * 30)));
                final Message msg = new Message();
                msg.what = 2038;
                msg.obj = isOffline;
                // While a 2038 is still queued the new message is dropped, so the first report
                // within that second decides.
                if (!instance.messageHandler.hasMessages(2038)) {
                    instance.messageHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }
    }

    /**
     * A linear scan; a null name gives false because no listed name equals null.
     */
    public static boolean isApiCacheable(String apiName) {
        boolean result = false;
        for (String item : cachedApiNames) {
            if (item.equals(apiName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 剔除过期的节目单缓存，早于配置天数（默认3天）的清除，找到一个即返回
     */
    private boolean clearExpiredSchedule(Set<String> clearKeys) {
        boolean result = false;
        try {
            Log.w("itvapp", "check expire Schedule!");
            // Formatting and reparsing through the compact date format removes the time of day,
            // giving the start of today.
            final long today = DateFormats.compactDate().parse(DateFormats.compactDate().format(new Date())).getTime();
            final int scheduleDayCount = ConfigCache.getIntValue("cn.drarito.api.config.parm.SCHEDULE_BEFORE_DAYSCOUNT", 3);
            Set<String> scheduleCache = new HashSet<>();
            // Iterates over a copy of the key set.
            scheduleCache.addAll(this.cache.keySet());
            for (String key : scheduleCache) {
                // Schedule time keys are skipped because their text after the last '&' is "Time",
                // not a date.
                if (key.startsWith("Schedule") && !isTimeKey(key)) {
                    try {
                        final long day = DateFormats.compactDate().parse(key.substring(key.lastIndexOf("&") + 1)).getTime();
                        // The age in days is rounded. Example: with the default 3, a key dated 4
                        // days ago gives 4 > 3 and is cleared, while one dated 3 days ago is kept.
                        if (Math.round((today - day) / (24 * 3600 * 1000.0)) > scheduleDayCount) {
                            Log.d("itvapp", "clear schedule key::" + key);
                            clearKeys.add(key);
                            clearKeys.add(timeKey(key));
                            return true;
                        }
                    } catch (NumberFormatException | ParseException e) {
                        Log.d("itvapp", e.getStackTrace() + "clear schedule key::" + key);
                        clearKeys.add(key);
                        clearKeys.add(timeKey(key));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cancels any queued 2035, deletes the keys loaded in the live cache from storage and empties
     * both maps. It then restores CacheVersion in pendingCache through put, which queues a delayed
     * 2035, and directly in cache so get sees it at once, before also sending an immediate 2035.
     */
    public static void clearCache() {
        if (instance != null) {
            instance.messageHandler.removeMessages(2035);
            AuthProviderClient.clearOfflineConfig(context, instance.cache.keySet());
            instance.cache.clear();
            instance.pendingCache.clear();
            instance.put("CacheVersion", "1001");
            instance.cache.put("CacheVersion", "1001");
            instance.messageHandler.sendEmptyMessage(2035);
            mode = CacheMode.TRANSITION;
        }
    }

    /**
     * DISCONNECTED or UNKNOWN leave mode untouched and send nothing. OFFLINEMULTI counts as
     * multi-exit and any other type as single. After recomputing mode, OFFLINE queues one 2040
     * message after SYS_TIME seconds (default 30). OFFLINE and ONLINE each record lastSwitchTime
     * and broadcast on every call, even when mode did not change, while TRANSITION broadcasts
     * nothing.
     */
    void updateNetState(boolean update) {
        NetworkType status = NetworkUtils.getNetworkType(context, update);
        Log.i("itvapp", context.getPackageName() + " setOffline NetState:" + status);
        if (status == NetworkType.DISCONNECTED || status == NetworkType.UNKNOWN) {//如果网络断开或不可知，不更新离线状态。
            return;
        }
        boolean isMulti = (status == NetworkType.OFFLINEMULTI) ? true : false;
        updateOfflineState(isMulti);

        if (mode == CacheMode.OFFLINE) {
            if (!messageHandler.hasMessages(2040)) {
                Log.i("itvapp", "10s...OFFLINE_REQUEST_SERVERTIME");
                messageHandler.sendEmptyMessageDelayed(2040
                        , ConfigCache.getIntValue("cn.drarito.api.config.parm.SYS_TIME", 30) * 1000);
            }
            lastSwitchTime = System.currentTimeMillis();
            context.sendBroadcast(new Intent("cn.drarito.intent.action.OFFLINE"));
            Log.i("itvapp", context.getPackageName() + " sendBroadcast " + "cn.drarito.intent.action.OFFLINE");
        } else if (mode == CacheMode.ONLINE) {
            lastSwitchTime = System.currentTimeMillis();
            context.sendBroadcast(new Intent("cn.drarito.intent.action.ONLINE"));
            Log.i("itvapp", context.getPackageName() + " sendBroadcast " + "cn.drarito.intent.action.ONLINE");
        }
    }

    /**
     * Example: "Catalog&5" gives "Catalog&5&Time".
     */
    private String timeKey(String key) {
        return key + "&Time";
    }

    /**
     * On a single-exit network the mode is ONLINE only with login status SUCCESS, otherwise
     * TRANSITION. In the multi-exit branch an unset switch counts as on.
     */
    private void updateOfflineState(boolean isMulti) {
        Log.d("itvapp", "setOfflineState(" + isMulti + ")");
        //多出口时有可能是离线状态，也有可能是在线状态
        if (isMulti) {
            Log.d("itvapp", "offlineAvailable()=" + OfflineCache.isOfflineAvailable());
            Log.d("itvapp", "hasOfflineData()=" + hasOfflineData());
            Log.d("itvapp", "LoginState()=" + AuthProviderClient.getStatus(context));
            /**
             * 网络为多出口、有离线数据、离线开关打开且已登录(含离线登录)时才声明离线状态,
             * 否则保持切换中状态
             */
            if (hasOfflineData() && OfflineCache.isOfflineAvailable()) {
                if (AuthProviderClient.getStatus(context) == LoginStatus.OFFLINE
                        || AuthProviderClient.getStatus(context) == LoginStatus.SUCCESS)
                    OfflineCache.mode = CacheMode.OFFLINE;
                else {
                    OfflineCache.mode = CacheMode.TRANSITION;
                }
            } else {//如果没有离线数据，保持切换中状态
                OfflineCache.mode = CacheMode.TRANSITION;
            }
        } else {
            if (AuthProviderClient.getStatus(context) == LoginStatus.SUCCESS)
                OfflineCache.mode = CacheMode.ONLINE;
            else
                OfflineCache.mode = CacheMode.TRANSITION;
        }
        Log.d("itvapp", "offline = " + OfflineCache.mode.toString());
    }

    /**
     * Any key ending in "&Time" counts, whatever comes before it.
     */
    private boolean isTimeKey(String key) {
        return key.endsWith("&Time");
    }

    public static CacheMode getMode() {
        return instance == null ? CacheMode.ONLINE : mode;
    }

    /**
     * Reads only top-level keys, with optString turning non-string values into text; malformed
     * input is logged and gives an empty map.
     */
    private Map parseJson(String jsonString) {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 判断离线开关是否打开
     */
    public static boolean isOfflineAvailable() {
        boolean result = false;
        if (instance != null && context != null) {
            String switchValue = instance.get("OfflineSwitch");
            result = StringUtils.isEmpty(switchValue) ? true : Boolean.parseBoolean(switchValue);
        }
        return result;
    }

    /**
     * 每30s最多时刷新一次
     */
    final void flushPendingToDb() {
        if (!StringUtils.isEmptyMap(this.pendingCache)) {
            if (!StringUtils.isEmptyMap(this.cache)) {
                // Without ItvContext in memory, the live cache is first replaced by a fresh read
                // from storage, so entries held only in memory are not kept.
                if (!cache.containsKey("ItvContext")) {
                    this.cache = AuthProviderClient.getOfflineConfig(context);
                }
                this.cache.putAll(this.pendingCache);
                Log.i("itvapp", "add map " + this.pendingCache.size());
            } else {
                this.cache = this.pendingCache;
            }
            // These three write times are refreshed in storage on every flush, even when their
            // values did not change.
            this.pendingCache.put(timeKey("OfflineSwitch"), String.valueOf(System.currentTimeMillis()));
            this.pendingCache.put(timeKey("ItvContext"), String.valueOf(System.currentTimeMillis()));
            this.pendingCache.put(timeKey("cn.drarito.api.config.parm.HTTP_TIME_OUT"), String.valueOf(System.currentTimeMillis()));
            AuthProviderClient.saveOfflineConfig(context, this.pendingCache);
            Log.i("itvapp", "write local map " + this.pendingCache.size());
            this.pendingCache.clear();
        }
    }

    /**
     * Runs only on a non-empty cache. With CacheVersion "1001", each data key ages from its
     * "&Time" entry: a stamp older than three years is reset to now and the entry kept, and one
     * older than OFFLINE_AVAILABLE_TIME seconds (default 604800) expires. Missing or unparsable
     * stamps also expire. Example: with the default, a stamp 8 days old expires and one 4 years
     * old is reset. Any other version clears everything.
     */
    final void purgeExpired() {
        if (this.cache.isEmpty())
            return;
        //应该剔除过期的缓存
        final Set<String> expiredKeys = new HashSet<>();//保存过期的key集合
        if ("1001".equals(this.cache.get("CacheVersion"))) {
            for (String key : this.cache.keySet()) {
                if (isTimeKey(key) || "CacheVersion".equals(key))//不处理time
                    continue;
                String cacheTime = this.cache.get(timeKey(key));
                if (!StringUtils.isEmpty(cacheTime)) {
                    try {
                    long time = Long.parseLong(cacheTime);
                    if (System.currentTimeMillis() - time > 1000L * 3600 * 24 * 365 * 3) {//超过三年的更新时间视为无效
                        time = System.currentTimeMillis();
                        cacheTime = String.valueOf(time);
                        cache.put(timeKey(key), cacheTime);//更新缓存时间
                    }
                    // The setting is in seconds; the 1000L factor keeps the product in long
                    // arithmetic.
                    if ((System.currentTimeMillis() - time) > (1000L * ConfigCache.getIntValue("cn.drarito.api.config.parm.OFFLINE_AVAILABLE_TIME", 7 * 24 * 3600))) {
                        Log.w("itvapp", key + " expire! time:" + time + ", sysTime:" + System.currentTimeMillis());
                        expiredKeys.add(key);
                    }
                    } catch (Exception pe) {//解析出错直接清除
                        Log.w("itvapp", "clear " + key + ", error " + pe.getMessage());
                        expiredKeys.add(key);
                    }
                } else {
                    Log.w("itvapp", "clear " + key + ", cache time is null!");
                    expiredKeys.add(key);//过期的key
                }
            }
            final Set<String> clearKeys = new HashSet<>();//待清除的key集合
            for (String key : expiredKeys) {
                // The match is by substring, so any key containing either name is kept.
                if (key.contains("OfflineSwitch") || key.contains("cn.drarito.api.config.parm.HTTP_TIME_OUT"))
                    continue;//开关和超时时间不清除.
                clearKeys.add(key);
                clearKeys.add(timeKey(key));
            }
            // clearExpiredSchedule runs first on every pass and adds at most one stale schedule
            // key and its time key per pass.
            if (clearExpiredSchedule(clearKeys) || clearKeys.size() > 0) {
                AuthProviderClient.clearOfflineConfig(context, clearKeys);
                // The same keys are removed from storage and from memory; time keys in clearKeys
                // that are not present change nothing.
                this.cache.keySet().removeAll(clearKeys);
                Log.i("itvapp", "clear schedule re save map " + (this.cache == null ? 0 : this.cache.size()));
            }
        } else {
            Log.w("itvapp", "clear local cache, version not equals!");
            clearCache();
        }
    }

    /**
     * 检查本地是否存有离线数据
     */
    private boolean hasOfflineData() {
        // Only the live cache is checked, so data still waiting in pendingCache does not count,
        // and a saved ItvContext is needed along with a non-empty "Catalog&" entry for the
        // configured ROOT_LIVE_ID.
        boolean result = false;
        String itvContextContent = this.get("ItvContext");
        if (!StringUtils.isEmpty(itvContextContent)) {
            //初步检查，只取直播根目录
            String liveKey = "Catalog&" + ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_LIVE_ID");
            String liveId = this.get(liveKey);
            if (!StringUtils.isEmpty(liveId)) {
                Log.i("itvapp", "return true liveId =" + liveKey);
                result = true;
            } else {
                Log.i("itvapp", "return false liveId =" + liveKey);
            }
        }
        return result;
    }

    /**
     * 保存离线数据到缓存,30s刷新
     */
    public void put(String key, String value) {
        // Only the first put in a quiet period queues 2035, so writes that follow within those 30
        // s wait for the same message.
        this.pendingCache.put(key, value);
        this.pendingCache.put(timeKey(key), String.valueOf(System.currentTimeMillis()));
        Log.i("itvapp", "wait 30s add local cache " + key);

        if (!this.messageHandler.hasMessages(2035)) {
            this.messageHandler.sendEmptyMessageDelayed(2035, 30 * 1000);//每30s最多写入一次缓存
        }
    }

    /**
     * 获取缓存中的离线数据
     */
    public String get(String key) {
        // Returns null for absent keys and never sees unflushed writes.
        return this.cache.get(key);
    }

    public void saveConfig() {
        // Saves the whole ConfigCache snapshot as JSON under ItvContext, and restoreConfig reads
        // it back.
        put("ItvContext", toJson(ConfigCache.snapshot()));
    }

    /**
     * Parsed values are given to ConfigCache only as fallbacks; an empty or unparsable ItvContext
     * changes nothing.
     */
    public void restoreConfig() {
        String itvContextContent = this.get("ItvContext");
        if (!StringUtils.isEmpty(itvContextContent)) {
            Map<String, String> prepareOffline = parseJson(itvContextContent);
            if (!StringUtils.isEmptyMap(prepareOffline)) {
                ConfigCache.putFallbackValues(prepareOffline);
            }
        }
    }
}
