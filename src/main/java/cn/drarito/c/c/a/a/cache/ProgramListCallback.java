/*
 * Stores a non-empty SubtitleRequest reply in ProgramListCache under the key it was created with,
 * then reports it; an empty or missing reply is reported as success with null.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.SubtitleRequest;

import java.util.List;

class ProgramListCallback
  implements RequestListener
{
  LoadListener callback = null;
  String key = null;

  ProgramListCallback(String paramString, LoadListener paramLoadListener)
  {
    this.callback = paramLoadListener;
    this.key = paramString;
  }

  @Override
  public void onSuccess(RequestTag paramRequestTag)
  {
    List localList = ((SubtitleRequest)paramRequestTag).getSubtitles();
    if ((localList != null) && (!localList.isEmpty()))
    {
      // The list is stored regardless of the cache switches and the offline mode that the other
      // callbacks check.
      ProgramListCache.listCache.put(this.key, localList);
      this.callback.onSuccess(localList);
    }
    else
    {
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
