/*
 * Stores a CatalogRequest result in ProgramCache under the returned node's id and reports it to
 * the listener.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.CatalogRequest;

class ProgramLoadCallback implements RequestListener {
    LoadListener listener = null;

    ProgramLoadCallback(LoadListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onSuccess(RequestTag request) {
        CatalogNode program = ((CatalogRequest) request).getCatalog();
        if (program != null) {
            // The key is the id carried by the returned node, not the id that was requested.
            ProgramCache.pendingIds.remove(program.getNodeId());
            // The node is still delivered when it is not cached, in offline mode or with caching
            // disabled.
            if (CacheManager.contentCacheEnabled && OfflineCache.getMode() == CacheMode.ONLINE) {
                ProgramCache.programCache.put(program.getNodeId(), program);
            }
            this.listener.onSuccess(program);
            this.listener.onFinish();
            return;
        }
        // A null catalog is reported as an error, whereas VideoLoadCallback passes null to
        // onSuccess.
        this.listener.onError(new NullPointerException("response is null"));
        this.listener.onFinish();
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        this.listener.onError(error);
        this.listener.onFinish();
    }
}
