/*
 * Caches a folder's loaded children by folder id and answers loadChannel from that map, fetching
 * misses through SubSeriesRequest and ChannelCallback. refreshPending marks every cached id stale,
 * so the next lookup still answers at once but also refetches.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.SubSeriesRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChannelCache
{
  static Map channelCache = new HashMap();
  /**
   * Ids to refetch on next access; ChannelCallback removes an id once a non-empty reply arrives.
   */
  static Set pendingKeys = new HashSet();

  public static void refreshPending()
  {
    pendingKeys.clear();
    pendingKeys.addAll(channelCache.keySet());
  }

  public static void loadChannel(Folder paramFolder, LoadListener paramLoadListener)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    paramLoadListener.onStart();
    // A null folder or an empty id fails after onStart without sending any request.
    if ((paramFolder == null) || (StringUtils.isEmpty(paramFolder.getId())))
    {
      paramLoadListener.onError(new NullPointerException("parent is error"));
      paramLoadListener.onFinish();
      return;
    }
    // The lookup uses only the id, so the cached Folder may be a different instance from
    // paramFolder.
    Folder localFolder = (Folder)channelCache.get(paramFolder.getId());
    if (localFolder != null)
    {
      // stale entries are answered from cache and refreshed in the background
      if (pendingKeys.contains(paramFolder.getId()))
        new SubSeriesRequest(paramFolder.getId()).execute(new ChannelCallback(paramFolder, LoadListener.DEFAULT));
      paramLoadListener.onSuccess(localFolder);
      paramLoadListener.onFinish();
      return;
    }
    paramLoadListener.onLoading();
    new SubSeriesRequest(paramFolder.getId()).execute(new ChannelCallback(paramFolder, paramLoadListener));
  }

  public static void clearAll()
  {
    channelCache.clear();
    pendingKeys.clear();
  }
}
