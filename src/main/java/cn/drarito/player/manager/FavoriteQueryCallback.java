/*
 * Reports the answer to a favorite query. On success it uses hasFavorite from the finished
 * FavoriteRequest; on error it reports false.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.FavoriteRequest;

/**
 * 查询收藏回调类
 */
class FavoriteQueryCallback implements RequestListener {
    final CollectionManager owner;
    private final Folder video;

    FavoriteQueryCallback(CollectionManager owner, Folder video) {
        this.owner = owner;
        this.video = video;
    }

    //查询收藏成功
    @Override
    public void onSuccess(RequestTag request) {
        // Assumes the finished request is a FavoriteRequest; any other RequestTag type would throw
        // ClassCastException.
        FavoriteRequest req = (FavoriteRequest) request;
        this.owner.notifyListeners(req.hasFavorite());
        this.owner.favoriteCache.put(this.video, req.hasFavorite());

    }

    @Override
    public void onError2(RequestTag request, Throwable err) {
        this.owner.notifyListeners(false);
        this.owner.favoriteCache.put(this.video, false);
    }
}
