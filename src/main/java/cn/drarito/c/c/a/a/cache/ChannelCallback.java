/*
 * Handles the reply to a SubSeriesRequest for one channel folder. It attaches the returned
 * episodes as the folder's children, clears the folder's stale mark and, when allowed, stores the
 * folder in ChannelCache before telling the listener.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.SubSeriesRequest;

import java.util.Iterator;
import java.util.List;

class ChannelCallback
  implements RequestListener
{
  LoadListener callback = null;
  Folder channel = null;

  ChannelCallback(Folder paramFolder, LoadListener paramLoadListener)
  {
    this.callback = paramLoadListener;
    this.channel = paramFolder;
  }

  @Override
  public void onSuccess(RequestTag paramRequestTag)
  {
    SubSeriesRequest localSubSeriesRequest = (SubSeriesRequest)paramRequestTag;
    List localList = localSubSeriesRequest.getEpisodes();
    if ((localList != null) && (!localList.isEmpty()))
    {
      this.channel.setChildren(localList);
      // Each child gets this folder as its parent and inherits its free flag.
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        Folder localFolder = (Folder)localIterator.next();
        localFolder.setParent(this.channel);
        localFolder.setFree(this.channel.isFree());
      }
      // The stale mark is cleared before the cache check below and regardless of its outcome.
      ChannelCache.pendingKeys.remove(localSubSeriesRequest.getId());
      // The folder is stored only when content caching is on and OfflineCache is in ONLINE mode.
      if ((CacheManager.contentCacheEnabled) && (OfflineCache.getMode() == CacheMode.ONLINE))
        ChannelCache.channelCache.put(localSubSeriesRequest.getId(), this.channel);
      this.callback.onSuccess(this.channel);
    }
    else
    {
      // An empty or missing episode list reports success with null and leaves both the cache and
      // the stale mark untouched.
      this.callback.onSuccess(null);
    }
    this.callback.onFinish();
  }

  @Override
  public void onError2(RequestTag paramRequestTag, Throwable paramThrowable)
  {
    this.callback.onError(paramThrowable);
    this.callback.onFinish();
  }
}
