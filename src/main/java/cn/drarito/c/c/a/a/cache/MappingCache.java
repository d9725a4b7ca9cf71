/*
 * Keeps a synchronized map and a set of pending ids: refreshPendingIds marks every current key as
 * pending, and clear empties both.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MappingCache {
    private static Map cache = Collections.synchronizedMap(new HashMap());
    /**
     * A plain HashSet; only the map is wrapped for synchronization.
     */
    private static Set pendingIds = new HashSet();
    private static volatile MappingCache instance = null;

    public static void refreshPendingIds() {
        pendingIds.clear();
        pendingIds.addAll(cache.keySet());
    }

    public static void clear() {
        cache.clear();
        pendingIds.clear();
    }
}
