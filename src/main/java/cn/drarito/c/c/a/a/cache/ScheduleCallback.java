/*
 * Handles a ScheduleRequest reply. It replaces the cached schedule list for that channel and date
 * in PlayUrlCache, hands the listener the list returned by markEndedPrograms, then caches the
 * channel's info through InfoCache.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ScheduleRequest;

import java.util.List;

class ScheduleCallback
  implements RequestListener
{
  LoadListener listener = null;

  ScheduleCallback(LoadListener paramLoadListener)
  {
    this.listener = paramLoadListener;
  }

  @Override
  public void onSuccess(RequestTag paramRequestTag)
  {
    ScheduleRequest localScheduleRequest = (ScheduleRequest)paramRequestTag;
    List localList1 = localScheduleRequest.getSchedules();
    if ((localList1 != null) && (!localList1.isEmpty()))
    {
      String str = PlayUrlCache.buildCacheKey(localScheduleRequest.getId(), localScheduleRequest.getDate());
      // Both removals run before the check, so with schedule caching off or in OFFLINE mode the
      // old entry is dropped and not replaced.
      PlayUrlCache.cacheKeys.remove(str);
      PlayUrlCache.cacheByKey.remove(str);
      // Unlike the content callbacks, this accepts any mode other than OFFLINE rather than
      // requiring ONLINE.
      if ((CacheManager.scheduleCacheEnabled) && (OfflineCache.getMode() != CacheMode.OFFLINE))
      {
        PlayUrlCache.cacheByKey.put(str, localList1);
        PlayUrlCache.notifyListeners(localList1, str);
      }
      List localList2 = PlayUrlCache.markEndedPrograms(localList1);
      this.listener.onSuccess(localList2);
      InfoCache.cacheInfo(localScheduleRequest.getChannel());
    }
    else
    {
      this.listener.onSuccess(null);
    }
    this.listener.onFinish();
  }

  @Override
  public void onError2(RequestTag paramRequestTag, Throwable paramThrowable)
  {
    // A failed ScheduleRequest is reported as success with its schedules, or with its time slots
    // when the schedules are empty; the time slots may themselves be null.
    if ((paramRequestTag instanceof ScheduleRequest))
    {
      // fall back to whatever the failed request still holds
      ScheduleRequest localScheduleRequest = (ScheduleRequest)paramRequestTag;
      List localList = localScheduleRequest.getSchedules();
      if ((localList == null) || (localList.size() <= 0))
        localList = localScheduleRequest.getTimeSlots();
      this.listener.onSuccess(localList);
      this.listener.onFinish();
      return;
    }
    this.listener.onError(paramThrowable);
    this.listener.onFinish();
  }
}
