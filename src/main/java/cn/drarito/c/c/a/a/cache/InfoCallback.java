/*
 * Receives a ContentDetailRequest reply and passes any returned folder first to
 * InfoCache.cacheInfo, then to the listener; a null result is reported as success with null.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ContentDetailRequest;

class InfoCallback
  implements RequestListener
{
  LoadListener callback = null;

  InfoCallback(LoadListener paramLoadListener)
  {
    this.callback = paramLoadListener;
  }

  @Override
  public void onSuccess(RequestTag paramRequestTag)
  {
    Folder localFolder = ((ContentDetailRequest)paramRequestTag).getContent();
    if (localFolder != null)
    {
      InfoCache.cacheInfo(localFolder);
      this.callback.onSuccess(localFolder);
    }
    else
    {
      this.callback.onSuccess(null);
    }
    this.callback.onFinish();
  }

  /**
   * Errors skip the cache entirely, so a stale id stays marked.
   */
  @Override
  public void onError2(RequestTag paramRequestTag, Throwable paramThrowable)
  {
    this.callback.onError(paramThrowable);
    this.callback.onFinish();
  }
}
