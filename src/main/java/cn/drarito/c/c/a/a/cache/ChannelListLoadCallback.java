/*
 * Handles the FocusListRequest result for ChannelListCache: it replaces the cached list and passes
 * the result to the listener.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.FocusListRequest;

import java.util.List;

class ChannelListLoadCallback implements RequestListener {
    LoadListener listener = null;

    ChannelListLoadCallback(LoadListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onSuccess(RequestTag request) {
        List list = ((FocusListRequest) request).getFocusList();
        // The list is cleared before the response is checked, so a null or empty response also
        // empties the cache.
        ChannelListCache.channels.clear();
        if (list == null || list.isEmpty()) {
            // The listener gets null, not an empty list, when nothing came back.
            this.listener.onSuccess(null);
        } else {
            // With caching disabled or in offline mode the list is still delivered but not kept.
            if (CacheManager.contentCacheEnabled && OfflineCache.getMode() == CacheMode.ONLINE) {
                ChannelListCache.channels.addAll(list);
            }
            this.listener.onSuccess(list);
        }
        this.listener.onFinish();
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        this.listener.onError(error);
        this.listener.onFinish();
    }
}
