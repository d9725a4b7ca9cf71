/*
 * Reports the result of a delete-favorite request. Success records the folder as not a favorite,
 * and failure records it as still a favorite.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;

/**
 * 删除收藏回调类
 */
class FavoriteDeleteCallback implements RequestListener {
    final CollectionManager owner;
    private final Folder video;

    FavoriteDeleteCallback(CollectionManager owner, Folder Video) {
        this.owner = owner;
        this.video = Video;
    }

    /**
     * 删除成功
     * @param request
     */
    @Override
    public void onSuccess(RequestTag request) {
        this.owner.notifyListeners(false);
        this.owner.favoriteCache.put(this.video, false);
    }

    /**
     * 删除失败
     * @param request
     * @param err
     */
    @Override
    public void onError2(RequestTag request, Throwable err) {
        // A failed delete leaves the folder treated as a favorite, so both the listeners and the
        // cache get true.
        this.owner.notifyListeners(true);
        this.owner.favoriteCache.put(this.video, true);
    }
}
