/*
 * Tracks download counters and turns them into display text for speed, percent, total size and
 * remaining time. Callers add to bytesInInterval and downloadedBytes. getSpeedText converts and
 * resets bytesInInterval and sets speedKbPerSec, which getRemainingTime then reads, so speed is
 * polled first. It also holds a stop flag, a progress bar, a listener set at most once, and a
 * decrypt speed limit switched between -1 and a configured default.
 */
package cn.drarito.update.core.loader;

import android.widget.ProgressBar;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.contract.UpdateCallback;
import cn.drarito.update.util.NumberUtil;

public abstract class AbsLoader
{
  
  /** 每间隔1sec中下载的数据量 ，统计下载速度(KB/S) */
  public int bytesInInterval = 0;
  /** 下载平均速度 KB/s */
  public int speedKbPerSec   = 1;

  /** 下载数据量 */
  public int downloadedBytes = 0;
  public String totalSizeMb  = "0.0";
  /** 数据总量 */
  public int totalBytes      = 0;

  public boolean stopped     = false;

  public ProgressBar progressBar   = null;
  /** 上报状态 listener */
  public UpdateCallback listener = null;
  public String packageId = null;
  /** 解密限速 KB/s，-1 为不限速 */
  public int speedLimitKb = -1;
  
  public String getSpeedText()
  {
    // Turns this interval's bytes into whole KB and resets the counter, so each call covers only
    // traffic since the previous call. Example: 2,097,152 bytes is 2048 KB, above 850, shown as
    // 2.0 MB/s.
    this.speedKbPerSec = bytesInInterval / 1024;
    bytesInInterval = 0;
    String speedText = null;
    if (speedKbPerSec > 850)
    {
      speedText = (Math.round(speedKbPerSec / 1024d * 10) / 10d) + " MB/s";
    }
    else if (speedKbPerSec <= 8)
    { // 1KB/S = 8Kb/s
      speedText = (Math.round(speedKbPerSec * 8 * 10) / 10d) + " B/s";
    }
    else
    {
      speedText = speedKbPerSec + " KB/s";
    }
    
    return speedText;
  }
  
  public String getTotalSizeText()
  {
    return this.totalSizeMb + "MB";
  }

  public int getTotalSize()
  {
    return this.totalBytes;
  }
  
  public String getProgressPercent()
  {
    // Rounds the fraction to three decimals before scaling, so 1 of 3 bytes gives about 33.3; with
    // totalBytes and downloadedBytes both zero, 0/0 is NaN and Math.round makes it 0.
    double pro = (Math.round((float) downloadedBytes / totalBytes * 1000) / 1000d) * 100;
    return NumberUtil.decimalFormat.format(pro) + "%";
  }

  public String getRemainingTime()
  {
    String timeString = null;
    int seconds = totalBytes - downloadedBytes;
    if (speedKbPerSec == 0)
    {
      timeString = "00:00:00";
    }
    else
    {
      // Rescales speedKbPerSec to bytes per second in place, so the field keeps that value after
      // this call. Example: 7,372,800 bytes left at 100 KB/s is 72 s, one minute, shown as
      // 00:01:12.
      speedKbPerSec = speedKbPerSec * 1024;
      seconds = seconds / speedKbPerSec;
      int minutes = seconds / 60;
      if (minutes > 0 && minutes <= 60)
      {
        timeString = formatTimeShort(minutes, seconds);
      }
      else
      {
        // Used when minutes is zero or above 60, splitting out hours: 9000 s is 150 minutes, shown
        // as 02:30:00.
        timeString = formatTime(minutes, seconds);
      }
    }
    return timeString;
  }
  
  private String twoDigits(int i)
  {
    String result = String.valueOf(i);
    if (i < 10)
    {
      result = "0" + result;
    }
    return result;
  }
  
  private String formatTimeShort(int minutes, int seconds)
  {
    int h = 0;
    int m = minutes;
    int s = seconds % 60;
    String sm = twoDigits(m);
    String sh = twoDigits(h);
    String ss = twoDigits(s);

    return sh + ":" + sm + ":" + ss;
  }
  
  private String formatTime(int minutes, int seconds)
  {
    int h = minutes / (60);
    int m = minutes;
    int s = seconds % 60;

    m = m % 60;
    String sm = twoDigits(m);
    String sh = twoDigits(h);
    String ss = twoDigits(s);
    return sh + ":" + sm + ":" + ss;
  }
  
  public void stop()
  {
    this.stopped = true;
  }

  public void setProgressBar(ProgressBar progressBar)
  {
    this.progressBar = progressBar;
  }
  
  public void setListener(UpdateCallback listener)
  {
    // Once a non-null listener is stored, later calls leave it unchanged.
    if (this.listener == null)
    {
      this.listener = listener;
    }
  }
  
  // 取消解密下载速度限制并记录
  public void clearSpeedLimit()
  {
    this.speedLimitKb = -1;
    UpgradeLog.logInfo("itv.upgrade.AbsLoader", "decrypt speend full");
  }
  
  public void applySpeedLimit()
  {
    this.speedLimitKb = AppConfig.DirConfig.speedLimitDefaultKb;
    UpgradeLog.logInfo("itv.upgrade.AbsLoader", "decrypt speend limit : " + this.speedLimitKb + "KB/s");
  }
}
