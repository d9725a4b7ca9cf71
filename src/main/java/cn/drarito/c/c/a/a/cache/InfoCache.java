/*
 * Caches content detail folders by id. loadInfo answers hits at once and refetches in the
 * background through ContentDetailRequest when the id is marked stale; on a miss it fetches with
 * the caller's listener. InfoCallback and ScheduleCallback feed results back through cacheInfo.
 * refreshPending marks every cached id stale without dropping anything.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request3.ContentDetailRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InfoCache
{
  protected static Map infoCache = new HashMap();
  private static Set pendingIds = new HashSet();

  public static void refreshPending()
  {
    pendingIds.clear();
    pendingIds.addAll(infoCache.keySet());
  }

  public static void loadInfo(CatalogNode paramCatalogNode, String paramString, LoadListener paramLoadListener)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    paramLoadListener.onStart();
    // An empty id fails with IllegalAccessError before any lookup or request.
    if (StringUtils.isEmpty(paramString))
    {
      paramLoadListener.onError(new IllegalAccessError());
      paramLoadListener.onFinish();
      return;
    }
    Folder localFolder = (Folder)infoCache.get(paramString);
    if (localFolder != null)
    {
      // stale entries are answered from cache and refreshed in the background
      if (pendingIds.contains(paramString))
        new ContentDetailRequest(paramCatalogNode, paramString).execute(new InfoCallback(LoadListener.DEFAULT));
      paramLoadListener.onSuccess(localFolder);
      paramLoadListener.onFinish();
      return;
    }
    paramLoadListener.onLoading();
    new ContentDetailRequest(paramCatalogNode, paramString).execute(new InfoCallback(paramLoadListener));
  }

  /**
   * An entry needs a non-empty id and a non-null effective owner; anything else is ignored and
   * keeps its stale mark.
   */
  protected static void cacheInfo(Folder paramFolder)
  {
    if ((paramFolder == null) || (StringUtils.isEmpty(paramFolder.getId())) || (paramFolder.getEffectiveOwner() == null))
      return;
    pendingIds.remove(paramFolder.getId());
    // The stale mark is dropped either way, but the entry is stored only when content caching is
    // on and the mode is ONLINE.
    if ((CacheManager.contentCacheEnabled) && (OfflineCache.getMode() == CacheMode.ONLINE))
      infoCache.put(paramFolder.getId(), paramFolder);
  }

  public static void loadInfoByItem(Folder paramFolder, LoadListener paramLoadListener)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    // Unlike loadInfo, this null path reports the error without calling onStart first.
    if (paramFolder == null)
    {
      paramLoadListener.onError(new NullPointerException("info is null"));
      paramLoadListener.onFinish();
      return;
    }
    // The request is keyed by the item's own id and built with the effective owner resolved by
    // MediaItem.
    loadInfo(paramFolder.getEffectiveOwner(), paramFolder.getId(), paramLoadListener);
  }

  public static void clearAll()
  {
    infoCache.clear();
    pendingIds.clear();
  }
}
