/*
 * Caches catalog nodes by id. loadProgram returns a cached node at once. If refreshPendingIds has
 * marked that id, it also fetches it again through the default listener. An uncached node is
 * requested with the caller's listener, and ProgramLoadCallback stores the result.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.api.request3.CatalogRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProgramCache {
    protected static Map programCache = new HashMap();
    static Set pendingIds = new HashSet();

    public static void refreshPendingIds() {
        pendingIds.clear();
        pendingIds.addAll(programCache.keySet());
    }

    public static void loadProgram(String id, LoadListener listener) {
        if (listener == null) {
            listener = LoadListener.DEFAULT;
        }
        // This check runs before onStart, so for an empty id the listener gets only onError and
        // onFinish.
        if (StringUtils.isEmpty(id)) {
            listener.onError(new NullPointerException("group id is null"));
            listener.onFinish();
            return;
        }
        listener.onStart();
        CatalogNode group = (CatalogNode) programCache.get(id);
        if (group != null) {
            // The background result replaces the entry for later calls; the current caller still
            // gets the old node.
            if (pendingIds.contains(id)) {
                new CatalogRequest(id).execute(new ProgramLoadCallback(LoadListener.DEFAULT));
            }
            listener.onSuccess(group);
            listener.onFinish();
            return;
        }
        listener.onLoading();
        new CatalogRequest(id).execute(new ProgramLoadCallback(listener));
    }

    public static void clear() {
        programCache.clear();
        pendingIds.clear();
    }
}
