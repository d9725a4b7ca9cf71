/*
 * Resolves a playable link for one channel or program and passes it to a PlayCallback, trying
 * local sources before the network. For live play, play() first checks the all-channel
 * authorization map and channel list from AllChannelCache, then a static cache keyed by play type
 * and id. Only when those fail does it send a PlayRequest, whose callback object returns into
 * handleResponse or handleError. Successful live responses may be stored through cacheInfo, and
 * entries flagged by markAllForRefresh trigger a background re-request while the cached entry is
 * still delivered. Many paths end in release(), after which every entry point that checks released
 * does nothing.
 */
package cn.drarito.c.c.a.a.cache;

import android.content.Context;
import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request2.OrderProgramRequest;
import cn.drarito.api.request2.ProgramPriceRequest;
import cn.drarito.api.request3.PlayRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.d.c.callback.SourceListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 播放链接管理者
 */
public class PlayUrlManager {

    /**
     * Manager that most recently sent a network request; a new request releases it first, so a
     * late response for the older manager is dropped by its released check.
     */
    private static volatile PlayUrlManager instance = null;

    /**
     * Shared by all instances; keys are "<playType>|<id>", for example "1|abc" for a default-type
     * entry. The synchronized wrapper makes each single get, put or remove atomic.
     */
    private static Map<String, PlayInfo> cacheMap = Collections.synchronizedMap(new HashMap<String, PlayInfo>());

    // 需要在下次读取时刷新的缓存键
    private static Set<String> cacheKeys = new HashSet<String>();

    int lastErrorCode = 0;

    private Context context = null;
    /**
     * Channel id used for list lookups and as one cache key; only the Folder constructor sets it.
     */
    String channelCode = null;
    /**
     * Set only by the Program constructor and used as the second cache key and request parameter.
     */
    String serviceId = null;
    /**
     * Filled only for COD-only channels, from the parent folder, and forwarded in every
     * PlayRequest.
     */
    String parentId = null;
    /**
     * Stored only when a network request starts; shortcut and cache hits call the method argument
     * directly.
     */
    private PlayCallback callback = null;

    Folder channelInfo = null;
    SourceListener authManager = null;

    /**
     * Volatile so a release made on one thread is seen by checks on another.
     */
    volatile boolean released = false;
    /**
     * When true, play() skips every authorization and cache shortcut, and handleResponse never
     * caches the result.
     */
    boolean isPlayback = false;

    /**
     * First part of every cache key, so the same id under different play types is cached
     * separately; set it before calling play().
     */
    int playType = PlayType.DEFAULT.typeCode;

    long startTime = 0;

    /**
     * @param channelInfo 频道信息
     * @param isPlayback
     */
    public PlayUrlManager(Folder channelInfo, boolean isPlayback) {
        // Requires a channel with a non-empty id; otherwise a NullPointerException is thrown.
        if (channelInfo == null || StringUtils.isEmpty(channelInfo.getId())) {
            throw new NullPointerException();
        }
        this.channelInfo = channelInfo;
        this.channelCode = this.channelInfo.getId();
        this.isPlayback = isPlayback;
        if (this.channelInfo.isCodOnly()) {
            this.parentId = this.channelInfo.getParent().getId();
        }
    }

    /**
     * @param program    节目信息
     * @param isPlayback
     */
    public PlayUrlManager(Program program, boolean isPlayback) {
        // The program's parent becomes the channel, while channelCode stays null, so channel-list
        // lookups find nothing for this instance.
        this.channelInfo = program.getParent();
        this.serviceId = program.getId();
        this.isPlayback = isPlayback;
        Log.i("itvapp", "PlayUrl construct vedioInfo=" + this.channelInfo + ",sid=" + this.serviceId);
        // A missing parent or program id ends in handleError, which releases the instance, so
        // later play() calls return at once.
        if (this.channelInfo == null || StringUtils.isEmpty(serviceId)) {
            handleError(new PlayerException(651, 200003));
        }
    }

    /**
     * 将所有已缓存的播放链接标记为需要刷新
     */
    public static void markAllForRefresh() {
        // Existing entries stay readable; the next read of each flagged key starts
        // refreshCacheInfo and the later cacheInfo call clears the flag.
        cacheKeys.clear();
        cacheKeys.addAll(cacheMap.keySet());
    }

    /**
     * 清除所有缓存的播放链接
     */
    public static void clearAll() {
        cacheMap.clear();
        cacheKeys.clear();
    }

    /**
     * 根据媒体获取播放链接
     *
     * @param context  上下文
     * @param callback 用以通知播放链接
     */
    public void play(Context context, PlayCallback callback) {
        // Same as play with forceRequest false, so local authorization results may be used.
        play(context, callback, false);
    }

    /**
     * 根据媒体获取播放链接，优先使用缓存或本地鉴权结果
     *
     * @param context      上下文
     * @param callback     用以通知播放链接
     * @param forceRequest 为 true 时不使用本地鉴权结果
     */
    public void play(Context context, PlayCallback callback, boolean forceRequest) {
        if (released) {
            return;
        }
        // Playback requests skip all shortcuts below and go straight to a network request.
        if (!isPlayback) {
            Map<String, Object> auths = AllChannelCache.getAuthMap();
            if (auths != null && auths.size() > 0) {
                Log.i("itvapp", "auths=" + auths.toString());
            } else {
                Log.i("itvapp", "auths=null=");
            }
            // Taken when not forced and either every channel is authorized or this channel has its
            // own entry. A non-empty map must hold a Boolean under AllChannelAuthResult, since the
            // cast unboxes it.
            if (!forceRequest && (auths != null) && (!auths.isEmpty())
                    && ((boolean) auths.get("AllChannelAuthResult") || auths.containsKey(channelCode))) {
                int rsultCode = 0;
                boolean authOk = false;
                if ((boolean) auths.get("AllChannelAuthResult")) {
                    authOk = true;
                } else {
                    String resultAndPs = (String) auths.get(channelCode);
                    Log.i("itvapp", "auths=resultAndPs=" + resultAndPs);
                    if (!StringUtils.isEmpty(resultAndPs)) {
                        // 格式：结果|错误编码|附加信息
                        String[] resultArrays = resultAndPs.split("\\|", -1);
                        authOk = Boolean.valueOf(resultArrays[0]);
                        rsultCode = Integer.valueOf(resultArrays[1]);
                        String ps = resultArrays[2];
                    }
                    // Code 2033 is reported as error 655/3/2033 and no request is sent.
                    if (rsultCode == 2033) {
                        handleError(PlayerException.create(655, 3, rsultCode));
                        return;
                    }
                }
                // With code 0 and authorization granted, a listed channel with a non-empty code
                // under the default type is delivered directly, unless it is selected while stats
                // are disabled. This path neither stores the callback nor releases.
                if (rsultCode == 0 && authOk) {
                    MediaItem sourceUrlNode = findChannelByCode();
                    if ((sourceUrlNode != null)
                            && (ItvSdk.isStatsEnabled() || !sourceUrlNode.isSelected())
                            && !StringUtils.isEmpty(sourceUrlNode.getCode())
                            && playType == PlayType.DEFAULT.typeCode) {
                        PlayInfo playInfo = new PlayInfo();
                        playInfo.setAuthFree(sourceUrlNode.isSelected());
                        playInfo.setAuthUrl(sourceUrlNode.getCode());
                        Log.i("itvapp", "auths=hasAuths=" + sourceUrlNode.getCode());
                        playInfo.setDrmInfo(sourceUrlNode.getChannel());
                        callback.onPlayUrl(playInfo);
                        return;
                    }
                    Log.i("itvapp", "auths=no multi url");
                    // Next tries the cache under the channel key, then the service key; a hit
                    // flagged for refresh starts a background request but the cached info is still
                    // delivered now.
                    String cacheKey = playType + "|" + channelCode;
                    String cacheKeyForServiceId = playType + "|" + serviceId;
                    PlayInfo info = cacheMap.get(cacheKey);
                    if (info == null) {
                        info = cacheMap.get(cacheKeyForServiceId);
                    }
                    if (info != null) {
                        if (cacheKeys.contains(cacheKey) || cacheKeys.contains(cacheKeyForServiceId)) {
                            refreshCacheInfo();
                        }
                        if (callback != null) {
                            Log.d("itvapp", "cached, read cache");
                            callback.onPlayUrl(info);
                        }
                        release();
                        return;
                    }
                }
            } else {
                // Reached when forced, when the map is empty, or when the channel lacks its own
                // entry and not all channels are authorized. Playback type reads the service key,
                // others the channel key.
                String cacheKey = playType + "|" + channelCode;
                String cacheKeyForServiceId = playType + "|" + serviceId;
                PlayInfo info;
                if(playType == PlayType.PLAYBACK.typeCode){
                    info = cacheMap.get(cacheKeyForServiceId);
                }else{
                    info = cacheMap.get(cacheKey);
                }
                if (info != null) {
                    if (cacheKeys.contains(cacheKey) || cacheKeys.contains(cacheKeyForServiceId)) {
                        refreshCacheInfo();
                    }
                    if (callback != null) {
                        Log.d("itvapp", "cached, read cache");
                        Log.i("itvapp", "auths=cached, read cache,info=" + info.toString());
                        callback.onPlayUrl(info);
                    }
                    release();
                    return;
                }
                // If not forced, a recommended listed channel with a code is delivered for the
                // default type only, without the auth-free flag.
                if (!forceRequest) {
                    Log.i("itvapp", "auths=free channle");
                    MediaItem sourceUrlNode = findMultiUrlChannel();
                    if (callback != null && sourceUrlNode != null && playType == PlayType.DEFAULT.typeCode) {
                        PlayInfo playInfo = new PlayInfo();
                        Log.i("itvapp", "auths=free channle getMutiPlayUrl=" + sourceUrlNode.getCode());
                        playInfo.setAuthUrl(sourceUrlNode.getCode());
                        playInfo.setDrmInfo(sourceUrlNode.getChannel());
                        callback.onPlayUrl(playInfo);
                        return;
                    }
                }
            }
        }


        // Releasing the previous requester makes its pending response ignored.
        if (instance != null) {
            instance.release();
        }
        this.context = context;
        this.callback = callback;

        // Context and callback are validated only on this network path, so the shortcuts above
        // tolerate a null context.
        if (this.context == null) {
            throw new NullPointerException("Context is null");
        }

        if (this.callback == null) {
            throw new NullPointerException("PlayCallback is null");
        }

        instance = this;

        Log.d("itvapp", "no cache,request play url");

        startTime = System.currentTimeMillis();
        // The response comes back through a callback object that holds this manager.
        PlayRequest request = new PlayRequest(channelCode, serviceId, isPlayback, parentId, playType);
        request.execute(new InitialRequestCallback(this));
    }

    public void setAuthManager(SourceListener callback) {
        authManager = callback;
    }

    /**
     * 提交订购请求
     *
     * @param request 价格信息
     */
    void requestPlayUrl(cn.drarito.c.c.a.a.model.PlayRequest request) {
        if (released) {
            return;
        }
        // Uses the context stored by play(), so it is only meaningful after a network request
        // started and before release.
        OrderProgramRequest authRequest = new OrderProgramRequest(context, request, playType);
        authRequest.setListener(new PlayUrlRequestCallback(this));
    }

    /**
     * 请求鉴权信息
     */
    final void requestAuthOrder() {
        if (released) {
            return;
        }
        // Price lookup happens only when an auth listener was set through setAuthManager.
        if (authManager != null) {
            ProgramPriceRequest authRequest = new ProgramPriceRequest(context, channelInfo, playType);
            authRequest.setListener(new AuthRequestCallback(this));
        }
    }

    /**
     * 处理核心服务器返回的消息
     *
     * @param playRequest
     */
    void handleResponse(PlayRequest playRequest) {
        if (released) {
            return;
        }
        // A response is usable if it has both path2 and main domain, or an outsite URI; for
        // example, an empty path2 with a set outsite URI is accepted.
        if ((StringUtils.isEmpty(playRequest.getPath2()) || StringUtils.isEmpty(playRequest.getMainDomain())) && StringUtils.isEmpty(playRequest.getOutsiteUri())) {
            if (DebugChecker.isDebuggable()) {
                Log.e(PlayUrlManager.class.getSimpleName(), "play url is null");
            }
            handleError(PlayerException.create(651, 2, 3));
            release();
            return;
        }

        // 录播结果不缓存
        if (isPlayback) {
            // Playback results are delivered without being cached.
            if (!released) {
                PlayInfo playUrl = new PlayInfo(playRequest);
                if (callback != null) {
                    callback.onPlayUrl(playUrl);
                }
            }
            release();
            return;
        }

        PlayInfo playUrl = new PlayInfo(playRequest);
        // Caching happens only when enabled: keyed by sid for playback type, otherwise by id;
        // cacheInfo adds the play-type prefix.
        if (CacheManager.scheduleCacheEnabled) {
            if (!StringUtils.isEmpty(playRequest.getSid()) && playType == PlayType.PLAYBACK.typeCode) {
                cacheInfo(playRequest.getSid(), playUrl);
            } else if (!StringUtils.isEmpty(playRequest.getId())) {
                cacheInfo(playRequest.getId(), playUrl);
            }
        }
        if (!released && callback != null) {
            callback.onPlayUrl(playUrl);
        }
        release();
    }

    /**
     * 处理错误码的操作
     *
     * @param exception
     */
    void handleError(PlayerException exception) {
        // Detail codes 210102 and 210301 clear the channel's caches in CacheManager, 210202 clears
        // PlayUrlCache for it, and other codes are only reported.
        switch (exception.getDetailCode()) {
            case 210102:
            case 210301:
                Log.i("itvapp", "PlayUrl request onFail errorCode=" + exception.getDetailCode());
                if (channelInfo != null) {
                    CacheManager.clearCaches(channelInfo);
                }
                break;
            case 210202:
                PlayUrlCache.clearCacheFor(channelInfo);
                break;
        }

        // Reports only while not released and a callback is stored, then releases so further
        // responses are ignored.
        if (!released && this.callback != null) {
            this.callback.onError(exception);
        }

        release();
    }

    /**
     * 找到具有多播放链接的频道
     *
     * @return
     */
    private MediaItem findMultiUrlChannel() {
        // Returns the first channel whose id matches case-insensitively, is recommended and has a
        // non-empty code.
        if (channelCode == null) {
            return null;
        }

        List<Folder> channels = AllChannelCache.getChannels();
        if (channels != null) {
            Iterator<Folder> iter = channels.iterator();
            Folder channel;
            while (iter.hasNext()) {
                channel = iter.next();
                if (channel.getId().equalsIgnoreCase(channelCode) && channel.isRecommended() && !StringUtils.isEmpty(channel.getCode())) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * 根据频道编码查找频道
     *
     * @return
     */
    private MediaItem findChannelByCode() {
        // Returns the first channel whose id matches case-insensitively, whatever its flags.
        if (channelCode == null) {
            return null;
        }

        List<Folder> channels = AllChannelCache.getChannels();
        if (channels != null) {
            Iterator<Folder> iter = channels.iterator();
            Folder channel;
            while (iter.hasNext()) {
                channel = iter.next();
                if (channel.getId().equalsIgnoreCase(channelCode)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * 使用原值刷新缓存
     */
    private void refreshCacheInfo() {
        // Repeats the request with the current parameters, so it must run before release() clears
        // them, which is why play() calls it before releasing.
        PlayRequest refreshRequest = new PlayRequest(channelCode, serviceId, isPlayback, parentId, playType);
        refreshRequest.execute(new CachePreloadCallback(this));
    }

    /**
     * 设置播放模式
     *
     * @param type {@link PlayType}
     */
    public void setPlayType(int type) {
        // Takes a PlayType typeCode; the value is not checked.
        playType = type;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops references and marks the instance released; the static cache and refresh flags are
        // left untouched.
        authManager = null;
        context = null;
        channelCode = null;
        serviceId = null;
        callback = null;
        this.channelInfo = null;
        released = true;
    }

    /**
     * 缓存该对象的引用
     * @param key 与该缓存对应的key
     * @param info 被缓存的对象
     */
    public synchronized void cacheInfo(String key, PlayInfo info) {
        // Prefixes the play type, for example type 2 and sid "s1" give "2|s1", and removing the
        // key clears any pending refresh flag.
        key = playType + "|" + key;
        if (!StringUtils.isEmpty(key)) {
            cacheKeys.remove(key);
            // Stored only with both play and backup URLs, or any auth URL; otherwise any earlier
            // entry under the key is removed.
            if (info != null && ((!StringUtils.isEmpty(info.getPlayUrl()) && !StringUtils.isEmpty(info.getBackupUrl())) || info.getAuthUrl() != null)) {
                cacheMap.put(key, info);
            } else {
                cacheMap.remove(key);
            }
        }
    }
}
