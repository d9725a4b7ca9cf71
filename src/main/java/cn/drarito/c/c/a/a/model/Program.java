/*
 * Program is a MediaItem for one EPG schedule entry, with start and end times, index and episode
 * values, and live, replay, available and blocked flags. The schedule finders locate a program in
 * a list with indexOf, which relies on the equals override here, and query the EPG through its
 * parent. NextProgramCallback skips forward to a live and replayable entry and compares index and
 * episode against server time.
 */
package cn.drarito.c.c.a.a.model;

import cn.drarito.player.types.PlayType;

import java.util.Date;
import java.util.List;

public class Program extends MediaItem
{
  protected PlayType schedule = null;
  protected Date startTime = null;
  /**
   * Index and episode both default to -1.
   */
  protected int index = -1;
  protected Date endTime = null;
  protected int episode = -1;
  protected boolean live = false;
  protected boolean replay = false;
  protected List related = null;
  protected String subtitle = null;
  protected int duration = 0;
  protected boolean blocked = false;
  /**
   * When true, NextProgramCallback stops its search and returns null.
   */
  protected boolean available = false;

  public void setSchedule(PlayType paramPlayType)
  {
    this.schedule = paramPlayType;
  }

  public void setStartTime(Date paramDate)
  {
    this.startTime = paramDate;
  }

  public void setRelated(List paramList)
  {
    this.related = paramList;
  }

  public void setDuration(int paramInt)
  {
    this.duration = paramInt;
  }

  public void setEndTime(Date paramDate)
  {
    this.endTime = paramDate;
  }

  public void setIndex(int paramInt)
  {
    this.index = paramInt;
  }

  public void setEpisode(int paramInt)
  {
    this.episode = paramInt;
  }

  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }

  public void setAvailable(boolean paramBoolean)
  {
    this.available = paramBoolean;
  }

  public void setBlocked(boolean paramBoolean)
  {
    this.blocked = paramBoolean;
  }

  public void setLive(boolean paramBoolean)
  {
    this.live = paramBoolean;
  }

  public void setReplay(boolean paramBoolean)
  {
    this.replay = paramBoolean;
  }

  /**
   * When the other Program has the same type and a null id, only index is compared; for example,
   * two same-type Programs without ids and with index 5 are equal. Every other case falls back to
   * MediaItem.equals.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof Program))
    {
      Program localProgram = (Program)paramObject;
      if ((localProgram.type == this.type) && (localProgram.id == null))
        return localProgram.index == this.index;
    }
    return super.equals(paramObject);
  }

  // the channel this schedule belongs to
  public Folder toVideo()
  {
    return this.parent;
  }

  public boolean isAvailable()
  {
    return this.available;
  }

  public boolean isBlocked()
  {
    return this.blocked;
  }

  public PlayType getSchedule()
  {
    return this.schedule;
  }

  public Date getStartTime()
  {
    return this.startTime;
  }

  public int getIndex()
  {
    return this.index;
  }

  public int getEpisode()
  {
    return this.episode;
  }

  public Date getEndTime()
  {
    return this.endTime;
  }

  public boolean isLive()
  {
    return this.live;
  }

  public boolean isReplay()
  {
    return this.replay;
  }
}
