/*
 * Caches the content list of each catalog group by node id and counts plays of channels; the
 * counts supply a hot list for the favourite group configured under LOVE_CHANNEL_ID. loadGroup
 * returns a cached list at once. If that group's id is in dirtyKeys, it also fetches the group
 * again in the background, so the next call sees fresh data. An uncached group is fetched with the
 * caller's listener. GroupLoadCallback stores results and clears dirty marks; on the first
 * favourite load it seeds hotCounts from the server order. refreshDirtyKeys marks every cached
 * group stale without discarding it.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.ContentListRequest;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupCache {
    protected static Map channelsByGroup = new HashMap();
    /**
     * Maps Folder to Integer play count; HotCountComparator reads it while sorting, so every key
     * needs a non-null value.
     */
    static Map hotCounts = new HashMap();
    private static int baseCount = 0;
    /**
     * Node ids whose cached list is still served but should be fetched again in the background.
     */
    static Set dirtyKeys = new HashSet();
    /**
     * Stays true until the favourite group has been loaded once from the server and merged into
     * hotCounts.
     */
    static boolean firstLoad = true;

    public static void refreshDirtyKeys() {
        dirtyKeys.clear();
        dirtyKeys.addAll(channelsByGroup.keySet());
        // Play counts are discarded outright, not marked stale.
        hotCounts.clear();
    }

    public static void loadGroup(CatalogNode group, LoadListener listener) {
        if (listener == null) {
            listener = LoadListener.DEFAULT;
        }
        listener.onStart();
        if (group == null || StringUtils.isEmpty(group.getNodeId())) {
            listener.onError(new NullPointerException("group is null"));
            listener.onFinish();
            return;
        }
        String ID_LIVECHINALIST = ConfigCache.getValue("cn.drarito.api.config.parm.LOVE_CHANNEL_ID");
        // After the first load the favourite group is served from the play counts
        if (group.getNodeId().equals(ID_LIVECHINALIST)) {
            // The hot list is built before firstLoad is checked; on the first load, or when there
            // are no counts, the method falls through to the normal cache lookup.
            List hots = topHotChannels();
            if (hots != null && !hots.isEmpty() && !firstLoad) {
                listener.onSuccess(hots);
                listener.onFinish();
                return;
            }
        }
        List cachedGroup = (List) channelsByGroup.get(group.getNodeId());
        if (cachedGroup == null || cachedGroup.isEmpty()) {
            listener.onLoading();
            new ContentListRequest(group).execute(new GroupLoadCallback(group, listener));
            return;
        }
        // For a stale entry, the background request uses the default listener while the caller
        // gets the old list right away.
        if (dirtyKeys.contains(group.getNodeId())) {
            new ContentListRequest(group).execute(new GroupLoadCallback(group, LoadListener.DEFAULT));
        }
        listener.onSuccess(cachedGroup);
        listener.onFinish();
    }

    public static void recordPlay(Folder media) {
        VideoCategory category = media.getType();
        // Only these three categories are counted; plays of other types are ignored.
        if (category == VideoCategory.LIVE || category == VideoCategory.COD || category == VideoCategory.VIRTUAL_LIVE) {
            if (hotCounts.containsKey(media)) {
                hotCounts.put(media, ((Integer) hotCounts.get(media)).intValue() + 1);
                return;
            }
            Map map = hotCounts;
            // With baseCount at its initial 0, a first play stores 1 and each later play adds one.
            map.put(media, baseCount + 1);
        }
    }

    public static void clear() {
        channelsByGroup.clear();
        dirtyKeys.clear();
        hotCounts.clear();
    }

    static List topHotChannels() {
        List list = new ArrayList(hotCounts.keySet());
        Collections.sort(list, new HotCountComparator());
        // At most the 20 highest counts are returned; subList is a view onto the newly sorted
        // list.
        if (list.size() > 20) {
            return list.subList(0, 20);
        }
        return list;
    }
}
