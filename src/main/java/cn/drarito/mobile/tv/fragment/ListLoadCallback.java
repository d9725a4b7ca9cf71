/*
 * Handles the result of a favorites request for FavoriteFragment. On success it hides the progress
 * bar and retry button, filters the returned folders, and then either fills the list adapter or
 * shows the empty-state text. On error it only reveals the retry button. It writes straight into
 * the fragment's fields, so the fragment's views and adapter must exist before the request
 * completes.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.FavoriteRequest;
import cn.drarito.player.types.VideoCategory;

@SuppressWarnings("ucd")
class ListLoadCallback implements RequestListener {

    final FavoriteFragment page;

    ListLoadCallback(FavoriteFragment p) {
        page = p;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(RequestTag req) {
        page.progressBar.setVisibility(View.GONE);
        page.tryButton.setVisibility(View.GONE);

        // The tag is cast to FavoriteRequest, so this listener only fits requests of that type. A
        // null or empty list goes to the empty-state branch below.
        List<Folder> folders = (List<Folder>) (((FavoriteRequest) req).getFavorites());
        if (folders != null && folders.size() > 0) {
            page.noDataText.setVisibility(View.GONE);
            String rootId = ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_VOD_ID");
            // An empty setting and the value "-1" both count as having no VOD root.
            if (StringUtils.isEmpty(rootId) || rootId.equals("-1")) {
                // without a VOD root, VOD entries are left out
                page.favorites = new ArrayList();
                for (Folder folder : folders) {
                    // Only VOD and LINK_VOD folders are dropped. For example, one live folder plus
                    // two VOD folders leaves just the live folder.
                    if (folder.getType() == VideoCategory.VOD || folder.getType() == VideoCategory.LINK_VOD) {
                    } else {
                        page.favorites.add(folder);
                    }
                }
            } else {
                // The fragment keeps the request's own list object here, not a filtered copy.
                page.favorites = (List<Folder>) folders;
            }
            // Filtering can remove every folder, so the list is checked again. An all-VOD response
            // ends with Delete All disabled and the no-data text shown, the same as an empty
            // response.
            if (page.favorites != null && page.favorites.size() > 0) {
                page.adapter.setItems(page.favorites);
                page.favoriteList.setAdapter(page.adapter);
                page.deleteAllButton.setEnabled(true);
            } else {
                page.deleteAllButton.setEnabled(false);
                page.noDataText.setVisibility(View.VISIBLE);
            }

        } else {
            page.deleteAllButton.setEnabled(false);
            page.noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError2(RequestTag req, Throwable t) {
        // Only the retry button is shown; the progress bar is left as it was.
        page.tryButton.setVisibility(View.VISIBLE);
    }
}
