/*
 * Orders MediaItems in ascending order of their title read as an integer; titles "3" and "12" give
 * 3 - 12 = -9, so "3" sorts first.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.MediaItem;

import java.util.Comparator;

class ChannelNumberComparator implements Comparator {
    ChannelNumberComparator() {
    }

    public int compareNumber(MediaItem f1, MediaItem f2) {
        // A title that is not a decimal integer makes Integer.parseInt throw NumberFormatException
        // out of the sort.
        return Integer.parseInt(f1.getTitle()) - Integer.parseInt(f2.getTitle());
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareNumber((MediaItem) object, (MediaItem) object2);
    }
}
