/*
 * Fetches the EPG for a schedule's channel at the schedule's end time and lets NextProgramCallback
 * choose the following program.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.c.c.a.a.model.Program;

class NextProgramFinder
{
  Program schedule;
  LoadListener callback;

  public NextProgramFinder(Program paramProgram, LoadListener paramLoadListener)
  {
    this.schedule = paramProgram;
    this.callback = paramLoadListener;
  }

  /**
   * The listener must be non-null, because no default is substituted here.
   */
  public void load()
  {
    this.callback.onStart();
    this.callback.onLoading();
    PlayUrlCache.queryEpg(this.schedule.getParent(), this.schedule.getEndTime(), new NextProgramCallback(this));
  }
}
