/*
 * Folder is a MediaItem that carries catalog metadata and an optional list of child folders.
 * ChannelCallback fills children and links each child back through setParent, and
 * MediaItem.getEffectiveOwner then walks that chain. getUrl returns sourceUrl, and getLabel and
 * getNumber both return the inherited title. Equality is overridden here using the same rule as
 * MediaItem.
 */
package cn.drarito.c.c.a.a.model;

import java.util.List;

public class Folder extends MediaItem
{
  protected String key = null;
  /**
   * Null by default; ChannelCallback sets it from a SubSeriesRequest reply.
   */
  protected List children = null;
  /**
   * Defaults to -1, as does episode, while the other numeric fields start at 0.
   */
  protected int position = -1;
  protected String sourceUrl = null;
  protected String imageUrl = null;
  protected String thumbnail = null;
  protected String description = null;
  protected String director = null;
  protected String actor = null;
  protected String genre = null;
  protected int year = 0;
  protected String rating = null;
  protected String region = null;
  protected int duration = 0;
  protected int count = 0;
  protected int rank = 0;
  protected int score = 0;
  protected int episode = -1;
  /**
   * ChannelCallback copies this flag onto each child when episodes load.
   */
  protected boolean free = false;
  protected List tags = null;
  protected boolean vip = false;
  /**
   * This value is also returned by getTrailerDuration.
   */
  protected int index = 0;
  protected boolean recommended = false;
  protected String language = null;

  public void setTags(List paramList)
  {
    this.tags = paramList;
  }

  public void setYear(int paramInt)
  {
    this.year = paramInt;
  }

  public void setChildren(List paramList)
  {
    this.children = paramList;
  }

  public void setIndex(int paramInt)
  {
    this.index = paramInt;
  }

  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }

  public void setDuration(int paramInt)
  {
    this.duration = paramInt;
  }

  public void setKey(String paramString)
  {
    this.key = paramString;
  }

  public void setRecommended(boolean paramBoolean)
  {
    this.recommended = paramBoolean;
  }

  public void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public void setSourceUrl(String paramString)
  {
    this.sourceUrl = paramString;
  }

  public void setVip(boolean paramBoolean)
  {
    this.vip = paramBoolean;
  }

  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }

  public void setImageUrl(String paramString)
  {
    this.imageUrl = paramString;
  }

  public void setFree(boolean paramBoolean)
  {
    this.free = paramBoolean;
  }

  public void setScore(int paramInt)
  {
    this.score = paramInt;
  }

  public void setThumbnail(String paramString)
  {
    this.thumbnail = paramString;
  }

  public void setEpisode(int paramInt)
  {
    this.episode = paramInt;
  }

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  public void setDirector(String paramString)
  {
    this.director = paramString;
  }

  public void setActor(String paramString)
  {
    this.actor = paramString;
  }

  public boolean isRecommended()
  {
    return this.recommended;
  }

  public void setGenre(String paramString)
  {
    this.genre = paramString;
  }

  public int getIndex()
  {
    return this.index;
  }

  public void setRating(String paramString)
  {
    this.rating = paramString;
  }

  public String getKey()
  {
    return this.key;
  }

  public void setRegion(String paramString)
  {
    this.region = paramString;
  }

  public String getUrl()
  {
    return this.sourceUrl;
  }

  public String getImageUrl()
  {
    return this.imageUrl;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getDirector()
  {
    return this.director;
  }

  public String getActor()
  {
    return this.actor;
  }

  public int getScore()
  {
    return this.score;
  }

  public int getEpisode()
  {
    return this.episode;
  }

  public List getChildren()
  {
    return this.children;
  }

  public void setLanguage(String paramString)
  {
    this.language = paramString;
  }

  public String getLanguage()
  {
    return this.language;
  }

  // Length is kept in score
  public int getDuration()
  {
    return this.score;
  }

  // TrailerLength is kept in index
  public int getTrailerDuration()
  {
    return this.index;
  }

  // the channel number is kept in title
  public String getLabel()
  {
    return this.title;
  }

  public String getNumber()
  {
    return this.title;
  }

  public boolean isFree()
  {
    return this.free;
  }

  /**
   * Two Folders are equal when they share the same type reference and are either the same instance
   * or have equal non-null ids. For example, two Folders of one type with id "7" are equal, while
   * Folders with null ids equal only themselves. This matches the id-based hashCode inherited from
   * MediaItem.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof Folder))
    {
      Folder localFolder = (Folder)paramObject;
      if (localFolder.type == this.type)
        return (localFolder == this) || ((localFolder.id != null) && (localFolder.id.equals(this.id)));
    }
    return false;
  }
}
