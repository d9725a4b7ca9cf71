/*
 * Reports the result of an add-favorite request. Success marks the folder as a favorite and
 * failure marks it as not one. Listeners are notified before favoriteCache is updated.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;

/**
 * 添加收藏回调类
 */
class FavoriteAddCallback implements RequestListener {
    final CollectionManager owner;
    private final Folder video;

    FavoriteAddCallback(CollectionManager owner, Folder video) {
        this.owner = owner;
        this.video = video;
    }

    //添加成功
    @Override
    public void onSuccess(RequestTag request) {
        this.owner.notifyListeners(true);
        // Autoboxed to a Boolean, which matches the cast in queryFavorite.
        this.owner.favoriteCache.put(this.video, true);
    }

    //添加失败
    @Override
    public void onError2(RequestTag request, Throwable err) {
        this.owner.notifyListeners(false);
        this.owner.favoriteCache.put(this.video, false);
    }
}
