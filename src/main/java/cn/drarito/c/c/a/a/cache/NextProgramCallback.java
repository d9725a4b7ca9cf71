/*
 * Picks the program after the current schedule from the EPG list fetched by NextProgramFinder and
 * reports the pick, or null, as a success.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.model.Program;

import java.util.List;

class NextProgramCallback extends LoadCallbackBase
{
  final NextProgramFinder loader;

  NextProgramCallback(NextProgramFinder paramNextProgramFinder)
  {
    this.loader = paramNextProgramFinder;
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    List localList = (List)paramObject;
    Program localProgram;
    if ((localList != null) && (localList.size() > 0))
    {
      // A current schedule missing from the list gives null, and so does one found in the last
      // position.
      int i = localList.indexOf(this.loader.schedule);
      if (i >= 0)
      {
        // walk forward to the next live and replayable program; an available one ends the search
        do
        {
          // Example: when the entries after the current one are [P1 not live, P2 live and replay],
          // the result is P2, but if P1 is available the result is null.
          i++;
          if (i >= localList.size())
          {
            localProgram = null;
            break;
          }
          localProgram = (Program)localList.get(i);
          if (localProgram.isAvailable())
          {
            localProgram = null;
            break;
          }
        }
        while ((!localProgram.isLive()) || (!localProgram.isReplay()));
      }
      else
      {
        localProgram = null;
      }
      if (localProgram != null)
      {
        // a program whose range contains the current server time is not returned
        int k = ServerClock.getServerTimeInt();
        // Example: with index 100 and episode 200, server time 150 drops the pick, while server
        // time exactly 100 keeps it.
        if ((localProgram.getIndex() < k) && (k <= localProgram.getEpisode()))
          localProgram = null;
      }
    }
    else
    {
      localProgram = null;
    }
    this.loader.callback.onSuccess(localProgram);
    this.loader.callback.onFinish();
  }

  @Override
  public void onError(Throwable paramThrowable)
  {
    this.loader.callback.onError(paramThrowable);
    this.loader.callback.onFinish();
  }
}
