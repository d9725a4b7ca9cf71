/*
 * Receives a loaded folder and, when the folder has children, fills the fragment's linked-video
 * grid with them and routes item clicks to the fragment.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.adapter.LinkVodAdapter;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;

import java.util.List;

class LinkVodCallback extends LoadCallbackBase {
    final VodPlayerFragment fragment;

    LinkVodCallback(VodPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        if (result != null) {
            List list = ((Folder) result).getChildren();
            // A null or empty child list leaves both the grid and its click listener unchanged.
            if (list != null && list.size() > 0) {
                fragment.linkVodGrid.setAdapter(new LinkVodAdapter(fragment.getActivity(), list));
                // The fragment is passed as the click listener, so it must implement the grid's
                // item click interface.
                fragment.linkVodGrid.setOnItemClickListener(fragment);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
