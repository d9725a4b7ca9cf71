/*
 * Holds the cache switches and one shared daemon Timer for the cache classes in this package.
 * resetTimers reads the two configured periods, sets contentCacheEnabled and scheduleCacheEnabled,
 * and schedules the refresh and clear tasks; the callbacks check these flags before storing
 * anything. clearCaches drops entries outright, while clearPlayCache and clearEpgCache mostly mark
 * entries for refresh.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.MediaItem;

import java.util.Timer;

public class CacheManager
{
  public static boolean contentCacheEnabled = false;
  public static boolean scheduleCacheEnabled = false;
  private static Timer clearTimer = null;

  public static void resetTimers()
  {
    // Cancelling and purging the old timer first keeps repeated calls from stacking duplicate
    // tasks.
    if (clearTimer != null)
    {
      clearTimer.cancel();
      clearTimer.purge();
      clearTimer = null;
    }
    // Periods are configured in seconds, and the product is computed as a long: the default 86400
    // becomes 86,400,000 ms and 28800 becomes 28,800,000 ms.
    long l1 = ConfigCache.getIntValue("cn.drarito.api.config.parm.CONTENTLISTCACHE", 86400) * 1000L;
    long l2 = ConfigCache.getIntValue("cn.drarito.api.config.parm.SCHEDULECACHE", 28800) * 1000L;
    // A period of zero or less turns the matching cache off and schedules nothing for it.
    if (l1 > 0L)
    {
      contentCacheEnabled = true;
      if (clearTimer == null)
        clearTimer = new Timer("Cache clear timer", true);
      clearTimer.schedule(new ScheduledRefreshTask(), l1, l1);
    }
    else
    {
      contentCacheEnabled = false;
    }
    if (l2 > 0L)
    {
      scheduleCacheEnabled = true;
      if (clearTimer == null)
        clearTimer = new Timer("Cache clear timer", true);
      clearTimer.schedule(new ScheduledClearTask(), l2, l2);
    }
    else
    {
      scheduleCacheEnabled = false;
    }
  }

  /**
   * With auth enabled, only ChannelListCache is cleared for channels; otherwise a null item clears
   * the whole channel cache and a non-null item clears only matching entries.
   */
  public static void clearCaches(MediaItem paramMediaItem)
  {
    if (ItvSdk.isAuthEnabled())
      ChannelListCache.clear();
    else if (paramMediaItem == null)
      AllChannelCache.forceClear();
    else
      AllChannelCache.clearMatching(paramMediaItem);
    VideoCache.clear();
    ProgramCache.clear();
    PlayUrlManager.clearAll();
    PlayUrlCache.clearAll();
    ChannelCache.clearAll();
    InfoCache.clearAll();
    GroupCache.clear();
    MappingCache.clear();
    if (DebugChecker.isDebuggable())
      Log.d(CacheManager.class.getSimpleName(), "Allcache force clear !!!");
  }

  public static void clearAllCaches()
  {
    clearCaches(null);
  }

  static void clearPlayCache()
  {
    PlayUrlManager.markAllForRefresh();
    PlayUrlCache.clearCacheKeys();
    MappingCache.refreshPendingIds();
    if (DebugChecker.isDebuggable())
      Log.d(CacheManager.class.getSimpleName(), "PLAY cache clear !!!");
  }

  /**
   * Mostly marks entries for background refresh rather than dropping them; channels reload unless
   * the SDK is in debug mode, and ChannelListCache preloads only with auth enabled.
   */
  static void clearEpgCache()
  {
    VideoCache.refreshPendingIds();
    ProgramCache.refreshPendingIds();
    if (ItvSdk.isAuthEnabled())
      ChannelListCache.preload();
    if (!ItvSdk.isDebugMode())
      AllChannelCache.reloadAllChannels();
    ChannelCache.refreshPending();
    InfoCache.refreshPending();
    GroupCache.refreshDirtyKeys();
    if (DebugChecker.isDebuggable())
      Log.d(CacheManager.class.getSimpleName(), "EPG cache clear !!!");
  }
}
