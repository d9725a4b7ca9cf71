/*
 * Applies the same next-schedule selection as ScheduleFinder to the fetched EPG list, reading the
 * lookup's schedule and listener from ScheduleFinder's static fields.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.List;

class ScheduleFinderCallback extends LoadCallbackBase
{
  final ScheduleFinder finder;

  ScheduleFinderCallback(ScheduleFinder paramScheduleFinder)
  {
    this.finder = paramScheduleFinder;
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    List localList = (List)paramObject;
    // Unlike the supplied-list path, an empty fetched list is treated as an error.
    if ((localList == null) || (localList.isEmpty()))
    {
      ScheduleFinder.currentCallback.onError(new NullPointerException("schedule list is null"));
      ScheduleFinder.currentCallback.onFinish();
      return;
    }
    // Example: fetched [A, B, C] with current B yields C, while current C moves on to the next
    // day's list.
    int i = localList.indexOf(ScheduleFinder.currentSchedule);
    if (i >= 0)
    {
      int k = 1 + i;
      if (k < localList.size())
      {
        ScheduleFinder.currentCallback.onSuccess(localList.get(k));
        ScheduleFinder.currentCallback.onFinish();
        return;
      }
      new NextDayFinder().findNextDay(ScheduleFinder.currentSchedule, ScheduleFinder.currentCallback);
      return;
    }
    PlayUrlCache.clearCacheFor(ScheduleFinder.currentSchedule);
    int j = PlayUrlCache.findIndexAt(localList, 1 + ScheduleFinder.currentSchedule.getEpisode());
    ScheduleFinder.currentCallback.onSuccess(localList.get(j));
    ScheduleFinder.currentCallback.onFinish();
  }

  /**
   * Fetch errors pass straight to the stored listener.
   */
  @Override
  public void onError(Throwable paramThrowable)
  {
    ScheduleFinder.currentCallback.onError(paramThrowable);
    ScheduleFinder.currentCallback.onFinish();
  }
}
