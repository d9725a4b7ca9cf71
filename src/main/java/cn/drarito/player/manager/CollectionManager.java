/*
 * Tracks whether a Folder is favorited and reports the answer to registered BooleanListener
 * observers. Query, add and delete each send a FavoriteRequest with a matching ListAction and pass
 * the result to a callback holding this manager and the item. Listeners must be added through
 * addListener on the shared instance to receive notifications.
 */
package cn.drarito.player.manager;

import android.database.Observable;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.FavoriteRequest;
import cn.drarito.player.listener.BooleanListener;
import cn.drarito.player.types.ListAction;

import java.util.HashMap;

/**
 * 收藏管理类
 */
public class CollectionManager extends Observable{

    private static CollectionManager instance;
    /**
     * Maps a Folder to a Boolean favorite flag, which queryFavorite reads back.
     */
    HashMap favoriteCache = new HashMap();
    private boolean cacheValid = false;

    private CollectionManager() {
    }

    /**
     * 单例
     */
    public static CollectionManager getInstance() {
        // Creates the shared instance on first call; later calls return the same object.
        if (instance == null) {
            instance = new CollectionManager();
        }

        return instance;
    }

    /**
     * 通知
     */
    void notifyListeners(boolean isFavorite) {
        synchronized (mObservers) {
            // Walks the observer list from last to first, giving every BooleanListener the same
            // value.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                ((BooleanListener) mObservers.get(i)).onBoolean(isFavorite);
            }
        }
    }

    /**
     * 查询收藏
     */
    public void queryFavorite(Folder Video) {
        // Without a stored user id, no request is sent and listeners hear false.
        if (!ConfigCache.hasUserId())
            notifyListeners(false);
        else if (!cacheValid && favoriteCache.containsKey(Video)) {
            notifyListeners(((Boolean) favoriteCache.get(Video)).booleanValue());
        } else {
            new FavoriteRequest(ListAction.QUERY,null,Video)
                    .execute(new FavoriteQueryCallback(this, Video));
        }
    }

    public void addListener(BooleanListener listener) {
        synchronized (mObservers) {
            // Unregistering first is needed because Observable.registerObserver throws
            // IllegalStateException for an observer already present; re-adding moves it to the end
            // of the list.
            if (mObservers.contains(listener)) {
                unregisterObserver(listener);
            }
            registerObserver(listener);
        }
    }

    public void removeListener(BooleanListener listener) {
        synchronized (mObservers) {
            if (mObservers.contains(listener)) {
                unregisterObserver(listener);
            }
        }
    }

    public void clearCache() {
        favoriteCache.clear();
    }

    /**
     * 添加收藏
     * @param media
     */
    public void addFavorite(Folder media) {
        new FavoriteRequest(ListAction.ADD,null, media)
                .execute(new FavoriteAddCallback(this, media));
    }

    /**
     * 删除收藏
     * @param media
     */
    public void removeFavorite(Folder media) {
        new FavoriteRequest(ListAction.DELETE,null, media)
                .execute(new FavoriteDeleteCallback(this, media));
    }
}
