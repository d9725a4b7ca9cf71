/*
 * Handles a CatalogRequest sent by VideoCache.loadVideo. The returned node is given the video's
 * key as its id, marked as a leaf and linked to its children. It is cached when caching is enabled
 * and the mode is online, then passed to the listener.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.CatalogRequest;

import java.util.List;

class VideoLoadCallback implements RequestListener {
    LoadListener listener = null;
    Folder video = null;

    VideoLoadCallback(Folder video2, LoadListener listener2) {
        this.listener = listener2;
        this.video = video2;
    }

    @Override
    public void onSuccess(RequestTag request) {
        CatalogNode program = ((CatalogRequest) request).getCatalog();
        if (program != null) {
            // The node id is overwritten with the video key so that it matches the programMap key
            // loadVideo looks up.
            program.setNodeId(this.video.getKey());
            program.setLeaf(true);
            if (program.getChildren() != null && program.getChildren().size() > 0) {
                // Every child gets the node as parent, the requested video as source and the leaf
                // flag.
                for (CatalogNode child : (List<CatalogNode>) program.getChildren()) {
                    child.setParent(program);
                    child.setSource(this.video);
                    child.setLeaf(true);
                }
            }
            VideoCache.pendingIds.remove(this.video.getKey());
            if (CacheManager.contentCacheEnabled && OfflineCache.getMode() == CacheMode.ONLINE) {
                VideoCache.programMap.put(this.video.getKey(), program);
            }
            this.listener.onSuccess(program);
        } else {
            // A missing catalog is delivered as a successful null result, and the pending mark and
            // cache are left unchanged.
            this.listener.onSuccess(null);
        }
        this.listener.onFinish();
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        this.listener.onError(error);
        this.listener.onFinish();
    }
}
