/*
 * Collects playback figures for one session. recordSpeed tracks the current, start-up, maximum and
 * minimum speed, and the other values are set directly. bitrate, cdnAddress, mtu, bufferDuration,
 * seekTime, dropCount and lostRate have only getters and keep their initial values; lostRate
 * starts as the string "0".
 */
package cn.drarito.c.c.a.a.model;

public class PlayStatus
{
  private int speed = 0;
  private int startUpSpeed = 0;
  private int maxSpeed = 0;
  private int minSpeed = 0;
  private int bitrate = 0;
  private String cdnAddress = null;
  private String cdnName = null;
  private String lostRate = "0";
  private String videoFormat = null;
  private String audioFormat = null;
  private int mtu = 0;
  private int bufferCount = 0;
  private int bufferDuration = 0;
  private int seekTime = 0;
  private int playDuration = 0;
  private int dropCount = 0;
  private String ip = null;
  private String sessionId = null;
  /**
   * Both times stay at -1 until their setter is called.
   */
  private long startTime = -1L;
  private long endTime = -1L;

  public void recordSpeed(int paramInt)
  {
    this.speed = paramInt;
    // Start-up speed is the first positive sample since the last clear; zero or negative samples
    // never set it.
    if ((this.startUpSpeed <= 0) && (paramInt > 0))
      this.startUpSpeed = paramInt;
    // The maximum starts at 0, so a negative sample never raises it.
    if (paramInt > this.maxSpeed)
      this.maxSpeed = paramInt;
    // The minimum ignores non-positive samples and treats 0 as unset. For samples 0, 300, 500 and
    // 200 the result is start-up 300, max 300 then 500, min 200 and current speed 200.
    if ((paramInt > 0) && ((this.minSpeed <= 0) || (paramInt < this.minSpeed)))
      this.minSpeed = paramInt;
  }

  /**
   * Also resets start-up, so the next positive sample becomes the new start-up speed.
   */
  public void clearSpeedStats()
  {
    this.speed = 0;
    this.startUpSpeed = 0;
    this.maxSpeed = 0;
    this.minSpeed = 0;
  }

  /**
   * Keeps the current and start-up speed and restarts only the max/min window; the next positive
   * sample sets both again.
   */
  public void resetSpeedRange()
  {
    this.maxSpeed = 0;
    this.minSpeed = 0;
  }

  public void setAudioFormat(String paramString)
  {
    this.audioFormat = paramString;
  }

  public void setVideoFormat(String paramString)
  {
    this.videoFormat = paramString;
  }

  public void setBufferCount(int paramInt)
  {
    this.bufferCount = paramInt;
  }

  public void setCdnName(String paramString)
  {
    this.cdnName = paramString;
  }

  public void setIp(String paramString)
  {
    this.ip = paramString;
  }

  public void setSessionId(String paramString)
  {
    this.sessionId = paramString;
  }

  public void setStartTime(long paramLong)
  {
    this.startTime = paramLong;
  }

  public void setEndTime(long paramLong)
  {
    this.endTime = paramLong;
  }

  public int getSpeed()
  {
    return this.speed;
  }

  public int getStartUpSpeed()
  {
    return this.startUpSpeed;
  }

  public int getMaxSpeed()
  {
    return this.maxSpeed;
  }

  public int getMinSpeed()
  {
    return this.minSpeed;
  }

  public int getBitrate()
  {
    return this.bitrate;
  }

  public String getCdnAddress()
  {
    return this.cdnAddress;
  }

  public String getCdnName()
  {
    return this.cdnName;
  }

  public String getLostRate()
  {
    return this.lostRate;
  }

  public String getVideoFormat()
  {
    return this.videoFormat;
  }

  public String getAudioFormat()
  {
    return this.audioFormat;
  }

  public int getMtu()
  {
    return this.mtu;
  }

  public int getBufferCount()
  {
    return this.bufferCount;
  }

  public int getBufferDuration()
  {
    return this.bufferDuration;
  }

  public int getSeekTime()
  {
    return this.seekTime;
  }

  public int getPlayDuration()
  {
    return this.playDuration;
  }

  public void setPlayDuration(int paramInt)
  {
    this.playDuration = paramInt;
  }

  public int getDropCount()
  {
    return this.dropCount;
  }
}
