/*
 * Receives the EPG list for the day after the current schedule and hands the schedule that follows
 * it to the NextDayFinder's listener.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.List;

class NextDayCallback extends LoadCallbackBase
{
  final NextDayFinder finder;

  NextDayCallback(NextDayFinder paramNextDayFinder)
  {
    this.finder = paramNextDayFinder;
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    List localList = (List)paramObject;
    if ((localList != null) && (!localList.isEmpty()))
    {
      // Example: with list [A, B, C], current B yields C, current C yields an error, and a current
      // schedule not in the list yields A, the first entry.
      int i = localList.indexOf(this.finder.schedule);
      if (i >= 0)
      {
        int j = 1 + i;
        if (j < localList.size())
        {
          this.finder.callback.onSuccess(localList.get(j));
          this.finder.callback.onFinish();
        }
        else
        {
          this.finder.callback.onError(new NullPointerException("Next day schedule is error"));
          this.finder.callback.onFinish();
        }
      }
      else
      {
        this.finder.callback.onSuccess(localList.get(0));
        this.finder.callback.onFinish();
      }
    }
    else
    {
      // A null or empty list is reported as an error, not as success with null.
      this.finder.callback.onError(new NullPointerException("Next day schedule is empty"));
      this.finder.callback.onFinish();
    }
  }

  @Override
  public void onError(Throwable paramThrowable)
  {
    this.finder.callback.onError(paramThrowable);
    this.finder.callback.onFinish();
  }
}
