/*
 * Finishes ScheduleFinder's EPG query by applying the same next-entry, next-day and episode-number
 * rules to the returned list, and forwards each outcome to the finder's stored listener.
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
    if ((localList == null) || (localList.isEmpty()))
    {
      // An empty result counts as an error here, unlike in ScheduleFinder, where an empty list
      // starts the query.
      this.finder.currentCallback.onError(new NullPointerException("schedule list is null"));
      this.finder.currentCallback.onFinish();
      return;
    }
    int i = localList.indexOf(this.finder.currentSchedule);
    if (i >= 0)
    {
      int k = 1 + i;
      if (k < localList.size())
      {
        this.finder.currentCallback.onSuccess(localList.get(k));
        this.finder.currentCallback.onFinish();
        return;
      }
      new NextDayFinder().findNextDay(this.finder.currentSchedule, this.finder.currentCallback);
      return;
    }
    PlayUrlCache.clearCacheFor(this.finder.currentSchedule);
    // Example: if the current program is episode 4 and is not in the list, the entry at the index
    // findIndexAt returns for 5 is reported.
    int j = PlayUrlCache.findIndexAt(localList, 1 + this.finder.currentSchedule.getEpisode());
    this.finder.currentCallback.onSuccess(localList.get(j));
    this.finder.currentCallback.onFinish();
  }

  @Override
  public void onError(Throwable paramThrowable)
  {
    this.finder.currentCallback.onError(paramThrowable);
    this.finder.currentCallback.onFinish();
  }
}
