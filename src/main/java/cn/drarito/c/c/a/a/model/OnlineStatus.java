/*
 * A serializable holder of per-session network and playback figures: domain, status, DNS, connect
 * and first-byte times, load rates kept as strings, multiplier, rate, data source, retry, segment
 * and error counts, program id and scene id. Every field starts at 0 or null and changes only
 * through a setter. sceneId has no setter and keeps its initial 0.
 */
package cn.drarito.c.c.a.a.model;

import java.io.Serializable;

public class OnlineStatus
  implements Serializable
{
  private String domain = null;
  private String status = null;
  /**
   * The timing fields are plain ints and no unit is enforced here. 0 is both the initial value and
   * what an unset measurement reads as.
   */
  private int connectTime = 0;
  private int firstByteTime = 0;
  private int dnsTime = 0;
  /**
   * Load rates are stored as strings, so callers format them before setting them; no numeric check
   * is made.
   */
  private String loadRate = null;
  private String maxLoadRate = null;
  private String avgLoadRate = null;
  private int downloadMultiplier = 0;
  private int rate = 0;
  private int dataSource = 0;
  /**
   * retryTimes, segmentCount and errorCount are stored as given. Nothing here increments them, so
   * callers set the running totals.
   */
  private int retryTimes = 0;
  private int segmentCount = 0;
  private int errorCount = 0;
  /**
   * Written by setStatusCode rather than by a setter of its own name, and read back through
   * getPlayStrategy.
   */
  private int playStrategy = 0;
  private String programId = null;
  private int sceneId = 0;

  public void setDomain(String paramString)
  {
    this.domain = paramString;
  }

  public void setStatus(String paramString)
  {
    this.status = paramString;
  }

  public void setConnectTime(int paramInt)
  {
    this.connectTime = paramInt;
  }

  public void setFirstByteTime(int paramInt)
  {
    this.firstByteTime = paramInt;
  }

  public void setDnsTime(int paramInt)
  {
    this.dnsTime = paramInt;
  }

  public void setLoadRate(String paramString)
  {
    this.loadRate = paramString;
  }

  public void setMaxLoadRate(String paramString)
  {
    this.maxLoadRate = paramString;
  }

  public void setAvgLoadRate(String paramString)
  {
    this.avgLoadRate = paramString;
  }

  public void setDownloadMultiplier(int paramInt)
  {
    this.downloadMultiplier = paramInt;
  }

  public void setRate(int paramInt)
  {
    this.rate = paramInt;
  }

  public void setDataSource(int paramInt)
  {
    this.dataSource = paramInt;
  }

  public void setRetryTimes(int paramInt)
  {
    this.retryTimes = paramInt;
  }

  public void setSegmentCount(int paramInt)
  {
    this.segmentCount = paramInt;
  }

  public void setErrorCount(int paramInt)
  {
    this.errorCount = paramInt;
  }

  // the player state code (0 playing, 1 paused, 2 stopped), sent as "ps"
  public void setStatusCode(int paramInt)
  {
    this.playStrategy = paramInt;
  }

  public void setProgramId(String paramString)
  {
    this.programId = paramString;
  }

  public String getDomain()
  {
    return this.domain;
  }

  public String getStatus()
  {
    return this.status;
  }

  public int getConnectTime()
  {
    return this.connectTime;
  }

  public int getFirstByteTime()
  {
    return this.firstByteTime;
  }

  public int getDnsTime()
  {
    return this.dnsTime;
  }

  public String getLoadRate()
  {
    return this.loadRate;
  }

  public String getMaxLoadRate()
  {
    return this.maxLoadRate;
  }

  public String getAvgLoadRate()
  {
    return this.avgLoadRate;
  }

  public int getDownloadMultiplier()
  {
    return this.downloadMultiplier;
  }

  public int getRate()
  {
    return this.rate;
  }

  public int getDataSource()
  {
    return this.dataSource;
  }

  public int getRetryTimes()
  {
    return this.retryTimes;
  }

  public int getSegmentCount()
  {
    return this.segmentCount;
  }

  public int getErrorCount()
  {
    return this.errorCount;
  }

  public int getPlayStrategy()
  {
    return this.playStrategy;
  }

  public String getProgramId()
  {
    return this.programId;
  }

  /**
   * Always 0 within this class, since nothing assigns sceneId.
   */
  public int getSceneId()
  {
    return this.sceneId;
  }
}
