/*
 * A plain holder for one schedule entry: sort order, title, subtitle, description, start and end
 * Date, live flag, category and tagline. sortOrder and title have setters but no getters here, so
 * they cannot be read back through this class.
 */
package cn.drarito.c.c.a.a.model;

import java.util.Date;

public class ScheduleItem
{
  private int sortOrder = 0;
  private String title = null;
  private String subtitle = null;
  private String description = null;
  private Date startTime = null;
  private Date endTime = null;
  private boolean live = false;
  private String category = null;
  private String tagline = null;

  public void setSortOrder(int paramInt)
  {
    this.sortOrder = paramInt;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  /**
   * Stores the caller's Date reference, not a copy, so later changes to that Date show through
   * getStartTime.
   */
  public void setStartTime(Date paramDate)
  {
    this.startTime = paramDate;
  }

  public void setEndTime(Date paramDate)
  {
    this.endTime = paramDate;
  }

  public void setLive(boolean paramBoolean)
  {
    this.live = paramBoolean;
  }

  public void setCategory(String paramString)
  {
    this.category = paramString;
  }

  public void setTagline(String paramString)
  {
    this.tagline = paramString;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

  public String getDescription()
  {
    return this.description;
  }

  /**
   * Returns the stored reference, so a caller that mutates it changes this item.
   */
  public Date getStartTime()
  {
    return this.startTime;
  }

  public Date getEndTime()
  {
    return this.endTime;
  }

  public boolean isLive()
  {
    return this.live;
  }

  public String getCategory()
  {
    return this.category;
  }

  public String getTagline()
  {
    return this.tagline;
  }
}
