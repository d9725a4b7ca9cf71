/*
 * Compares two Folders by their entries in GroupCache.hotCounts for topHotChannels. Counts are
 * read at each comparison, so the map must not change while a sort is running.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Folder;

import java.util.Comparator;

// Orders by descending play count
class HotCountComparator implements Comparator {
    HotCountComparator() {
    }

    public int compareHotCount(Folder f1, Folder f2) {
        int prior1 = ((Integer) GroupCache.hotCounts.get(f1)).intValue();
        int prior2 = ((Integer) GroupCache.hotCounts.get(f2)).intValue();
        // Equal counts give 0, and Collections.sort is stable, so tied channels keep the order
        // they had in the list built from the HashMap keys.
        if (prior1 > prior2) {
            return -1;
        }
        return prior1 < prior2 ? 1 : 0;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareHotCount((Folder) object, (Folder) object2);
    }
}
