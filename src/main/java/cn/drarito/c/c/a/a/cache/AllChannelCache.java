/*
 * Keeps one shared list of all channels and one map of program authentication results, filled by a
 * single load that sends a channel-list request and a program-authentication request at the same
 * time. loadAllChannels sets the loading flag and a counter of two pending requests. Each
 * AllChannelLoadCallback decrements the counter through requestDone, and only the call that brings
 * it to zero clears the flag and notifies the listener. A second load is ignored while one is
 * running. forceClear empties both stores only in online mode, and clearMatching drops a single
 * channel by id.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request2.ProgramAuthenticateRequest;
import cn.drarito.api.request3.ChannelListRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllChannelCache {
    /**
     * Filled in place by AllChannelLoadCallback; getChannels hands out this same list object, not
     * a copy.
     */
    static List cachedChannels = new ArrayList();
    static volatile boolean loading = false;
    // requests of the current load still running (channel list, program authentication)
    private static int pendingRequests = 0;
    static Map authMap = new HashMap();
    private static MediaItem currentItem = null;
    static Comparator numberComparator = new ChannelNumberComparator();

    public static Map getAuthMap() {
        return authMap;
    }

    /**
     * The item is recorded as current even when nothing matches; ids are compared ignoring case
     * and the loop stops at the first match, so at most one entry is removed.
     */
    public static void clearMatching(MediaItem media) {
        currentItem = media;
        if (!cachedChannels.isEmpty()) {
            String id = media.getId();
            Iterator iterator = cachedChannels.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (StringUtils.equalsIgnoreCase(id, ((Folder) iterator.next()).getId())) {
                    Log.i("itvapp", "Cache forceClear : " + media.getName());
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * The method is synchronized and the flag is volatile, so two callers cannot both start a
     * load; a call made while loading is true returns without notifying its listener at all.
     */
    public static synchronized void loadAllChannels(LoadListener listener) {
        if (listener == null) {
            listener = LoadListener.DEFAULT;
        }
        if (!loading) {
            loading = true;
            if (DebugChecker.isDebuggable()) {
                Log.d(AllChannelCache.class.getSimpleName(), "===VedioMappingRefresh===");
            }
            listener.onStart();
            listener.onLoading();
            Log.i("itvapp", "AllChannel request start******************");
            // The count is set before either request starts, so a callback that completes early
            // cannot reach zero after only one response.
            pendingRequests = 2;
            new ChannelListRequest().execute(new AllChannelLoadCallback(listener, 1));
            new ProgramAuthenticateRequest(ConfigCache.getValue("cn.drarito.api.config.auth.USER_TOKEN")).execute(new AllChannelLoadCallback(listener, 2));
        }
    }

    /**
     * Both callbacks share this counter; it returns true only for the call that takes it from 1 to
     * 0, e.g. 2 -> 1 returns false and 1 -> 0 returns true.
     */
    static synchronized boolean requestDone() {
        return --pendingRequests <= 0;
    }

    public static List getChannels() {
        return cachedChannels;
    }

    public static void reloadAllChannels() {
        loadAllChannels(null);
    }

    public static void forceClear() {
        Log.i("itvapp", "VedioMapping forceClear");
        // Outside ONLINE mode both stores are left untouched and only the log lines are written.
        if (OfflineCache.getMode() != CacheMode.ONLINE) {
            Log.i("itvapp", "VedioMapping do not forceClear : LocalCache isOffline");
            return;
        }
        cachedChannels.clear();
        authMap.clear();
    }
}
