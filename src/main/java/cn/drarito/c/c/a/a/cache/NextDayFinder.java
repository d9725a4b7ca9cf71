/*
 * Starts an EPG lookup for the day after a schedule's start, storing the schedule and listener for
 * NextDayCallback to read.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Program;

import java.util.Calendar;

class NextDayFinder
{
  Program schedule;
  LoadListener callback;

  void findNextDay(Program paramProgram, LoadListener paramLoadListener)
  {
    if (paramLoadListener == null)
      paramLoadListener = LoadListener.DEFAULT;
    if (paramProgram == null)
    {
      paramLoadListener.onError(new NullPointerException("Current schedule is null"));
      paramLoadListener.onFinish();
      return;
    }
    this.schedule = paramProgram;
    this.callback = paramLoadListener;
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(paramProgram.getStartTime());
    // Field 5 is Calendar.DATE, so a start at 23:30 moves to 23:30 on the next date.
    localCalendar.add(5, 1);
    PlayUrlCache.queryEpg(this.schedule.getParent(), localCalendar.getTime(), new NextDayCallback(this));
  }
}
