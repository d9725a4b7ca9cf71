/*
 * Caches the catalog node of each COD video under the video's key and finds the next program in a
 * group. loadVideo rejects missing or non-COD videos. A cached entry is returned at once and
 * fetched again in the background if pending; otherwise loadVideo sends a CatalogRequest whose
 * VideoLoadCallback stores the node. loadGroupPrograms and loadVideoPrograms pass the work to
 * NextProgramLoader, and nextProgram picks a sibling from siblingPrograms.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.CatalogRequest;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoCache {
    public static Map programMap = new HashMap();
    static Set pendingIds = new HashSet();

    public static void refreshPendingIds() {
        pendingIds.clear();
        pendingIds.addAll(programMap.keySet());
    }

    public static void loadGroupPrograms(CatalogNode group, LoadListener listener) {
        new NextProgramLoader(group, listener).load();
    }

    public static void loadVideo(final Folder video, LoadListener listener) {
        if (listener == null) {
            listener = LoadListener.DEFAULT;
        }
        listener.onStart();
        // Both rejection cases pass a NullPointerException to the listener instead of throwing it.
        if (video == null || StringUtils.isEmpty(video.getKey())) {
            listener.onError(new NullPointerException("vedio is error"));
            listener.onFinish();
        } else if (VideoCategory.COD != video.getType()) {
            listener.onError(new NullPointerException("vedio type error"));
            listener.onFinish();
        } else {
            CatalogNode program = (CatalogNode) programMap.get(video.getKey());
            if (program != null) {
                // A pending key gets a background refetch with the default listener while the
                // cached node is returned now.
                if (pendingIds.contains(video.getKey())) {
                    new CatalogRequest(video.getKey()).execute(new VideoLoadCallback(video, LoadListener.DEFAULT));
                }
                listener.onSuccess(program);
                listener.onFinish();
                return;
            }
            listener.onLoading();
            new CatalogRequest(video.getKey()).execute(new VideoLoadCallback(video, listener));
        }
    }

    public static void clear() {
        programMap.clear();
        pendingIds.clear();
    }

    // Returns the sibling after the given node, wrapping to the first one
    static CatalogNode nextProgram(CatalogNode p) {
        List programs = siblingPrograms(p.getRoot());
        if (programs == null || programs.isEmpty()) {
            return null;
        }
        int i = -1;
        if (p != null) {
            i = programs.indexOf(p);
        }
        // An index of -1 (node not among the siblings) or the last index wraps to the first
        // sibling; with 3 siblings, index 2 gives index 0 and index 1 gives index 2.
        if (i < 0 || i + 1 >= programs.size()) {
            return (CatalogNode) programs.get(0);
        }
        return (CatalogNode) programs.get(i + 1);
    }

    public static void loadVideoPrograms(Folder video, LoadListener listener) {
        new NextProgramLoader(video, listener).load();
    }

    private static List siblingPrograms(CatalogNode group) {
        // An expanded group, or one with no children, yields an empty list, which nextProgram
        // turns into null.
        if (group == null || group.isExpanded() || group.getChildren() == null || group.getChildren().isEmpty()) {
            return Collections.emptyList();
        }
        List siblings = new ArrayList();
        for (CatalogNode item : (List<CatalogNode>) group.getChildren()) {
            // Each unexpanded child is given an empty child list and marked expanded before it is
            // returned, so this lookup changes the tree it reads.
            if (!item.isExpanded()) {
                item.setChildren(new ArrayList());
                item.setExpanded(true);
            }
            siblings.add(item);
        }
        return siblings;
    }
}
