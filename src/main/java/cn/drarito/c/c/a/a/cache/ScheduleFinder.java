/*
 * Reports the program that follows a given one to a listener. It picks the next list entry, defers
 * to NextDayFinder after the last entry, or looks the program up by episode number when it is
 * missing from the list; an empty list starts an EPG query that ScheduleFinderCallback answers.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Program;

import java.util.List;

class ScheduleFinder
{
  Program currentSchedule;
  LoadListener currentCallback;

  void findNext(Program paramProgram, LoadListener paramLoadListener, List paramList)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    if (paramProgram == null)
    {
      paramLoadListener.onError(new NullPointerException("Current schedule is null"));
      paramLoadListener.onFinish();
      return;
    }
    // Stored before the query so that ScheduleFinderCallback can read them when the EPG result
    // arrives; a later call overwrites them.
    currentSchedule = paramProgram;
    currentCallback = paramLoadListener;
    currentCallback.onStart();
    currentCallback.onLoading();
    if ((paramList == null) || (paramList.size() <= 0))
    {
      PlayUrlCache.queryEpg(currentSchedule.getParent(), currentSchedule.getStartTime(), new ScheduleFinderCallback(this));
      return;
    }
    int i = paramList.indexOf(currentSchedule);
    if (i >= 0)
    {
      int k = 1 + i;
      if (k < paramList.size())
      {
        currentCallback.onSuccess(paramList.get(k));
        currentCallback.onFinish();
        return;
      }
      new NextDayFinder().findNextDay(currentSchedule, currentCallback);
      return;
    }
    PlayUrlCache.clearCacheFor(currentSchedule);
    int j = PlayUrlCache.findIndexAt(paramList, 1 + currentSchedule.getEpisode());
    currentCallback.onSuccess(paramList.get(j));
    currentCallback.onFinish();
  }
}
