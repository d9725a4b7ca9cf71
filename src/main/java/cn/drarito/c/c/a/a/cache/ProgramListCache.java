/*
 * Caches program lists by key, answering non-empty hits at once and fetching misses with
 * SubtitleRequest, whose ProgramListCallback stores the result; there is no stale marking and no
 * cache switch.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.api.request3.SubtitleRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramListCache
{
  static Map listCache = new HashMap();

  public static synchronized void loadProgramList(String paramString, LoadListener paramLoadListener)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    paramLoadListener.onStart();
    // An empty key fails with IllegalAccessError after onStart.
    if (StringUtils.isEmpty(paramString))
    {
      paramLoadListener.onError(new IllegalAccessError());
      paramLoadListener.onFinish();
      return;
    }
    List localList = (List)listCache.get(paramString);
    // An empty cached list counts as a miss and is fetched again.
    if ((localList != null) && (!localList.isEmpty()))
    {
      paramLoadListener.onSuccess(localList);
      paramLoadListener.onFinish();
      return;
    }
    paramLoadListener.onLoading();
    new SubtitleRequest(paramString).execute(new ProgramListCallback(paramString, paramLoadListener));
  }
}
