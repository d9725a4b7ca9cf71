/*
 * Handles a ContentListRequest sent by GroupCache.loadGroup. A non-empty result is filtered for
 * leaf groups, unmarked as dirty and stored under the node id from the request session; empty
 * results are never cached. The first time the favourite group arrives, its server order is merged
 * into GroupCache.hotCounts and the listener gets the top hot channels instead of the raw list.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ContentListRequest;
import cn.drarito.player.types.VideoCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GroupLoadCallback implements RequestListener {
    LoadListener listener = null;
    CatalogNode group = null;

    GroupLoadCallback(CatalogNode group2, LoadListener listener2) {
        this.group = group2;
        this.listener = listener2;
    }

    @Override
    public void onSuccess(RequestTag request) {
        ContentListRequest prog = (ContentListRequest) request;
        // The cache key comes from the request's session node, not from this.group.
        String id = prog.getSession().getNodeId();
        List videos = prog.getItems();
        if (videos == null || videos.isEmpty()) {
            // An empty favourite response falls back to whatever play counts exist, which may be
            // an empty list.
            if (id.equals(ConfigCache.getValue("cn.drarito.api.config.parm.LOVE_CHANNEL_ID"))) {
                this.listener.onSuccess(GroupCache.topHotChannels());
            } else {
                this.listener.onSuccess(Collections.emptyList());
            }
        } else {
            // For leaf groups, LINK_VOD entries are removed from the list and every visited entry
            // gets the group's source as parent.
            if (this.group.isLeaf()) {
                for (Iterator iterator = videos.iterator(); iterator.hasNext(); ) {
                    Folder video = (Folder) iterator.next();
                    if (VideoCategory.LINK_VOD == video.getType()) {
                        iterator.remove();
                    }
                    video.setParent(this.group.getSource());
                }
            }
            GroupCache.dirtyKeys.remove(id);
            // The dirty mark was cleared before this check, so with caching disabled or in offline
            // mode the id is unmarked but nothing is stored.
            if (CacheManager.contentCacheEnabled && OfflineCache.getMode() == CacheMode.ONLINE) {
                GroupCache.channelsByGroup.put(id, videos);
            }
            if (!id.equals(ConfigCache.getValue("cn.drarito.api.config.parm.LOVE_CHANNEL_ID")) || !GroupCache.firstLoad) {
                this.listener.onSuccess(videos);
            } else {
                // First load of the favourite group: merge its order into the play counts
                GroupCache.firstLoad = false;
                // A snapshot of the old counts, so they can be combined with the server ranking
                // after hotCounts is rebuilt.
                Map hotCountsCache = new HashMap();
                hotCountsCache.putAll(GroupCache.hotCounts);
                GroupCache.hotCounts.clear();
                // Position i gives weight i + 1: in a 3-item list the items at index 0, 1, 2 get
                // 1, 2, 3, and an item already counted 4 times at index 2 ends with 4 + 3 = 7.
                for (int i = videos.size() - 1; i >= 0; i--) {
                    if (hotCountsCache == null || hotCountsCache.get(videos.get(i)) == null) {
                        Map map = GroupCache.hotCounts;
                        map.put((Folder) videos.get(i), i + 1);
                    } else {
                        Map map2 = GroupCache.hotCounts;
                        map2.put((Folder) videos.get(i), ((Integer) hotCountsCache.get(videos.get(i))).intValue() + i + 1);
                        // Merged entries are removed, so the putAll below restores only channels
                        // missing from the server list, with their old counts.
                        hotCountsCache.remove(videos.get(i));
                    }
                }
                GroupCache.hotCounts.putAll(hotCountsCache);
                this.listener.onSuccess(GroupCache.topHotChannels());
            }
        }
        this.listener.onFinish();
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        this.listener.onError(error);
        this.listener.onFinish();
    }
}
